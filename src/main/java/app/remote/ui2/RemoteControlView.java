/*
 * Holds the views of one remote control screen and routes touches on it to a VolumeKeyHandler.
 * Calls must come in order: bindRemote stores the remote and root, findViews looks up the
 * children, and setupRemote builds the handler from the remote's stored config and installs its
 * touch listener. attachToRemote, setElvoViaItem and refresh use that handler, so they need
 * setupRemote first. When the handler reports no connection, the drawer controller given to
 * setCallback is told to stop remote list updates.
 */
package app.remote.ui2;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.threeplay.remotemanager.ui.RemoteController;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;

import ads.interval.AdController;
import app.drawer.DrawerController;
import app.remote.RemoteManager;
import app.remote.control.IrSnackBar;
import app.remote.control.VolumeKeyHandler;
import app.remote.ui3.SmartKeyListener;
import app.remote4.RemoteConfigManager;
import app.remote7.AppIds;
import app.remote7.LayoutRes;
import remotedata.RemoteInfo;

public class RemoteControlView implements RemoteViewHolder, VolumeKeyHandler.NotConnectedListener {

    private RemoteObj remote;
    private VolumeKeyHandler presenter;

    private LinearLayout footerLayout;
    private ImageView iconView;
    private ScrollView scrollView;
    private ImageView previewView;
    private RelativeLayout overlayLayout;

    private ViewGroup rootView;
    private RemoteInteractiveView interactiveView;
    private ConstraintLayout contentLayout;
    private View closeView;
    private LinearLayout buttonsLayout;

    private DrawerController callbacks;
    /**
     * Fixed resource returned by getLayoutRes, so callers inflate the same layout for every
     * remote.
     */
    private int layoutRes = LayoutRes.remoteControl;

    @Override
    public void findViews(){
        interactiveView = rootView.findViewById(AppIds.remoteInteractiveView);
        iconView = rootView.findViewById(AppIds.animatedIcon);
        scrollView = rootView.findViewById(AppIds.remoteScrollView);
        previewView = rootView.findViewById(AppIds.backgroundImage);
        overlayLayout = rootView.findViewById(AppIds.relativeContainer);
        buttonsLayout = rootView.findViewById(AppIds.buttonContainer);
        contentLayout = rootView.findViewById(AppIds.contentLayout);
        closeView = rootView.findViewById(AppIds.bottomView);
    }

    @Override
    public void bindRemote(RemoteObj remote, View parent){
        this.remote = remote;
        // Throws ClassCastException if the parent is not a FrameLayout.
        this.rootView = (FrameLayout) parent;
    }

    @Override
    public void setupRemote(Activity activity, AdController controller){
        RemoteConfigManager remoteManager = RemoteManager.getManager();
        // Config is looked up by the bound remote's id, so bindRemote must run first. This object
        // is passed as the handler's NotConnectedListener.
        RemoteInfo info = remoteManager.getRemoteInfo(remote.getRemoteId());
        presenter = new VolumeKeyHandler(this, activity, controller, info.getConfig());
        interactiveView.setOnTouchListener(presenter.touchListener);
    }

    @Override
    public void updateRemoteState(boolean pressed, RemoteController.ButtonInfo button){
        // Press updates that arrive before setupRemote are dropped instead of failing.
        if(presenter == null) return;
        presenter.setCurrentButton(pressed, button);
    }

    @Override
    public void onDestroyView(){
        // After this, the view getters return null until bindRemote and findViews run again.
        interactiveView = null;
        footerLayout = null;
        iconView = null;
        scrollView = null;
        previewView = null;
        overlayLayout = null;
        rootView = null;
        contentLayout = null;
        closeView = null;
    }

    @Override
    public void attachToRemote(IrSnackBar irSnackBar) {
        // The snack bar is attached to this screen's root view and also given to the handler.
        irSnackBar.attachView(false, rootView);
        presenter.setSnackBar(irSnackBar);
    }

    @Override
    public void setElvoViaItem(SmartKeyListener listener) {
        presenter.setKeyListener(listener);
    }

    @Override
    public View getContentView(){
        return contentLayout;
    }

    @Override
    public LinearLayout getButtonContainer(){
        return buttonsLayout;
    }

    @Override
    public RemoteInteractiveView getTouchView(){
        return interactiveView;
    }

    @Override
    public ImageView getAnimatedIcon(){
        return iconView;
    }

    @Override
    public View getBottomView(){ return closeView; }

    @Override
    public int getLayoutRes(){
        return layoutRes;
    }

    @Override
    public void refresh() {
        // Re-runs the handler's button-press handling for its current button.
        presenter.onButtonPressed();
    }

    @Override
    public void onStop() {}

    /**
     * A ScrollView is a FrameLayout, so it can be returned as that type.
     */
    @Override
    public FrameLayout getScrollView() {
        return scrollView;
    }

    @Override
    public RelativeLayout getRelativeContainer() {
        return overlayLayout;
    }

    @Override
    public void setCallback(DrawerController drawerController) {
        callbacks = drawerController;
    }

    @Override
    public ImageView getBackgroundImage() {
        return previewView;
    }

    @Override
    public void onNotConnected() {
        // setCallback must have been called before the handler can report a lost connection.
        callbacks.stopRemoteListUpdates();
    }
}
