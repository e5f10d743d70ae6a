package flysms;

/**
 * Receives results from both the SMS queue and the download queue.
 */
public interface SmsCallback
{
    /* Connection opened (true) or closed (false) */
    void onToggle(boolean connected);

    /* The whole reply of a download */
    void onReceive(byte[] message);

    /* A download failed */
    void onDownloadFailed();

    /* A message went out */
    void onMessageSent();

    /* A message could not be sent */
    void onFailure();
}
