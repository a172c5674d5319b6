/*
 * Connects a lazily created DeviceState storage, a RemoteController UI and one weakly held
 * RemoteListener. initStorage asks the ServiceProvider for storage and registers this object as
 * its listener. Storage and button callbacks update the local key tree and name cache and are then
 * forwarded to the listener. A download begun with startDownload is finished on the next
 * onStorageReady, which then skips the usual forward. Some storage-backed methods return null or
 * an empty list before storage is set; translate, createRemote, getRemoteData, deleteRemote and
 * startDownload do not check and need it set first.
 */
package app.remote4;

import com.threeplay.android.ui.ProgressDialogController;
import com.threeplay.remotemanager.ui.RemoteController;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import remote.keys.KeyTree;
import persistence.DeviceState;
import app.download.DownloadCallback;
import app.events.ProgressObservable;
import remotedata.RemoteInfo;
import remotedata.RemotePackage;
import settings.RemoteSettings;
import app.remote.Logger;
import promise.Promise;
import tasks.Task;

public class RemoteConfigManager implements DeviceState.Listener, RemoteController.ButtonEventListener {

    private final ServiceProvider serviceProvider;
    private DeviceState storage;
    /**
     * Starts as an empty reference, so get() yields null instead of failing; the manager does not
     * keep the listener alive.
     */
    private WeakReference<RemoteListener> listener;
    private KeyTree configuration;
    private RemoteController uiController = new RemoteController();
    /**
     * Sorted copy of the storage's remote names from the last onStorageReady; it stays empty until
     * then.
     */
    private List<String> remoteNames = Collections.emptyList();
    /**
     * True while a storage request is in flight, so repeated initStorage calls do not start a
     * second one.
     */
    private boolean creating = false;
    private String version;
    /**
     * Set when creation starts and used only to log how long creation took.
     */
    private long storageStartTime;

    /**
     * Callback and remote name of a download begun by startDownload; both are consumed on the next
     * onStorageReady, and pendingDownload is null when nothing is pending.
     */
    private DownloadCallback pendingDownload;
    private String pendingName;

    public RemoteConfigManager(ServiceProvider services) {
        this.listener = new WeakReference<>(null);
        this.serviceProvider = services;
    }

    /**
     * Returns false when nothing is pending. Otherwise it loads the pending remote's package from
     * its info's source and reports success to the callback. If any lookup yields null, it deletes
     * the remote and reports failure instead. Either way the pending callback is cleared and true
     * is returned.
     */
    private boolean tryCompleteDownload() {
        if(pendingDownload == null) {
            return false;
        }

        try {
            // The result is discarded; this call throws NullPointerException when no info exists,
            // before anything is loaded.
            getRemoteInfo(pendingName).getSource();
            DownloadCallback listener = pendingDownload;
            Task.from(getRemoteData(getRemoteInfo(pendingName).name).load(getRemoteInfo(pendingName).getSource())).execute();
            listener.onDownloadFinished(true);
            Logger.log("JANE: single remote downloaded successfully :)");

        } catch (NullPointerException exc) {
            deleteRemote(pendingName);
            pendingDownload.onDownloadFinished(false);
        }

        pendingDownload = null;
        return true;
    }

    /**
     * The pending fields are filled before the download call, so the following onStorageReady can
     * complete the download.
     */
    public void startDownload(String remote, DownloadCallback listener,
                              ProgressDialogController dialogController, String version) {
        this.pendingDownload = listener;
        this.pendingName = remote;
        storage.download(remote, listener, dialogController, version);
    }

    @Override
    public void onStorageError() {
        RemoteListener target = listener.get();
        if (target != null) {
            target.onStorageError();
        }
    }

    /**
     * Returns null when storage has no package under the name. Otherwise the display text is
     * storage's translation of the name, with version as the fallback text.
     */
    public RemoteInfo createRemote(String name, String version) {
        RemotePackage remote = storage.getRemote(name, true);
        RemoteSettings config = storage.getSettings(name);
        if (remote != null) {
            return new RemoteInfo(name, translate(name, version), remote, config);
        } else {
            return null;
        }
    }

