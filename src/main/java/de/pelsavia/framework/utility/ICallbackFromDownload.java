package de.pelsavia.framework.utility;

/**
 * Receiver of a file download (HttpRequest.getFile): gets the progress and decides whether the
 * download goes on.
 */
public interface ICallbackFromDownload {

    /**
     * @param downloadedBytes bytes written so far
     * @param fileSize        size announced by the server, -1 when unknown
     */
    void doProgess(long downloadedBytes, long fileSize);

    /**
     * This is the thread the download belongs to, as the receiver reports it.
     */
    Thread getThread();

    /**
     * @return false stops the download
     */
    boolean isRunning();
}
