/*
 * Queues SmsSender jobs and sends each one when processed, reporting a normal return through
 * onMessageSent and any exception through onFailure.
 */
package flysms;

public final class SmsQueue extends JobQueue
{
    private SmsCallback callback;

    public SmsQueue(SmsCallback callback)
    {
        this.callback = callback;
    }

    public final void enqueue(SmsSender sender)
    {
        add(sender);
    }

    /* Sends one message and reports how it went */

    protected final void process(Object job)
    {
        boolean sent;
        try
        {
            ((SmsSender)job).send();
            sent = true;
        }
        catch(Exception e)
        {
            sent = false;
        }

        // Called outside the try, so an exception from the callback is not turned into onFailure.
        if(sent) callback.onMessageSent(); else callback.onFailure();
    }
}
