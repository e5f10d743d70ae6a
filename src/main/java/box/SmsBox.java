package box;

import items.AssetRegistry;

import java.io.IOException;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

/**
 * startApp shows the splash and hands loading to a worker thread, so it returns at once.
 */
public class SmsBox extends MIDlet implements Runnable
{
    /* State data */

    private boolean paused = false;
    private boolean splashFailed;

    /* Splash screen */

    private Splash splash;

    /* Singleton instance */

    private static SmsBox instance;

    /* Friend codes */

    public static byte friendCode = 0;

    /* Common data */

    public static String providerId;
    public static String friendSms;
    public static boolean friendSmsMissing;

    /* Returns the MIDlet instance */

    public static SmsBox getInstance() { return instance; }

    /* Indicates that the MIDlet has started */

    protected final void startApp() throws MIDletStateChangeException
    {
        // If resumed - do nothing
        if(paused) return;

        // Store the instance
        instance = this;

        // Enable splash screen
        splashFailed = false;

        // Create splash screen
        Display display = Display.getDisplay(this);

        try
        {
            Image image = Image.createImage("/splash.png");

            splash = new Splash(display, null, image, 1000);
            splash.start();
        }
        catch (IOException e)
        {
            // Without a splash, run() does not wait for one.
            splashFailed = true;
        }

        // Start an executing thread
        Thread thread = new Thread(this);

        thread.start();
    }

    /* Indicates that the MIDlet is paused */

    protected final void pauseApp()
    {
        // Mark the application state
        paused = true;
    }

    /* Indicates that the MIDlet is destroyed */

    protected final void destroyApp(boolean conditional)
    {
    }

    /* Destroys the MIDlet */

    public final void exitApp()
    {
        // Destroy the MIDlet
        notifyDestroyed();
    }

    /* Entry point */

    public final void run()
    {
        // Load language strings
        AssetRegistry.loadTextLines("/data/strings.lng");

        // Load images
        AssetRegistry.addImage("/bck.png");
        // The order of registration fixes the indices used by getImage: bck 0, top 1, bottom 2,
        // Arial 3, dotline 4, logo 5, yes 6, no 7, error 8.
        AssetRegistry.addImage("/top.png");
        AssetRegistry.addImage("/bottom.png");
        AssetRegistry.addImage("/Arial.png");
        AssetRegistry.addImage("/dotline.png");
        AssetRegistry.addImage("/logo.png");
        AssetRegistry.addImage("/yes.png");
        AssetRegistry.addImage("/no.png");
        AssetRegistry.addImage("/error.png");

        // The strips are indexed 0 to 2 in this order, and MainScreen relies on those indices.
        AssetRegistry.addImageStrip("/icons.png", 15);
        AssetRegistry.addImageStrip("/taskbar-buttons.png", 44);
        AssetRegistry.addImageStrip("/big-ico.png", 39);

        // Split the big icon strip into separate images
        AssetRegistry.getImageStrip(2).splitFrames();

        // Load fonts
        AssetRegistry.addFont("/Arial.prs");

        // Create primary font
        AssetRegistry.getFont(0).setImage(AssetRegistry.getImage(3));

        // Wait until the splash screen is done
        if(!splashFailed)
        {
            // Busy wait with yield until the splash sets done.
            while(!splash.done)
            {
                // Yield execution to other threads
                Thread.yield();
            }
        }

        // Obtain provider id
        try
        {
            // getAppProperty returns null when the attribute is absent from the descriptor.
            providerId = this.getAppProperty("ProviderID");
        }
        catch(NullPointerException e)
        {
            providerId = null;
        }

        // Obtain friend's sms
        try
        {
            friendSms = this.getAppProperty("FriendSMS");
        }
        catch(NullPointerException e)
        {
            friendSms = null;
        }

        // Mark if friend's sms is missing
        friendSmsMissing = (friendSms == null);

        // Create a screen and show it
        MainScreen.getInstance().show(this);

        // Set state according to provider id presence
        if(providerId == null)
        {
            // Without a provider only the error screen is shown, and its left key exits.
            MainScreen.getInstance().setState(MainScreen.ENTER_PROVIDER_ID);
        }
        else
        {
            MainScreen.getInstance().setState(MainScreen.MAIN_LIST);
        }
    }
}
