package state;

import app.tvremote.TvRemoteHelper;
import promise.Promise;

/**
 * Tells TvRemoteHelper the device is ready for the remote storage. RemoteManager registers it only
 * once the host is connected, so it answers ready at once.
 */
public class StateProvider implements TvRemoteHelper.ReadyProvider {
    @Override
    public Promise<Boolean> isReady() {
        // The promise is returned already resolved with true; no readiness check is made here.
        Promise.PromiseBuilder<Boolean> builder = Promise.builder();
        builder.resolve(true);
        return builder.promise;
    }
}
