package app.remote.download;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.download.DownloadCallback;

public class RemoteDownloadListener implements DownloadCallback {
    private final RemoteReadyCallback readyCallback;
    private final RemoteObj remote;

    public RemoteDownloadListener(RemoteReadyCallback callback, RemoteObj remote) {
        this.remote = remote;
        readyCallback = callback;
    }

    @Override
    public void onDownloadFinished(boolean b) {
        // A failed download throws instead of reporting back to the callback.
        if (b) {
            readyCallback.onRemoteReady(remote);
        } else {
            throw new RuntimeException("I tried to download the remote but failed!");
        }
    }

    public interface RemoteReadyCallback {
        void onRemoteReady(RemoteObj remote);
    }
}
