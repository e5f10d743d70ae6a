/*
 * Queues HttpDownloader jobs and runs each one when processed: open, then onToggle(true), read the
 * whole reply, close, pass the bytes to onReceive, then onToggle(false).
 */
package flynet;

import flysms.JobQueue;
import flysms.SmsCallback;

public final class DownloadQueue extends JobQueue
{
    private SmsCallback callback;

    public DownloadQueue(SmsCallback callback)
    {
        this.callback = callback;
    }

    public final void enqueue(HttpDownloader downloader)
    {
        add(downloader);
    }

    /* Runs one download and reports its steps, or its failure */

    protected final void process(Object job)
    {
        HttpDownloader downloader = (HttpDownloader)job;
        try
        {
            downloader.open();
            callback.onToggle(true);

            byte[] body = downloader.receive();
            downloader.close();

            callback.onReceive(body);
            callback.onToggle(false);
        }
        catch(Exception e)
        {
            // Any exception, from the downloader or from a callback, closes the downloader and
            // reports onDownloadFailed; onToggle(false) is not sent on this path.
            downloader.close();
            callback.onDownloadFailed();
        }
    }
}
