/*
 * Runs the app with the shipped JAD against the provider server and drives it by key presses,
 * checking screens by item count, last item type and sampled pixels. The tests share one running
 * MIDlet, so most of them start from mainList and end back on the main list. Each send goes
 * through Dialog and the SmsQueue, and the tests check it by the result screen's colour and by the
 * output lines printed by the phone.
 */
package box;

import items.ImageItem;
import items.ScrollingTextItem;
import items.TextBlock;
import items.TextResource;

import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/* The jobs with the shipped JAD: a ProviderID the provider knows, and a FriendSMS */
public class JobsTest extends Phone
{
    /**
     * RGB values compared with pixels of the 128-pixel-wide screen, with the alpha byte masked
     * off.
     */
    static final int YES = 0x33AA33, NO = 0xCC2222, FOOTER = 0x663300, SELECT_ICON = 0x33AA33,
        LOGO = 0x3366CC, TITLE_BAR = 0xFFDD81;

    private static boolean splashFirst;

    @BeforeClass
    public static void started()
    {
        // Recorded before any test presses a key, so it shows what the MIDlet displays at start.
        splashFirst = current() instanceof Splash;
    }

    /* The main list, focus on its first entry */

    private static void mainList() throws InterruptedException
    {
        awaitScreen(10, ScrollingTextItem.class);
        // Per the browse test, 4 moves the focus back by eight rows; two presses bring it to 0
        // from where earlier tests left it.
        press("4", "4");
        assertEquals(0, screen().getFocusIndex());
    }

    /* Opens the first page of the catalogue's text, then its send screen */

    private static void sendFirstPage() throws InterruptedException
    {
        mainList();
        press("DOWN", "SOFT2");
        awaitScreen(2, TextBlock.class);
        press("SOFT2");
        assertTrue(current() instanceof Dialog);
    }

    /* Clears the number of the send screen and types one */

    private static void dial(String... keys) throws InterruptedException
    {
        ((TextField)Dialog.getInstance().get(1)).setString("");
        // The number field is form item 1, after the message, so the keys typed here make up the
        // whole number; no keys leave it empty.
        press(keys);
    }

    private static void awaitResult(int colour) throws InterruptedException
    {
        awaitScreen(2, ImageItem.class);
        // The result screen has two items ending in an image; this pixel tells the outcome apart.
        assertEquals(colour, pixel(62, 66));
    }

    @Test
    public void startShowsTheSplashThenTheMainList() throws Exception
    {
        assertTrue(splashFirst);
        mainList();
        assertTrue(screen().getItem(5) instanceof ImageItem);
    }

    @Test
    public void browsePassesTheSeparatorPagesByEightAndGoesBack() throws Exception
    {
        mainList();
        // Two samples of the same row a second apart must differ while the first entry's marquee
        // scrolls.
        String marquee = row(27);
        Thread.sleep(1000);
        assertFalse("the long first entry scrolls", marquee.equals(row(27)));

        // From 0, five DOWN presses land on 6, past the separator at index 5; 6 adds eight,
        // clamped to the last index 9; 4 takes eight away, leaving 1.
        press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN");
        assertEquals(6, screen().getFocusIndex());
        press("6");
        assertEquals(9, screen().getFocusIndex());
        press("4");
        assertEquals(1, screen().getFocusIndex());

        press("UP", "SOFT2");
        awaitScreen(3, ScrollingTextItem.class);
        press("DOWN", "SOFT1");
        awaitScreen(10, ScrollingTextItem.class);
        assertEquals(0, screen().getFocusIndex());
    }

    @Test
    public void readShowsTheTitleTheCounterAndThePages() throws Exception
    {
        mainList();
        press("DOWN", "SELECT");
        awaitScreen(2, TextBlock.class);
        assertSame(DataStore.getPage(0), ((TextBlock)screen().getItem(1)).getText());

        // The too long title ends well before the counter [1/4]
        int counter = 128 - screen().getTextWidth("[1/4]") - 5;
        int[] shot = sync();
        for(int x = counter - 10; x < counter - 1; x++)
            for(int y = 22; y < 34; y++) assertEquals(TITLE_BAR, shot[y * 128 + x] & 0xFFFFFF);

        String page = row(60);
        press("DOWN");
        // In the text view DOWN scrolls, so the sampled row changes.
        assertFalse("the long page scrolls", page.equals(row(60)));

        // 6 moves a page forward and 4 a page back; assertSame checks that the very page buffer
        // from DataStore is shown.
        press("6", "6");
        assertSame(DataStore.getPage(2), ((TextBlock)screen().getItem(1)).getText());
        press("4");
        assertSame(DataStore.getPage(1), ((TextBlock)screen().getItem(1)).getText());

        press("SOFT1");
        awaitScreen(10, ScrollingTextItem.class);
        assertEquals(2, screen().getFocusIndex());
    }

