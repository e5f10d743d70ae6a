package box;

import java.util.Timer;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class Splash extends Canvas
{
    /* Set once the splash screen has been shown long enough */

    public volatile boolean done = false;

    private Display display;
    private Displayable next;
    private Image image;
    private int millis;

    /* Constructor */

    public Splash(Display display, Displayable next, Image image, int millis)
    {
        this.display = display;
        this.next = next;
        this.image = image;
        this.millis = millis;

        setFullScreenMode(true);
    }

    /* Shows the image and schedules the timeout */

    public final void start()
    {
        display.setCurrent(this);

        new Timer().schedule(new SplashTimeout(this), millis);
    }

    /* Ends the splash screen and shows the next screen if any */

    static void dismiss(Splash splash)
    {
        splash.done = true;

        if(splash.next != null) splash.display.setCurrent(splash.next);
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0xFFFFFF);
        g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(image, getWidth() >> 1, getHeight() >> 1, Graphics.HCENTER | Graphics.VCENTER);
    }
}
