package app.remote.download;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.download.DownloadCallback;
import app.remote.Logger;

public class RemoteDownloadListener implements DownloadCallback {
    private final RemoteReadyCallback readyCallback;
    private final RemoteObj remote;

    public RemoteDownloadListener(RemoteReadyCallback callback, RemoteObj remote) {
        this.remote = remote;
        readyCallback = callback;
    }

    @Override
    public void onDownloadFinished(boolean success) {
        // Only a remote that is ready reaches the callback; a failed download is logged and the
        // screen stays as it was.
        if (success) {
            readyCallback.onRemoteReady(remote);
        } else {
            Logger.log("I tried to download the remote but failed!");
        }
    }

    public interface RemoteReadyCallback {
        void onRemoteReady(RemoteObj remote);
    }
}