    @Test
    public void helpAndAboutOpenScrollAndGoBack() throws Exception
    {
        mainList();
        // 6 moves the focus from 0 to 8 and 5 opens help there; after help, DOWN and SOFT2 open
        // the about screen.
        press("6", "5");
        awaitScreen(2, TextBlock.class);
        assertEquals(TextResource.loadText("/data/help.lng").toString(),
            ((TextBlock)screen().getItem(1)).getText().toString());
        String help = row(30);
        press("DOWN");
        assertFalse("help scrolls", help.equals(row(30)));

        press("SOFT1");
        awaitScreen(10, ScrollingTextItem.class);
        assertEquals(8, screen().getFocusIndex());

        press("DOWN", "SOFT2");
        awaitScreen(3, ImageItem.class);
        assertEquals(LOGO, pixel(62, 100));
        press("SOFT1");
        awaitScreen(10, ScrollingTextItem.class);
    }

    @Test
    public void sendPageShowsYesAndGoesBackToThePage() throws Exception
    {
        sendFirstPage();
        dial("1", "2", "3");
        press("SOFT2");
        awaitResult(YES);
        // The SMS sender used in tests prints each message as SMS to, the number, a colon and the
        // text.
        assertTrue(printed().contains("SMS to 123: " + DataStore.getPage(0)));

        press("SOFT1");
        awaitScreen(2, TextBlock.class);
        assertSame(DataStore.getPage(0), ((TextBlock)screen().getItem(1)).getText());
        press("SOFT1");
    }

    @Test
    public void friendSmsIsSentAndTheResultGoesBackToTheMainList() throws Exception
    {
        mainList();
        // Focus 6, past the separator, is the send-to-a-friend entry; its Dialog shows
        // SmsBox.friendSms.
        press("DOWN", "DOWN", "DOWN", "DOWN", "DOWN", "SOFT2");
        assertEquals(SmsBox.friendSms, ((StringItem)Dialog.getInstance().get(0)).getText());

        dial("9", "8", "7");
        press("SOFT2");
        awaitResult(YES);
        assertTrue(printed().contains("SMS to 987: " + SmsBox.friendSms));

        press("SOFT1");
        awaitScreen(10, ScrollingTextItem.class);
    }

    @Test
    public void sendWithoutNumberFailsAndShowsNo() throws Exception
    {
        sendFirstPage();
        // Only output printed after this point is searched, so earlier sends do not count.
        int before = printed().length();
        dial();
        press("SOFT2");
        awaitResult(NO);
        assertFalse(printed().substring(before).contains("SMS to"));

        // The first SOFT1 returns from the result to the page, the second to the main list.
        press("SOFT1", "SOFT1");
        awaitScreen(10, ScrollingTextItem.class);
    }

    @Test
    public void backOnTheSendScreenSendsNothing() throws Exception
    {
        sendFirstPage();
        int before = printed().length();
        dial("5");
        press("SOFT1");
        awaitScreen(2, TextBlock.class);
        // Leaves time for a queued send to print, had one been queued.
        Thread.sleep(300);
        assertFalse(printed().substring(before).contains("SMS to"));
        press("SOFT1");
    }

    @Test
    public void newSmsAreFetchedOnceListedAndOrdered() throws Exception
    {
        // A send screen opened from a page and left
        sendFirstPage();
        press("SOFT1");
        awaitScreen(2, TextBlock.class);
        press("SOFT1");

        mainList();
        // 6, UP and SOFT2 open the new messages, a screen of four items.
        press("6", "UP", "SOFT2");
        awaitScreen(4, ScrollingTextItem.class);
        press("SOFT1");
        awaitScreen(10, ScrollingTextItem.class);

        // Shown again without a download: none could get through now
        String port = System.getProperty("http.proxyPort");
        // Proxy port 1 makes any download fail, so a list of four shows the messages already
        // fetched.
        System.setProperty("http.proxyPort", "1");
        press("SOFT2");
        awaitScreen(4, ScrollingTextItem.class);
        System.setProperty("http.proxyPort", port);

        // Opens a fetched offer, an 8-item screen ending in an image, and orders it; the order is
        // sent as an SMS whose number and text come from the fetched data.
        press("UP", "UP", "UP", "SOFT2");
        awaitScreen(8, ImageItem.class);
        press("SOFT2");
        awaitResult(YES);
        assertTrue(printed().contains("SMS to 1121: JOKE"));

        press("SOFT1");
        awaitScreen(10, ScrollingTextItem.class);
    }

    @Test
    public void offerWithFriendCodeCannotBeOrdered() throws Exception
    {
        mainList();
        press("6", "UP", "SOFT2");
        awaitScreen(4, ScrollingTextItem.class);
        press("DOWN", "DOWN");
        // An entry with code "0" shows the plain footer instead of the select icon, and SOFT2
        // leaves the four-item list as it is.
        assertEquals(0, DataStore.getCode(2).toString().compareTo("0"));
        assertEquals(FOOTER, pixel(20, 118));

        press("SOFT2");
        assertEquals(4, screen().getItemCount());
        press("UP");
        assertEquals(SELECT_ICON, pixel(20, 118));
        press("SOFT1");
        awaitScreen(10, ScrollingTextItem.class);
    }
}