    public ProgressObservable fetchConfiguration(boolean loadDefaults) {
        Logger.log("Refreshing configuration");
        return storage == null ? null : storage.refresh(loadDefaults);
    }

    public void reset() {
        uiController.detach();
        uiController.setListener(null);
    }

    public void reportStatus(String action) {
        if (configuration != null) {
            configuration.select(action);
        }
    }

    @Override
    public void onStorageReady(DeviceState storage) {
        this.configuration = storage.getKeyTree();
        uiController.setFallbackStrings(this.configuration);
        this.remoteNames = new ArrayList<>(storage.getRemoteNames());
        Collections.sort(this.remoteNames);

        // When a pending download was handled, the listener is not told that storage is ready on
        // this call.
        if(tryCompleteDownload()) {
            return;
        }

        RemoteListener target = listener.get();
        if (target != null) {
            target.onStorageReady(storage);
        }


    }

    @Override
    public void onButtonEvent(boolean isPressed, RemoteController.ButtonInfo button) {
        RemoteListener target = listener.get();
        if (target != null) {
            target.onButtonEvent(isPressed, button);
        }
    }

    /**
     * The controller is attached before the listener is set, and reset undoes both, so button
     * events reach onButtonEvent only between these calls.
     */
    public void attachView(RemoteInteractiveView view) {
        uiController.attach(view);
        uiController.setListener(this);
    }

    public void initStorage() {
        // Does nothing if storage already exists or a request is still running.
        if (storage == null && !creating) {
            Logger.log("Storage service creation started ");
            storageStartTime = System.currentTimeMillis();
            creating = true;
            serviceProvider.getStorageService()
                    .onSuccess(new Promise.PromiseListener<DeviceState>() {
                        @Override
                        public void onComplete(Promise.PromiseResult<DeviceState> result) {
                            storage = result.getValue();
                            Logger.log("Storage service created. it took " + (long)(System.currentTimeMillis() - storageStartTime)+
                                    " millis");
                            // Registered only after the field is assigned, so callbacks that use
                            // storage find it set.
                            storage.setListener(RemoteConfigManager.this);
                        }
                    })
                    .onComplete(new Promise.PromiseListener<DeviceState>() {
                        @Override
                        public void onComplete(Promise.PromiseResult<DeviceState> result) {
                            // Cleared in the completion handler; if storage is still null
                            // afterwards, a later call starts a new request.
                            creating = false;
                        }
                    });
        }

    }

    public String translate(String key, String fallback) {
         return storage.translate(key, fallback);
    }

    public void addRemote(RemotePackage remote) {
        uiController.loadRemote(remote);
    }

    public List<String> getAvailableNames() {
        return storage != null ? new ArrayList<>(storage.getAvailableNames()) : Collections.emptyList();
    }

    /**
     * Returns a copy, so callers cannot reorder or change the sorted cache.
     */
    public List<String> getCachedNames() {
        return new ArrayList<>(remoteNames);
    }

    public List<String> getConfigurationNames() {
        return configuration != null ? configuration.getKeyNames() : Collections.emptyList();
    }

    public ProgressObservable getFetchProgress() {
        return storage == null ? null : storage.getFetchProgress();
    }

    public RemotePackage getRemoteData(String remote) {
        return storage.getRemote(remote, false);
    }

    /**
     * Uses the version from setVersion as the translation fallback; that version is null if
     * setVersion was never called.
     */
    public RemoteInfo getRemoteInfo(String remote) {
        return createRemote(remote, version);
    }

    public void deleteRemote(String remote) {
        storage.getRemoteStore().delete(remote);
    }

    public void setListener(RemoteListener listener) {
        this.listener = new WeakReference<>(listener);
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public InputStream openStream(String url){
        return storage == null ? null : storage.openStream(url);
    }

    public InputStream openFile(String fileName){
        return storage == null ? null : storage.openFile(fileName);
    }

    /**
     * Supplies the storage asynchronously as a Promise.
     */
    public interface ServiceProvider {
        Promise<DeviceState> getStorageService();
    }

    /**
     * Lets one object receive both the storage callbacks and the button callbacks that the manager
     * forwards.
     */
    public interface RemoteListener extends DeviceState.Listener, RemoteController.ButtonEventListener {}

}
