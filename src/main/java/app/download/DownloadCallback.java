package app.download;

/**
 * Told once whether a single remote's download ended with the remote in storage.
 */
public interface DownloadCallback {
    void onDownloadFinished(boolean success);
}
