/*
 * Holds the state of one air-conditioner remote: the target degree, the last degree above 2, fan
 * power, mode index, power and swing flags, and three capability flags. Construction fixes
 * remoteIdx, records the class's simple name as the type, fills every setting with its default and
 * sets the category to "ac". The capability flags only have setters that turn them on, so once set
 * they stay true for the object's life.
 */
package com.welvazo.generalremotelib.remotes.types;

import com.welvazo.generalremotelib.remotes.RemoteObj;
import com.welvazo.generalremotelib.remotes.typesinterfaces.RemoteObjectCallback;

public class ACRemoteObj extends RemoteObj {

    public static final String AI = "A";
    public static final String COLD= "C";
    public static final int DEFAULT_AI_DEGREE= 0;
    public static final int DEFAULT_DEGREE= 26;
    private static final int DEFAULT_FAN_POWER= 2;
    private static final boolean DEFAULT_POWER_STATE= false;
    private final boolean DEFAULT_HAS_WIND_DEGREES_STATE= false;
    private final boolean DEFAULT_HAS_DOUBLE_POWER_OFF_STATE= false;
    private final boolean DEFAULT_HAS_DOUBLE_CODES_STATE= false;
    private static final boolean DEFAULT_SWING_STATE= false;
    public static final String HOT= "H";
    private final int remoteIdx;
    public static final String TH_SIGN = "th";
    public static final String WIND= "W";
    /**
     * Always 0 as shown; switchToAIDegree copies it into degree.
     */
    private int AIDegree= 0;
    private int degree; /** The current desired degree set by the user */
    private int fanPower;
    private int lastKnownDegree;
    private int modeIdx;
    private boolean isPoweredOn;
    private boolean isSwingOn;
    private boolean hasWindDegrees;
    private boolean hasDoublePowerOff;
    private boolean hasDoubleCodes;

    public ACRemoteObj(String remoteId, int remoteIdx) {
        super(remoteId);
        this.type = getClass().getSimpleName();
        this.remoteIdx = remoteIdx;
        // degree has no initializer and is still 0 here, which equals DEFAULT_AI_DEGREE, so this
        // block runs on every construction. For example, a new object starts at degree 26 with fan
        // power 2 and powered off.
        if (this.degree == DEFAULT_AI_DEGREE) {
            degree = DEFAULT_DEGREE;
            lastKnownDegree = DEFAULT_DEGREE;
            fanPower = DEFAULT_FAN_POWER;
            isPoweredOn = DEFAULT_POWER_STATE;
            isSwingOn = DEFAULT_SWING_STATE;
            hasWindDegrees = DEFAULT_HAS_WIND_DEGREES_STATE;
            hasDoublePowerOff = DEFAULT_HAS_DOUBLE_POWER_OFF_STATE;
            hasDoubleCodes = DEFAULT_HAS_DOUBLE_CODES_STATE;
            category = "ac";
        }
    }

    public int getDegree() {
        return this.degree;
    }

    public int getFanPower() {
        return this.fanPower;
    }

    public int getLastKnownDegree() {
        return this.lastKnownDegree;
    }

    public int getModeIdx() {
        return this.modeIdx;
    }

    public int getRemoteIdx() { return remoteIdx; }

    /**
     * Dispatches straight to onAcRemote, without casting through the other remote types.
     */
    @Override
    public void getRemoteType(RemoteObjectCallback remoteObjectCallback) {
        remoteObjectCallback.onAcRemote(this);
    }

    public boolean hasDoubleCodes() {
        return this.hasDoubleCodes;
    }

    public boolean hasDoublePowerOff() {
        return this.hasDoublePowerOff;
    }

    public boolean hasWindDegrees() {
        return this.hasWindDegrees;
    }

    public boolean isPoweredOn() {
        return this.isPoweredOn;
    }

    public boolean isSwingOn() {
        return this.isSwingOn;
    }

    public void setDegree(int degree) {
        this.degree= degree;
        // lastKnownDegree only follows values above 2. setDegree(24) sets both fields to 24, while
        // a later setDegree(1) changes degree but keeps lastKnownDegree at 24.
        if (degree > 2) {
            this.lastKnownDegree = degree;
        }
    }

    public void setFanPower(int fanPower) {
        this.fanPower= fanPower;
    }

    public void setHasDoubleCodes() {
        this.hasDoubleCodes = true;
    }

    public void setHasDoublePowerOff() {
        this.hasDoublePowerOff = true;
    }

    public void setHasWindDegrees() {
        this.hasWindDegrees = true;
    }

    public void setModeIdx(int modeIdx) {
        this.modeIdx= modeIdx;
    }

    public void setPoweredOn(boolean isPoweredOn) {
        this.isPoweredOn= isPoweredOn;
    }

    public void setSwingOn(boolean isSwingOn) {
        this.isSwingOn= isSwingOn;
    }

    /**
     * Bypasses setDegree, so lastKnownDegree keeps the previous degree while degree becomes 0. On
     * a fresh object, lastKnownDegree stays 26.
     */
    public void switchToAIDegree() {
        this.degree= AIDegree;
    }
}
