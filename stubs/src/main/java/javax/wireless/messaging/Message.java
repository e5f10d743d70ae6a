/* Stand-in for the Wireless Messaging API (JSR 120), which the phone supplies. */
package javax.wireless.messaging;

public interface Message
{
}
