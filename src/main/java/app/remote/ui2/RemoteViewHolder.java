/*
 * Defines what each remote layout must provide so the fragment can drive any of them the same way.
 * The expected order is bindRemote, findViews, setupRemote, then attachToRemote and
 * setElvoViaItem, all of which rely on the controller that setupRemote creates. Button state and
 * lifecycle events are passed on through it. Its getters return the views the fragment adjusts for
 * ads, padding, icons and touch handling.
 */
package app.remote.ui2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import ads.interval.AdController;
import app.drawer.DrawerController;
import app.remote.control.IrSnackBar;
import app.remote.ui3.SmartKeyListener;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;

public interface RemoteViewHolder {
    /**
     * Finds views inside the view passed to bindRemote, so it must follow that call.
     */
    void findViews();

    void bindRemote(RemoteObj remoteObj, View contentView);

    /**
     * Creates the holder's touch controller. attachToRemote, setElvoViaItem and refresh depend on
     * it.
     */
    void setupRemote(Activity activity, AdController adController);

    void updateRemoteState(boolean pressed, ButtonInfo currentButton);

    void onDestroyView();

    void onStop();

    void attachToRemote(IrSnackBar remoteController);

    void setElvoViaItem(SmartKeyListener elvoVia);

    View getContentView();

    LinearLayout getButtonContainer();

    RemoteInteractiveView getTouchView();

    ImageView getAnimatedIcon();

    View getBottomView();

    int getLayoutRes();

    void refresh();

    FrameLayout getScrollView();

    RelativeLayout getRelativeContainer();

    void setCallback(DrawerController callback);

    ImageView getBackgroundImage();
}
