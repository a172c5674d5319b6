/*
 * Drives remotes drawn in the horizontal layout, which the fragment uses for non-AC remotes whose
 * id ends in _h. bindRemote keeps the remote and treats the given view as a FrameLayout, and
 * findViews looks up every child inside that frame. setupRemote builds a volume-key controller
 * from the remote's configuration and sends touches to it. Button state, the snack bar, the key
 * listener and refreshes are all passed to that controller. When the controller reports no
 * connection, the drawer callback is told to stop updating the remote list.
 */
package app.remote.ui2;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;

import ads.interval.AdController;
import app.remote.RemoteManager;
import app.drawer.DrawerController;
import app.remote.control.IrSnackBar;
import app.remote.control.VolumeKeyHandler;
import remotedata.RemoteInfo;
import app.remote7.AppIds;
import app.remote7.LayoutRes;
import app.remote.ui3.SmartKeyListener;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;

public class SimpleRemoteViewHolder implements RemoteViewHolder, VolumeKeyHandler.NotConnectedListener {
    private RemoteObj remoteObj;
    private int layoutRes = LayoutRes.horizontalRemote;
    private RemoteInteractiveView touchView;
    private ImageView iconTop;
    private HorizontalScrollView horizontalScroll;
    private ImageView iconBottom;
    private VolumeKeyHandler touchController;

    private FrameLayout frameContainer;
    private RelativeLayout relativeContainer;
    /**
     * Holds the ad spacer found in findViews, not the bound view, and is what getBottomView
     * returns.
     */
    private View contentView;
    private ConstraintLayout constraintContainer;
    private LinearLayout linearContainer;
    private DrawerController callback;
    @Override
    public void findViews() {
        // frameContainer comes from bindRemote, so findViews must run after it.
        touchView = frameContainer.findViewById(AppIds.horizontalRemoteView);
        iconTop = frameContainer.findViewById(AppIds.smartIcon);
        horizontalScroll = frameContainer.findViewById(AppIds.horizontalScrollView);
        iconBottom = frameContainer.findViewById(AppIds.horizontalMenuIcon);
        linearContainer = frameContainer.findViewById(AppIds.adLayout);
        constraintContainer = frameContainer.findViewById(AppIds.adFrame);
        contentView = frameContainer.findViewById(AppIds.adSpacer);
    }

    @Override
    public void bindRemote(RemoteObj remoteObj, View contentView) {
        this.remoteObj = remoteObj;
        // The bound view must be a FrameLayout, or this cast throws.
        frameContainer = (FrameLayout) contentView;
    }

    @Override
    public void setupRemote(Activity activity, AdController adController) {
        // Unlike the AC holder, there is no null check: the manager must hold info for this remote
        // id.
        RemoteInfo remoteInfo = RemoteManager.getManager().getRemoteInfo(remoteObj.getRemoteId());
        touchController = new VolumeKeyHandler(this, activity, adController,
                remoteInfo.getConfig());
        touchView.setOnTouchListener(touchController.touchListener);
        // Found only during setup, so getRelativeContainer returns null before setupRemote.
        relativeContainer = frameContainer.findViewById(AppIds.horizontalAdContainer);
    }

    @Override
    public void updateRemoteState(boolean pressed, ButtonInfo currentButton) {
        if (touchController == null) return;
        touchController.setCurrentButton(pressed, currentButton);
    }

    @Override
    public void onDestroyView() {
        touchView = null;
        iconTop = null;
        horizontalScroll = null;
        iconBottom = null;
        relativeContainer = null;
        frameContainer = null;
        constraintContainer = null;
        contentView = null;
    }

    @Override
    public void onStop() {
    }

    @Override
    public void attachToRemote(IrSnackBar remoteController) {
        remoteController.attachView(true, frameContainer);
        // Needs setupRemote to have created the controller first.
        touchController.setSnackBar(remoteController);
    }

    @Override
    public void setElvoViaItem(SmartKeyListener elvoVia) {
        touchController.setKeyListener(elvoVia);
    }

    @Override
    public View getContentView() {
        return constraintContainer;
    }

    @Override
    public LinearLayout getButtonContainer() {
        return linearContainer;
    }

    @Override
    public RemoteInteractiveView getTouchView() {
        return touchView;
    }

    @Override
    public ImageView getAnimatedIcon() {
        return iconTop;
    }

    @Override
    public View getBottomView() {
        return contentView;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    @Override
    public void refresh() {
        // Reached through the fragment's onRemoteSettingsChanged and tells the controller a button
        // press happened.
        touchController.onButtonPressed();
    }

    @Override
    public FrameLayout getScrollView() {
        // HorizontalScrollView extends FrameLayout, so it can be returned for the fragment to pad.
        return horizontalScroll;
    }

    @Override
    public RelativeLayout getRelativeContainer() {
        return relativeContainer;
    }

    @Override
    public void setCallback(DrawerController callback) {
        this.callback = callback;
    }

    @Override
    public ImageView getBackgroundImage() {
        return iconBottom;
    }

    @Override
    public void onNotConnected() {
        // Needs setCallback to have been called before the controller reports that it is not
        // connected.
        callback.stopRemoteListUpdates();
    }
}
