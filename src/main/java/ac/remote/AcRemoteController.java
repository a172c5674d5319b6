/*
 * Coordinates the AC panel by holding the configured ranges, changing ACRemoteObj on each button
 * action, refreshing AcRemoteView and handing sends to RemoteKeyHandler. configure, called by
 * AcSettingsLoader, must run before the view reports ready, because onReady passes the mode list
 * to AcModeHandler and applies the current mode. The AI limits that AcModeHandler sets through
 * setMinLimit and setMaxLimit shape later degree steps.
 */
package ac.remote;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;

import java.util.Calendar;

import ads.interval.AdController;
import config.ConfigParser;
import app.remote.control.IrSnackBar;
import app.remote.control.RemoteKeyHandler;
import app.remote.ui3.SmartKeyListener;
import app.remote.ui2.ACRemoteViewHolder;
import com.threeplay.remotemanager.ui.RemoteController.ButtonInfo;

public class AcRemoteController implements AcRemoteHost, AcRemoteView.ReadyListener {

    /**
     * Records the time on ACTION_DOWN and sends on ACTION_UP only if less than 200 ms have passed,
     * so long presses send nothing. It returns false so the touch is not consumed.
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
                        triggerSend();
                    }
            }
            return false;
        }
    };
    private final AcRemoteView panelView;
    private final RemoteKeyHandler sender;
    private final ACRemoteObj remote;
    private final ACRemoteViewHolder config;
    private final AdController adController;
    private String[] modes;
    private int maxDegree;
    private int minDegree;
    /**
     * These are the active limits that degree steps check: the configured range in most modes, and
     * -2..2 in AI mode.
     */
    private int minLimit;
    private int maxLimit;
    private int maxFanPower;
    private int modeCount;
    private boolean ready;
    private final AcModeHandler modeHandler;

    public AcRemoteController(Context context, ACRemoteViewHolder viewHolder, ACRemoteObj remoteObj, ConfigParser parser, View root, AdController adController) {
        remote = remoteObj;
        panelView = new AcRemoteView(root, remote, context, this);
        sender = new RemoteKeyHandler(context, this, parser, remote);
        config = viewHolder;
        this.adController = adController;
        modeHandler = new AcModeHandler(this, panelView);
    }

    /**
     * For example, degree 30, maxLimit 30 and delta +1 give 31, which is above 30, so the result
     * is true.
     */
    private boolean isDegreeOutOfRange(int delta) {
        int val = remote.getDegree() + delta;
        return val > maxLimit || val < minLimit;
    }

    @Override
    public void onReady() {
        ready = true;
        modeHandler.setModeNames(modes);
        modeHandler.applyMode(remote);
        panelView.setPowerVisible(remote.isPoweredOn());
    }

    public boolean changeDegree(int step) {
        String modeName = modes[remote.getModeIdx()];
        // Wind mode without wind degrees has no temperature to change, so the step is refused.
        if (modeName.equals("W") && !remote.hasWindDegrees()) return false;
        // A step is refused only when the degree sits exactly on a limit and the step would leave
        // the range. With limits 16..30 at 30, +1 is refused and -1 is allowed.
        if (isAtLimit() && isDegreeOutOfRange(step)) return false;
        remote.setDegree(remote.getDegree() + step);
        panelView.updateDegree();
        panelView.flashIndicatorView();
        return true;
    }

    public boolean changeFanPower() {
        int next = remote.getFanPower() + 1;
        // Fan levels are 1-based and wrap around: with maxFanPower 4, level 4 goes back to 1.
        if (next > maxFanPower) next = 1;
        remote.setFanPower(next);
        panelView.updateFanIcon();
        panelView.flashIndicatorView();
        return true;
    }

    public boolean changeMode() {
        int next = remote.getModeIdx() + 1;
        // The mode index wraps to 0 after the last mode: with 4 modes, index 3 goes to 0.
        if (next > modeCount - 1) next = 0;
        remote.setModeIdx(next);
        // The view redraws the mode icons before applyMode resets the degree and limits, and
        // applyMode then redraws the degree and sign.
        panelView.updateMode();
        modeHandler.applyMode(remote);
        panelView.flashIndicatorView();
        return true;
    }

    public boolean togglePower() {
        remote.setPoweredOn(!remote.isPoweredOn());
        panelView.setPowerVisible(remote.isPoweredOn());
        return remote.isPoweredOn();
    }

    public boolean toggleSwing() {
        remote.setSwingOn(!remote.isSwingOn());
        return remote.isSwingOn();
    }

    /**
     * The active limits are reset to the full range, and the mode list also goes to the view and
     * the sender so that all three index the same list.
     */
    public void configure(int minDeg, int maxDeg, int maxFan, String[] modeList, String degType) {
        maxDegree = maxDeg;
        minDegree = minDeg;
        maxLimit = maxDegree;
        minLimit = minDegree;
        maxFanPower = maxFan;
        modeCount = modeList.length;
        modes = modeList;
        panelView.setConfig(modeList, degType, maxFan);
        sender.setModeNames(modeList);
    }

    /**
     * Only exact equality with a limit counts, so a degree already outside the active range is not
     * treated as being at a limit.
     */
    private boolean isAtLimit() {
        return remote.getDegree() == maxLimit || remote.getDegree() == minLimit;
    }

    @Override
    public void setPanelView(SmartKeyListener item) {
        sender.setKeyListener(item);
    }

    @Override
    public void layoutPanel(Rect area) {
        panelView.showPanel(area);
    }

    @Override
    public void setPanelSelection(boolean state, ButtonInfo info) {
        sender.setCurrentButton(state, info);
    }

    @Override
    public void saveRemote() {
        sender.saveFavorite();
    }

    @Override
    public void setIrSender(IrSnackBar snackBar) {
        sender.setSnackBar(snackBar);
    }

    @Override
    public View.OnTouchListener getTouchListener() {
        return touchListener;
    }

    public void triggerSend() {
        sender.onKeyPressed();
    }

    public AdController getAdController() {
        return adController;
    }

    public int getMaxDegree() {
        return maxDegree;
    }

    public int getMinDegree() {
        return minDegree;
    }

    public boolean isReady() {
        return ready;
    }

    @Override
    public void onDestroy() {
        panelView.release();
    }

    public void setMaxLimit(int val) {
        maxLimit = val;
    }

    public void setMinLimit(int val) {
        minLimit = val;
    }
}
