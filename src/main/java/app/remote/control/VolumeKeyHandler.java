/*
 * Turns taps on remote buttons into IR sends through the IrHandler singleton. The public touch
 * listener times each touch and calls onButtonPressed for taps shorter than 200 ms.
 * onButtonPressed reads the button stored by setCurrentButton, picks the command text and sends it
 * with the button name. Volume keys can be redirected to device commands from the config, and
 * while an "_alt_" button is active every command is looked up with that suffix. After each send
 * it reports an ad action, asks the snack bar to show and may vibrate, so setSnackBar must be
 * called before the first tap.
 */
package app.remote.control;

import android.content.Context;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;

import java.util.Arrays;
import java.util.Calendar;

import ads.interval.AdController;
import config.ConfigParser;
import remote.ir.IrHandler;
import app.keys.RemoteKeys;
import app.prefs.AppPrefs;
import app.remote.ui2.ActualRemoteFragment;
import app.remote.ui3.SmartKeyListener;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;

/**
 * Sends the command of the pressed button. Volume keys may use the stored device commands,
 * and "_alt_" buttons switch the alternative key set on and off.
 */

public class VolumeKeyHandler{
    private final Context context;
    /**
     * Returns false so the touch is never consumed and the view's own handling still runs; with
     * wall-clock millis, a 150 ms press sends and a 250 ms press does nothing.
     */
    public View.OnTouchListener touchListener = new View.OnTouchListener() {

        private long tStart;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    tStart = Calendar.getInstance().getTimeInMillis();
                    break;
                case MotionEvent.ACTION_UP:
                    long duration = Calendar.getInstance().getTimeInMillis() - tStart;
                    if (duration < 200) {
                        onButtonPressed();
                    }
                    break;
            }
            return false;
        }
    };
    private final ConfigParser config;
    private String altSuffix;

    private ButtonInfo currentButton;
    private Vibrator vibrator;
    private IrSnackBar snackBar;
    private NotConnectedListener notConnectedListener;
    private SmartKeyListener keyListener;
    private final AdController adController;


    public VolumeKeyHandler(NotConnectedListener notConnectedListener, Context context, AdController adController, ConfigParser config) {
        this.notConnectedListener = notConnectedListener;
        this.config = config;
        this.adController = adController;
        this.context = context;
        vibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);

    }

    /**
     * A config value counts as set only when it is present and non-empty.
     */
    private boolean isMuteSet() {
        return config.getValue("device_mute") != null && !config.getValue("device_mute").equals("");
    }

    private boolean isVolumeUpSet() {
        return config.getValue("device_vol+") != null && !config.getValue("device_vol+").equals("");
    }

    /**
     * Looks up keyName plus the active suffix and falls back to defaultValue when absent; for
     * example, with suffix "_alt_b" a "power" button reads "power_alt_b". With no suffix it
     * returns the key name itself, though onButtonPressed calls it only while a suffix is active.
     */
    private String resolveCommand(String keyName, String defaultValue) {
        if (altSuffix == null) {
            return keyName;
        }
        String res = config.getValue(keyName+ altSuffix);
        if (res ==null) {
            return defaultValue;
        } else {
            return res;
        }
    }

    public void onButtonPressed() {
        String cmd;
        ButtonInfo info = currentButton;
        cmd = info.text;
        String name = info.name;
        if (keyListener != null) {
            keyListener.onKeyPressed(name);
        }

        // Volume keys are blocked until volume setup has been done once; the not-connected
        // listener is told instead and nothing is sent.
        if (Arrays.asList(RemoteKeys.volumeKeys).contains(name)) {
            if (!AppPrefs.getInstance().isVolSetOnce()) {
                notConnectedListener.onNotConnected();
                return;
            }
            // Device commands replace the button text only when the current TV matches the stored
            // category and device_vol+ is configured; mute also needs device_mute.
            if (AppPrefs.getInstance().getCurrentTV() != null && AppPrefs.getInstance().getCurrentTV().equals(ActualRemoteFragment.storedCategory) && isVolumeUpSet()) {
                if (info.name.equals("+vol")) {
                    cmd = getSetting("device_vol+");
                } else if (info.name.equals("-vol")) {
                    cmd = getSetting("device_vol-");
                } else if (isMuteSet() && info.name.equals("tv_mute")) {
                    cmd = getSetting("device_mute");
                }
            }
        } else if (info.name.startsWith("_alt_")) {
            // Tapping the active alt button again turns it off, and tapping a different one
            // switches to it; the alt tap itself is still sent below.
            if (!info.name.equals(altSuffix)) {
                altSuffix = info.name;
            } else {
                altSuffix = null;
            }
        }

        // Runs after the volume substitution, so while an alt set is active it replaces any device
        // command with the suffixed lookup or the button text.
        if (altSuffix != null) {
            cmd = resolveCommand(info.name, info.text);
        }

        // Receives both the button name and the resolved command text.
        IrHandler.getInstance().sendIr(info.name, cmd, context);

        if (adController != null) {
            adController.onAction();
        }

        snackBar.updateVisibility(true);
        if(AppPrefs.getInstance().isVibrate()) {
            vibrator.vibrate(80);
        }
    }

    private String getSetting(String settingName) {
        return config.getValue(settingName);
    }


    /**
     * Only a pressed event replaces the stored button; onButtonPressed reads whatever was stored
     * last, so one must be set before the first tap.
     */
    public void setCurrentButton(boolean pressed, ButtonInfo button) {
        if (pressed)
            currentButton = button;
    }

    public void setKeyListener(SmartKeyListener listener) {
        keyListener = listener;
    }

    public void setSnackBar(IrSnackBar snackBar) {
        this.snackBar = snackBar;
    }

    public interface NotConnectedListener {
        public void onNotConnected();
    }

}
