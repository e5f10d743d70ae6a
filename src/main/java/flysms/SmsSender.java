/*
 * Sends one text message to a phone number through the Wireless Messaging API, opening and closing
 * a new connection on each send call.
 */
package flysms;

import java.io.IOException;

import javax.microedition.io.Connector;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

public final class SmsSender
{
    private String number;
    private String text;
    private int port;

    public SmsSender(String number, String text, int port)
    {
        this.number = number;
        this.text = text;
        this.port = port;
    }

    /* Sends the text as one SMS */

    final void send() throws IOException
    {
        MessageConnection connection = (MessageConnection)Connector.open(
            "sms://" + number + (port > 0 ? ":" + port : ""));

        try
        {
            TextMessage message = (TextMessage)connection.newMessage(MessageConnection.TEXT_MESSAGE);
            message.setPayloadText(text);
            connection.send(message);
        }
        finally
        {
            connection.close();
        }
    }
}
