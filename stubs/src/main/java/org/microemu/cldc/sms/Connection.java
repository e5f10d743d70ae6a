/* Stand-in for the phone's SMS service: MicroEmulator's "sms" protocol.
   It refuses an address that is not a phone number and prints each message it sends. */
package org.microemu.cldc.sms;

import java.io.IOException;

import javax.wireless.messaging.Message;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

import org.microemu.microedition.io.ConnectionImplementation;

public class Connection implements ConnectionImplementation, MessageConnection
{
    private String number;

    public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts)
    {
        // sms://number[:port]
        String address = name.substring("sms://".length());
        int colon = address.indexOf(':');
        number = colon < 0 ? address : address.substring(0, colon);

        if(!number.matches("\\+?[0-9]+"))
        {
            throw new IllegalArgumentException("Not a phone number: " + name);
        }
        return this;
    }

    public Message newMessage(String type)
    {
        // Unlike the messaging API, this ignores the type and always gives a text message.
        return new Text();
    }

    public void send(Message message) throws IOException
    {
        System.out.println("SMS to " + number + ": " + ((Text)message).text);
    }

    public void close()
    {
    }

    private static final class Text implements TextMessage
    {
        String text;

        public void setPayloadText(String text)
        {
            this.text = text;
        }
    }
}
