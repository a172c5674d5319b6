/*
 * Callbacks a selection screen uses to report a chosen remote, company or category, a refresh, a
 * shown screen or a close to its host, which also supplies the remote config database.
 */
package app.remote3;

import com.welvazo.generalremotelib.remotes.RemoteObj;

import app.remote4.RemoteConfigManager;

public interface RemoteCallback {
    void onRemoteSelected(RemoteObj r);

    void onRemoteNotListed();

    void onCompanyChosen(String company, String category);

    void onRefresh();

    void onScreenShown(String tag);

    void onCategoryChosen(String category);

    void onClose();

    RemoteConfigManager getDatabase();
}
