package box;

import java.util.TimerTask;

/**
 * Timer task that dismisses its splash when the timer fires, on the timer's thread.
 */
final class SplashTimeout extends TimerTask
{
    /* Constructor */

    private Splash owner;

    SplashTimeout(Splash owner)
    {
        this.owner = owner;
    }

    /* Run procedure */

    public final void run()
    {
        // Dismiss the splash screen
        Splash.dismiss(owner);
    }
}
