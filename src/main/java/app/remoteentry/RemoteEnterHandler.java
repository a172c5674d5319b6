/*
 * Completes a remote entry at once: the constructor keeps nothing, and handleEnter ignores the
 * remote and calls the callback's onEntered before returning.
 */
package app.remoteentry;

import android.app.Activity;

import com.welvazo.generalremotelib.remotes.RemoteObj;

public class RemoteEnterHandler {

    public RemoteEnterHandler(Activity activity) {
    }

    //region Public

    public void handleEnter(RemoteObj remoteObj, EnterCallback callback) {
        callback.onEntered();
    }

    public interface EnterCallback {
        void onEntered();
    }

    //endregion
}
