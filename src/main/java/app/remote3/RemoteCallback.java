package app.remote3;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.remote4.RemoteConfigManager;

/**
 * Callbacks from remote screens to their host, covering selection, sync, refresh and close events.
 */
public interface RemoteCallback {
    void onRemoteSelected(RemoteObj r);

    void onSyncDone();

    void onRemoteSelectedWith(String category, String remote);

    void onRefresh();

    void onCategorySelected(String cay);

    void onCompanySelected(String cay);

    void onClose();

    /**
     * Gives callers access to the host's shared configuration store.
     */
    RemoteConfigManager getDatabase();
}
