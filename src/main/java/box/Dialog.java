/*
 * Implements the send screen as a lazily created singleton: a form holding the message text, a
 * phone number field and a note line, with OK and Back commands whose labels come from the
 * language strings. Callers set the text with setMessage, then call show with a MIDlet. The
 * command listener either queues an SmsSender on its SmsQueue or sends nothing, and in both cases
 * shows the main screen again. Send results reach MainScreen through the queue's callback.
 */
package box;

import items.AssetRegistry;

import flysms.SmsQueue;
import flysms.SmsSender;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;
import javax.microedition.midlet.MIDlet;

public final class Dialog extends Form implements CommandListener
{
    /* Singleton instance */

    private static Dialog instance;

    /* Form items and commands */

    private StringItem message;
    private TextField number;
    private Command send, back;

    private SmsQueue queue;
    private MIDlet midlet;

    /* Singleton getter */

    public static Dialog getInstance()
    {
        if(instance == null)
        {
            instance = new Dialog();
        }

        return instance;
    }

    /* Constructor: labels are lines 4-9 of the language strings */

    private Dialog()
    {
        super(AssetRegistry.getLine(4));

        message = new StringItem(AssetRegistry.getLine(5), null);
        // At most 20 characters, restricted to phone number input.
        number = new TextField(AssetRegistry.getLine(6), "", 20, TextField.PHONENUMBER);

        append(message);
        append(number);
        append(AssetRegistry.getLine(9));

        send = new Command(AssetRegistry.getLine(7), Command.OK, 1);
        back = new Command(AssetRegistry.getLine(8), Command.BACK, 1);

        addCommand(send);
        addCommand(back);
        setCommandListener(this);

        // Results go to the main screen
        queue = new SmsQueue(MainScreen.getInstance());
    }

    public final void setMessage(String text)
    {
        message.setText(text);
    }

    public final void show(MIDlet midlet)
    {
        // Kept so commandAction can return to the same MIDlet's display, so show must run before
        // any command arrives.
        this.midlet = midlet;

        Display.getDisplay(midlet).setCurrent(this);
    }

    /* Sends the message to the typed number, or goes back; either way the main screen returns */

    public final void commandAction(Command c, Displayable d)
    {
        if(c == send)
        {
            // Only queued here; the main screen is shown straight away, before the message goes
            // out.
            queue.enqueue(new SmsSender(number.getString(), message.getText(), 0));
        }

        MainScreen.getInstance().show(midlet);
    }
}
