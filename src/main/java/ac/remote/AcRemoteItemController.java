/*
 * Hosts a panel whose buttons send their own stored codes directly instead of building them from
 * AC state. setPanelSelection records the chosen button, and a quick tap shorter than 200 ms sends
 * that button's name and text through IrHandler after notifying the key listener and the ad
 * controller. saveRemote records the remote as the last one used and also stores it as a favourite
 * when it is flagged. Layout and teardown do nothing here.
 */
package ac.remote;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;

import java.util.Calendar;

import ads.interval.AdController;
import remote.ir.IrHandler;
import app.prefs.AppPrefs;
import app.remote.filter.RemoteStore;
import app.remote.control.IrSnackBar;
import app.remote.ui3.SmartKeyListener;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;

public class AcRemoteItemController implements AcRemoteHost {
    private final ACRemoteObj remote;
    private final AdController adController;
    private final Context context;

    private IrSnackBar sender;
    private ButtonInfo selection;
    private SmartKeyListener panelView;

    /**
     * Tap detection works as in AcRemoteController: time is taken on ACTION_DOWN, and sendActivate
     * runs on ACTION_UP if less than 200 ms have passed. It returns false so the event is not
     * consumed.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {
        private long now;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    now = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long passed = Calendar.getInstance().getTimeInMillis() - now;
                    if (passed < 200) {
                        sendActivate();
                    }
            }
            return false;
        }
    };

    public AcRemoteItemController(ACRemoteObj remoteObj, Context context, AdController adController) {
        remote = remoteObj;
        this.context = context;
        this.adController = adController;
    }

    /**
     * Needs a selection and a snack bar already set; panelView and adController are checked for null,
     * those two are not.
     */
    private void sendActivate() {
        if (panelView != null) {
            // The key listener is told which button was pressed before the ad controller is
            // notified and the code is sent.
            panelView.onKeyPressed(selection.name);
        }
        if (adController != null) {
            adController.onAction();
        }
        // The snack bar is shown before the code is sent.
        sender.updateVisibility(true);
        IrHandler.getInstance().sendIr(selection.name, selection.text, context);
    }

    @Override
    public void saveRemote() {
        // The last remote is recorded every time; the favourite list changes only when the remote
        // is flagged.
        AppPrefs.getInstance().setLastRemote(remote);
        if (remote.isFav()) {
            RemoteStore.getInstance().addFavorite(remote);
        }
    }

    @Override
    public void setPanelView(SmartKeyListener item) {
        panelView = item;
    }

    @Override
    public void layoutPanel(Rect area) {

    }

    @Override
    public void setPanelSelection(boolean state, ButtonInfo info) {
        // A deselect event (state false) is ignored, so selection keeps the last button that was
        // selected.
        if (state) {
            selection = info;
        }
    }

    @Override
    public void setIrSender(IrSnackBar snackBar) {
        sender = snackBar;
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    @Override
    public void onDestroy() {

    }
}
