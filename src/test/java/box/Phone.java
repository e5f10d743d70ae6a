package box;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;

import org.junit.runner.RunWith;
import org.junit.runners.BlockJUnit4ClassRunner;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.app.classloader.MIDletClassLoader;
import org.microemu.device.DeviceFactory;
import org.microemu.device.j2se.J2SEButton;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.j2se.J2SEMutableImage;

import provider.ProviderServer;

import static org.junit.Assert.assertTrue;

/* Tests run on the phone: MicroEmulator starts SmsBox from target/sms-box.jad, or from the
   test class's own <Name>.jad, and the test class is loaded by the MIDlet's class loader, so
   the app's classes and resources are the ones the phone runs. Keys go in as the emulator's
   buttons; the provider stand-in answers through the emulator's HTTP proxy setting. */
@RunWith(Phone.Runner.class)
public abstract class Phone
{
    /* The emulator's side: loaded once, by the system, for the runner and the tests alike */

    public static final class Runner extends BlockJUnit4ClassRunner
    {
        /**
         * Holds everything printed since the runner started, across all tests of the class.
         */
        public static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

        public Runner(Class klass) throws Exception
        {
            // JUnit runs the copy of the test class loaded by the MIDlet's class loader.
            super(start(klass));
        }

        private static Class start(Class klass) throws Exception
        {
            // The real stream is kept so output still reaches the console as well.
            final PrintStream out = System.out;
            System.setOut(new PrintStream(new OutputStream()
            {
                public void write(int b)
                {
                    printed.write(b);
                    out.write(b);
                }
            }, true));
            // Set before the emulator starts, so the phone's HTTP goes to the local provider.
            System.setProperty("java.awt.headless", "true");
            System.setProperty("http.proxyHost", "localhost");
            // Port 0 lets the system pick a free port, and the port actually bound becomes the
            // proxy port.
            System.setProperty("http.proxyPort", "" + ProviderServer.start(0).getAddress().getPort());

            String jad = "target/test-classes/box/" + klass.getSimpleName() + ".jad";
            // A test class without its own JAD runs with the shipped one.
            if(!new java.io.File(jad).exists()) jad = "target/sms-box.jad";

            Headless.main(new String[] { "-d", "phone/device.xml", "--appclassloader", "delegating",
                "--appclasspath", "target/test-classes", "--propertiesjad", jad, "box.SmsBox" });

            // The runner and JUnit's annotations stay the system's own
            MIDletClassLoader loader = (MIDletClassLoader)MIDletBridge.getCurrentMIDlet().getClass().getClassLoader();
            String[] shared = { "box.Phone$Runner", "org.junit.Test", "org.junit.BeforeClass",
                "org.junit.FixMethodOrder", "org.junit.runners.MethodSorters" };
            // Without these exclusions the test class would get its own copy of Runner, with a
            // separate printed buffer, and annotations JUnit would not recognise.
            for(int i = 0; i < shared.length; i++) loader.disableClassPreporcessing(shared[i]);
            return loader.loadClass(klass.getName());
        }

        public static void press(String name)
        {
            J2SEInputMethod input = (J2SEInputMethod)DeviceFactory.getDevice().getInputMethod();
            for(int b = 0; b < DeviceFactory.getDevice().getButtons().size(); b++)
            {
                J2SEButton button = (J2SEButton)DeviceFactory.getDevice().getButtons().elementAt(b);
                if(!button.getName().equals(name)) continue;

                // One-character names are digits and carry that character. Other buttons carry
                // none.
                char c = name.length() == 1 ? name.charAt(0) : '\0';
                // Every button with this name gets a press and a release.
                input.buttonPressed(button, c);
                input.buttonReleased(button, c);
            }
        }

        public static int[] shown()
        {
            J2SEDeviceDisplay display = (J2SEDeviceDisplay)DeviceFactory.getDevice().getDeviceDisplay();
            // Expects a 128 by 128 display. Pixels come row by row, so (x, y) is at index y * 128
            // + x.
            return ((BufferedImage)((J2SEMutableImage)display.getDisplayImage()).getImage()).getRGB(0, 0, 128, 128, null, 0, 128);
        }

        public static Object midlet()
        {
            return MIDletBridge.getCurrentMIDlet();
        }
    }

    /* A condition to wait for */

    protected interface Check
    {
        boolean holds();
    }

    protected static void await(String what, Check check) throws InterruptedException
    {
        // Polls every 50 ms for up to 100 rounds, about 5 seconds, then checks once more so the
        // assertion reports.
        for(int i = 0; i < 100 && !check.holds(); i++) Thread.sleep(50);
        assertTrue(what, check.holds());
    }

    protected static MainScreen screen()
    {
        return MainScreen.getInstance();
    }

    protected static Displayable current()
    {
        return Display.getDisplay(SmsBox.getInstance()).getCurrent();
    }

    /* Waits until the main screen is shown with the given number of items, the last of the given kind */

    protected static void awaitScreen(final int items, final Class last) throws InterruptedException
    {
        await("a screen of " + items + " items ending in " + last.getName(), new Check()
        {
            public boolean holds()
            {
                return current() == screen() && screen().getItemCount() == items
                    && last.isInstance(screen().getItem(items - 1));
            }
        });
        // Lets paints already queued for that screen finish before the test goes on.
        sync();
    }

    /* Presses the left soft key, and waits until the MIDlet has exited */

    protected static void exitWithLeftSoftKey() throws InterruptedException
    {
        Runner.press("SOFT1");
        await("the MIDlet has exited", new Check()
        {
            // The current MIDlet is no longer SmsBox once it has exited.
            public boolean holds() { return Runner.midlet() != SmsBox.getInstance(); }
        });
    }

    /* Presses and releases the buttons of the phone, by name: SOFT1, SOFT2, UP, DOWN, SELECT, 0-9 */

    protected static void press(String... names) throws InterruptedException
    {
        for(int i = 0; i < names.length; i++)
        {
            Runner.press(names[i]);
            // Each press is handled, paints included, before the next one.
            sync();
        }
    }

    /* What the phone printed so far: the SMS stand-in's messages among it */

    protected static String printed()
    {
        return Runner.printed.toString();
    }

    /* Waits until the phone has handled the events so far, paints included, and returns
       the screen's pixels as they are then */

    protected static int[] sync() throws InterruptedException
    {
        // An array, so the anonymous Runnable can hand its result back.
        final int[][] shot = new int[1][];
        // callSerially runs after the pending events and repaints, so the capture shows them.
        Display.getDisplay(SmsBox.getInstance()).callSerially(new Runnable()
        {
            public void run() { shot[0] = Runner.shown(); }
        });
        await("events handled", new Check()
        {
            public boolean holds() { return shot[0] != null; }
        });
        return shot[0];
    }

    /* One row of the phone's screen */

    protected static String row(int y) throws InterruptedException
    {
        int[] shot = sync();
        StringBuffer row = new StringBuffer();
        for(int x = 0; x < 128; x++) row.append(shot[y * 128 + x]).append(' ');
        return row.toString();
    }

    /* The colour of a pixel of the phone's screen */

    protected static int pixel(int x, int y) throws InterruptedException
    {
        // The alpha is dropped so colours compare as 0xRRGGBB.
        return sync()[y * 128 + x] & 0xFFFFFF;
    }
}
