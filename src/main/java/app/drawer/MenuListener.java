/*
 * Callbacks through which drawer code tells its host about menu clicks, switch toggles, drawer
 * movement, renames, finished setup and selected remotes; DrawerController.setup takes the host
 * controller as this listener.
 */
package app.drawer;

import com.welvazo.generalremotelib.remotes.RemoteObj;

public interface MenuListener {
    void onIrMenuClicked();
    void onSmartMenuClicked();
    void onDrawerSlide();
    void onExternalIrToggled(boolean isOn);
    void onRemoteRenamed(String name);
    void onVibrateToggled(boolean isChecked);
    String getTitle();
    void onMenuClosed();
    void onMenuOpened();
    void onSetupFinished();
    void onRefresh();
    void onRemoteSelected(RemoteObj remoteObj);

    void onTvFavoriteSelected();
}
