/*
 * Removes a remote from the navigation drawer and from stored settings, but refuses remotes whose
 * tag marks them as default. When the open remote screen shows the remote being deleted,
 * deleteRemote clears the selection first. It then removes the drawer item, deletes the stored
 * entry by name and schedules two delayed steps on the main thread. After 750 ms a toast is shown,
 * and 500 ms after that the top bar is hidden if the default entry follows the saved-remotes
 * position.
 */
package app.remote9;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import app.drawer.DrawerController;
import app.remote.ActivityUtils;
import app.remote7.AppStrings;

import analytics.Analytics;

import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.Nameable;

    public class RemoteDeleter {
        private Handler handler;
        public void deleteRemote(Activity act, final DrawerController drawerContext,
                                 IDrawerItem device,int pos) {
            // A fresh main-looper handler is made on each call. Both delayed helpers read this
            // field, so it must be set before showDeletedToast runs.
            handler = new Handler(Looper.getMainLooper());
            if(isDefaultRemote(device)){
                ActivityUtils.showToast(act,act.getResources().getString(AppStrings.cannotDeleteDefaultRemote));
                return;
            }
            Analytics.logEvent("[drawer] deleted remote");
            final String deviceId = device.getTag().toString();
            // The selection is cleared before the item is removed, and only when the remote screen
            // is open on this same remote.
            if (isDeletingSelected(drawerContext, deviceId)) {
                drawerContext.clearSelection();
            }
            // The position is looked up while the item is still in the drawer.
            drawerContext.getHelper().removeItem(drawerContext.getDrawer().getPosition(device));
            showDeletedToast(act, drawerContext, device);
            String data = ((Nameable) device).getName().toString();
            // Settings are deleted by display name, not by the tag id used above.
            drawerContext.getRemoteSettings().deleteRemote(data);
        }
        private void reselectDefault(final DrawerController drawerContext) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int index = drawerContext.getSavedRemotesPosition() + 1;
                    // This runs about 1250 ms after the deletion and looks at the entry just after
                    // the saved-remotes position.
                    if (((IDrawerItem) drawerContext.getDrawer().getAdapter().getItem(index)).getTag().equals("Saved remotes default")) {
                        drawerContext.hideTopBar();
                    }
                }
            }, 500L);
        }
        private void showDeletedToast(final Activity act, final DrawerController drawerContext,
                                      IDrawerItem model) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {

                    reselectDefault(drawerContext);
                    ActivityUtils.showToast(act,act.getResources().getString(AppStrings.remoteDeleted));
                }
            }, 750L);
        }
        private boolean isRemoteFragmentActive(DrawerController drawerContext) {
            return drawerContext.getListener().getTitle().equals("actual_remote_frag");
        }

        private boolean isSelectedRemote(DrawerController drawerContext, String deviceId) {
            return deviceId.equals(drawerContext.getRemoteId());
        }

        private boolean isDefaultRemote(IDrawerItem device) {
            return device.getTag().toString().contains("default");
        }
        private boolean isDeletingSelected(DrawerController drawerContext, String deviceId) {
            return isRemoteFragmentActive(drawerContext)
                    && isSelectedRemote(drawerContext, deviceId);
        }
    };
