/*
 * Turns AC remote button presses into changes of the AcRemoteController state and IR sends through
 * an AcIrHandler built from the same config and remote. Callers store the button with
 * setCurrentButton(true, ...) and then call onKeyPressed. setSnackBar must be called before that,
 * since every accepted press updates the bar.
 */
package app.remote.control;

import android.content.Context;
import android.os.Vibrator;

import ac.remote.AcIrHandler;
import ac.remote.AcRemoteController;
import config.ConfigParser;
import app.prefs.AppPrefs;
import app.remote.filter.RemoteStore;
import app.remote.ui3.SmartKeyListener;
import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;

/**
 * Decides what to do with the AC remote, based on which button was pressed.
 */
public class RemoteKeyHandler {
    private final ACRemoteObj remote;
    private final AcIrHandler commandSender;

    private IrSnackBar snackBar;
    private SmartKeyListener keyListener;
    private ButtonInfo currentButton;
    private final AcRemoteController remoteState;
    private Vibrator vibrator;

    public RemoteKeyHandler(Context context, AcRemoteController remoteState, ConfigParser parser, ACRemoteObj remoteObj) {
        commandSender = new AcIrHandler(context, parser, remoteObj);
        this.remoteState = remoteState;
        remote = remoteObj;
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
    }

    /**
     * Shared after-send feedback: an ad controller action, an optional 80 ms vibration and a show
     * request to the snack bar.
     */
    private void onKeySent() {
        refreshState();
        vibrateIfEnabled();
        snackBar.updateVisibility(true);
    }

    private void refreshState() {
        if (remoteState.getAdController() != null) {
            remoteState.getAdController().onAction();
        }
    }


    private void vibrateIfEnabled() {
        if (AppPrefs.getInstance().isVibrate()) {
            vibrator.vibrate(80);
        }
    }

    /**
     * The key listener hears every press, including presses that are dropped below.
     */
    public void onKeyPressed() {
        if (keyListener != null) {
            keyListener.onKeyPressed(currentButton.name);
        }
        // While the remote is off only "power" gets through, and nothing passes until the
        // controller is ready; for example "temp_up" on a powered-off remote returns here.
        if ((!remote.isPoweredOn() && !currentButton.name.equals("power"))
                || !remoteState.isReady()) {
            return;
        }

        snackBar.updateVisibility(true);
        boolean needSend = false;
        // The temperature, mode and fan cases send only when the controller returns true; swing
        // and power run onKeySent whatever the result, and a name not listed leaves needSend false
        // so nothing is sent.
        switch (currentButton.name) {
            case "temp_up":
                needSend = remoteState.changeDegree(1);
                break;
            case "temp_down":
                needSend = remoteState.changeDegree(-1);
                break;
            case "mode":
                needSend = remoteState.changeMode();
                break;
            case "fan_speed":
                needSend = remoteState.changeFanPower();
                break;
            case "swing":
                needSend = commandSender.toggleSwing(remoteState.toggleSwing());
                onKeySent();
                break;
            case "power":
                needSend = commandSender.togglePower(remoteState.togglePower());
                onKeySent();
                break;
        }
        // Feedback runs before the state is sent.
        if (needSend) {
            onKeySent();
            commandSender.sendCurrentState();
        }
    }

    /**
     * The last-used remote is always stored, and it joins the favourites store only when flagged
     * as a favourite.
     */
    public void saveFavorite() {
        AppPrefs.getInstance().setLastRemote(remote);
        if (remote.isFav()) {
            RemoteStore.getInstance().addFavorite(remote);
        }
    }

    /**
     * The button is replaced only when pressed is true; otherwise the previous one stays current.
     */
    public void setCurrentButton(boolean pressed, ButtonInfo button) {
        if(pressed)
            currentButton = button;
    }

    public void setModeNames(String[] names) {
        commandSender.setModeNames(names);

    }

    public void setKeyListener(SmartKeyListener listener) {
        keyListener =listener;

    }


    public void setSnackBar(IrSnackBar snackBar) {
        this.snackBar = snackBar;
    }
}
