/*
 * Binds one remote to its layout and picks a touch controller for it, built from the remote's
 * stored configuration. The fragment calls bindRemote first, then findViews, then setupRemote, and
 * only then attachToRemote and setElvoViaItem. bindRemote records the content view, looks up the
 * remote's info and turns on capability flags on the remote object from keys present in its
 * config. setupRemote chooses between a full panel controller and an item controller. The views
 * found here are handed back to the fragment through the getters so it can place ads and icons.
 */
package app.remote.ui2;

import android.app.Activity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.ViewCompat;

import ac.remote.AcRemoteController;
import ac.remote.AcRemoteHost;
import ac.remote.AcRemoteItemController;
import ac.remote.AcSettingsLoader;
import ads.interval.AdController;
import config.ConfigParser;
import app.remote.RemoteManager;
import app.drawer.DrawerController;
import app.remote.control.IrSnackBar;
import remotedata.RemoteInfo;
import app.remote7.AppIds;
import app.remote7.LayoutRes;
import app.remote.ui3.SmartKeyListener;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;
import com.threeplay.remotemanager.ui.RemoteInteractiveView;

public class ACRemoteViewHolder implements RemoteViewHolder {
    private View contentView;
    private int layoutRes = LayoutRes.acRemote;
    private RemoteInteractiveView touchView;
    private AcRemoteHost touchHandler;
    private ImageView iconTop;
    private ScrollView scrollView;
    private ImageView iconBottom;
    /**
     * Runs once, on the first global layout after setupRemote finds the display rect still
     * zero-wide. It lays out the panel with the measured rect and removes itself so later layout
     * passes do not lay out again. It reads touchHandler, which is always assigned before the
     * listener is registered.
     */
    ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            touchHandler.layoutPanel(touchView.getACDisplayRect());
            touchView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    };
    private RelativeLayout relativeContainer;
    private ConstraintLayout constraintContainer;
    private LinearLayout linearContainer;
    private RelativeLayout relativeLayout;
    private RemoteInfo remoteInfo;
    private ACRemoteObj acRemote;
    private DrawerController callback;
    private View bottomView;
    /**
     * Only checks whether each key is present, never its value. Either wind key is enough for wind
     * degrees, both power-off keys are needed for double power-off, and one key gives double
     * codes. acRemote must already be set, which bindRemote does just before calling this.
     */
    private void applyCapabilityFlags() {
        if (remoteInfo == null || remoteInfo.getConfig() == null) return;
        if (remoteInfo.getConfig().find("W20F1") != null ||
                remoteInfo.getConfig().find("W20F10") != null) {
            acRemote.setHasWindDegrees();
        }
        if (remoteInfo.getConfig().find("power_off_1") != null &&
                remoteInfo.getConfig().find("power_off_2") != null) {
            acRemote.setHasDoublePowerOff();
        }
        if (remoteInfo.getConfig().find("double_codes") != null) {
            acRemote.setHasDoubleCodes();
        }
    }

    /**
     * Every lookup goes through contentView, so bindRemote must run first.
     */
    @Override
    public void findViews() {
        relativeLayout = contentView.findViewById(AppIds.acRootLayout);
        touchView = contentView.findViewById(AppIds.acRemoteView);
        iconTop = contentView.findViewById(AppIds.smartIcon);
        scrollView = contentView.findViewById(AppIds.acScrollView);
        iconBottom = contentView.findViewById(AppIds.acMenuIcon);
        relativeContainer = contentView.findViewById(AppIds.acAdContainer);
        linearContainer = contentView.findViewById(AppIds.adLayout);
        // Forces left-to-right on the root so the remote's drawn layout is not mirrored under
        // right-to-left locales.
        ViewCompat.setLayoutDirection(relativeLayout, ViewCompat.LAYOUT_DIRECTION_LTR);
        constraintContainer = contentView.findViewById(AppIds.adFrame);
        bottomView = contentView.findViewById(AppIds.adSpacer);
    }

    @Override
    public void bindRemote(RemoteObj remoteObj, View contentView) {
        // The fragment picks this holder only when the remote's type equals ACRemoteObj's simple
        // name, so the cast matches that choice.
        acRemote = (ACRemoteObj) remoteObj;
        this.contentView = contentView;
        // Can be null when the manager has no info for this id; applyCapabilityFlags and
        // setupRemote both check for that.
        remoteInfo = RemoteManager.getManager().getRemoteInfo(remoteObj.getRemoteId());
        applyCapabilityFlags();
    }

    @Override
    public void setupRemote(Activity activity, final AdController adController) {
        // A config holding max_degree gets the full panel controller with its settings loaded. A
        // missing remote info or a config without that key falls back to the item controller.
        if(remoteInfo != null && hasMaxDegree(remoteInfo.getConfig()))
        {
            touchHandler = new AcRemoteController(activity, this,  acRemote,
                    remoteInfo.getConfig(), contentView, adController);
            AcSettingsLoader.loadSettings(remoteInfo.getConfig(), (AcRemoteController) touchHandler);
            // A zero width means the touch view has not been measured yet, so panel layout waits
            // for the global layout listener.
            if (touchView.getACDisplayRect().width() == 0) {
                touchView.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
            } else {
                touchHandler.layoutPanel(touchView.getACDisplayRect());
            }
        }else{
            touchHandler = new AcRemoteItemController(acRemote, activity, adController);
        }

        // Both branches assign touchHandler, so a touch listener is always installed. touchView
        // must already have been found by findViews.
        touchView.setOnTouchListener(touchHandler.getTouchListener());
    }

    @Override
    public void updateRemoteState(boolean pressed, ButtonInfo currentButton) {
        // touchHandler stays null until setupRemote has run.
        if (touchHandler == null) return;
        touchHandler.setPanelSelection(pressed, currentButton);
    }

    @Override
    public void onDestroyView() {
        // Drops the view references so the destroyed layout can be collected. The controller is
        // told to destroy itself, but the field still holds it.
        relativeLayout = null;
        touchView = null;
        iconTop = null;
        scrollView = null;
        iconBottom = null;
        relativeContainer = null;
        contentView = null;
        if (touchHandler != null) touchHandler.onDestroy();
        constraintContainer = null;
        bottomView = null;
    }

    @Override
    public void onStop() {
        if(touchHandler == null) return;
        // Lets the controller store the remote's current state when the fragment stops.
        touchHandler.saveRemote();
    }

    @Override
    public void attachToRemote(IrSnackBar remoteController) {
        // Needs setupRemote to have run first, because touchHandler is dereferenced here without a
        // check.
        remoteController.attachView(false, contentView);
        touchHandler.setIrSender(remoteController);
    }

    private boolean hasMaxDegree(ConfigParser configParser) {
        return configParser.find("max_degree") != null;
    }

    @Override
    public void setElvoViaItem(SmartKeyListener elvoVia) {
        touchHandler.setPanelView(elvoVia);
    }

    /**
     * Returns the ad frame, not the bound content view. The fragment makes it visible when an ad
     * loads.
     */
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
        return bottomView;
    }

    @Override
    public int getLayoutRes() {
        return layoutRes;
    }

    /**
     * Does nothing for this layout; button changes reach the controller through updateRemoteState.
     */
    @Override
    public void refresh() {
    }

    /**
     * ScrollView extends FrameLayout, so it fits this return type. The fragment sets its bottom
     * padding to make room for the ad.
     */
    @Override
    public FrameLayout getScrollView() {
        return scrollView;
    }

    @Override
    public RelativeLayout getRelativeContainer() {
        return relativeContainer;
    }

    @Override
    public void setCallback(DrawerController callback) {
        this.callback = callback;
    }

    /**
     * Returns the menu icon, on which the fragment installs its click and long-click listeners.
     */
    @Override
    public ImageView getBackgroundImage() {
        return iconBottom;
    }
}
