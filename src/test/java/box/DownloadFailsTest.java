/*
 * Runs the app under the Phone runner with a JAD of this class's own name where one exists. Its
 * tests try to fetch new messages and check that a failed or stalled download ends on the main
 * list. The second test points the HTTP proxy at a loopback socket that nothing ever answers, so
 * the download hangs with its indicator running until the left soft key cancels it.
 */
package box;

import items.ScrollingTextItem;
import items.SegmentedBar;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/* A ProviderID the provider does not know; a provider that does not answer */
public class DownloadFailsTest extends Phone
{
    private static void getNewSms() throws InterruptedException
    {
        awaitScreen(10, ScrollingTextItem.class);
        // The same key path JobsTest uses to reach the list of new messages from the main list.
        press("4", "4", "6", "UP", "SOFT2");
    }

    @Test
    public void unknownProviderGoesBackToTheMainList() throws Exception
    {
        getNewSms();
        Thread.sleep(1000);
        awaitScreen(10, ScrollingTextItem.class);
        assertFalse(DataStore.isLoaded());
    }

    @Test
    public void gettingDataIsCancelledWithTheLeftSoftKey() throws Exception
    {
        // Port 0 picks a free port; connections queue on the socket, but nothing reads them or
        // replies.
        ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        String port = System.getProperty("http.proxyPort");
        System.setProperty("http.proxyPort", "" + silent.getLocalPort());
        try
        {
            getNewSms();
            awaitScreen(5, SegmentedBar.class);
            assertTrue(screen().indicator.isRunning());

            press("SOFT1");
            awaitScreen(10, ScrollingTextItem.class);
            assertFalse(screen().indicator.isRunning());
        }
        finally
        {
            // Restores the proxy to the provider server for the tests that follow.
            System.setProperty("http.proxyPort", port);
            silent.close();
        }
    }
}
