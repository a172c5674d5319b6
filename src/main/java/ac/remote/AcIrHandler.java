/*
 * Builds a key name from the ACRemoteObj state, reads the value stored under that key in
 * ConfigParser, and passes both to the IrHandler singleton. setModeNames must run before any state
 * send or any double-code swing send, because buildHexName indexes modeNames by the remote's mode
 * index. Powering on sends the power_on key and then the full state; powering off sends one or two
 * off keys, depending on the remote.
 */
package ac.remote;

import android.content.Context;
import android.util.Log;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;

import config.ConfigParser;
import remote.ir.IrHandler;

/**
 * Turns remote state into key names, looks them up in the config and hands the result to IrHandler.
 */
public class AcIrHandler {
    private final ConfigParser configParser;
    private final ACRemoteObj remote;
    private final Context context;
    private String[] modeNames;
    private String separator = "F";
    private String powerOnCode = "power_on";
    private final String powerOff1Code = "power_off_1";
    private final String powerOff2Code = "power_off_2";
    private String powerOffCode = "power_off";
    private String swingOnCode = "swing_on";
    private String swingOffCode = "swing_off";

    public AcIrHandler(Context context, ConfigParser configParser, ACRemoteObj remote) {
        this.configParser = configParser;
        this.remote = remote;
        this.context = context;
    }

    /**
     * The name is the mode letter, then the degree (left out for W when the remote has no wind
     * degrees), then the separator, then the fan power, then a swing bit on double-code remotes.
     * For example, C at 24 degrees, fan 2, double codes with swing on gives "C24F21"; W without
     * wind degrees at fan 3 gives "WF3".
     */
    private String buildHexName() {
        String modeName = modeNames[remote.getModeIdx()];
        String hexName = modeName;
        String degree = "" + remote.getDegree();
        hexName += ("W".equals(modeName) && !remote.hasWindDegrees() ? "" : degree) + separator + remote.getFanPower();
        if (remote.hasDoubleCodes()) {
            hexName += remote.isSwingOn() ? 1 : 0;
        }
        Log.d("acIrhandler", "hexName: " + hexName);
        return hexName;
    }

    private void sendCode(String keyName) {
        String value = configParser.getValue(keyName);
        IrHandler.getInstance().sendIr(keyName, value, context);
    }

    public void sendCurrentState() {
        String hexName = buildHexName();
        sendCode(hexName);
    }

    /**
     * This returns false whichever branch runs, so callers cannot use the result as the new power
     * state.
     */
    public boolean togglePower(boolean isOn) {
        if (isOn) {
            sendCode(powerOnCode);
            sendCurrentState();
        } else {
            if (remote.hasDoublePowerOff()) {
                sendCode(powerOff1Code);
                sendCode(powerOff2Code);
            } else {
                sendCode(powerOffCode);
            }
        }
        return false;
    }

    public boolean toggleSwing(boolean isOn) {
        // On double-code remotes the swing bit is part of the state name, so the whole state key
        // is sent in place of a separate swing_on or swing_off key.
        String swingKey = remote.hasDoubleCodes() ? buildHexName() : (isOn ? swingOnCode : swingOffCode);
        sendCode(swingKey);
        return false;
    }

    public void setModeNames(String[] names) {
        this.modeNames = names;
    }
}
