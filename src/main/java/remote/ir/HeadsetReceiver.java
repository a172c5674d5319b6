/*
 * Tracks whether headphones are plugged in and decides whether external IR may be switched on.
 * PlugReceiver reports plug changes through onPlugChanged, which stores them in a static flag.
 * That flag is shared by all instances and read by IrHandler through isHeadphonesPlugged.
 * toggleExternalIr uses the requested state and that flag to update prefs, IrHandler's mode and
 * auto-rotate.
 */
package remote.ir;

import android.content.Intent;
import android.content.IntentFilter;

import app.remote.ActivityUtils;
import util.PlugReceiver;
import app.remote7.AppStrings;
import app.remote7.MainController;

import analytics.Analytics;

public class HeadsetReceiver implements PlugReceiver.Listener {

    /**
     * False until the first plug callback arrives.
     */
    private static boolean headphonesPlugged;
    private final IntentFilter filter;
    private final PlugReceiver plugReceiver;
    private final MainController host;

    public HeadsetReceiver(MainController host) {
        filter = new IntentFilter(Intent.ACTION_HEADSET_PLUG);
        plugReceiver = new PlugReceiver(this);
        this.host = host;
    }

    @Override
    public void onPlugChanged(boolean isPlugged) {
        Analytics.log("Headphones plugged? " + isPlugged);
        headphonesPlugged = isPlugged;
    }

    public void toggleExternalIr(boolean state) {
        System.out.print("toggle clicked: " + state);
        if (state) {
            if (headphonesPlugged) {
                host.getPrefs().setExternalIrChecked(true);
                IrHandler.setHeadphonesPlugged(true);
                host.getOrientationLocker().setAutoRotate(true);
            } else {
                host.getDashboard().setIrSelected(false);
                host.getPrefs().setExternalIrChecked(false);
                host.getOrientationLocker().setAutoRotate(false);
                ActivityUtils.showToast(host.getContext(), host.getContext().getString(AppStrings.headphonesRequired));
            }
        } else {
            IrHandler.setHeadphonesPlugged(false);
            host.getPrefs().setExternalIrChecked(false);
            host.getOrientationLocker().setAutoRotate(false);
        }
    }

    public static boolean isHeadphonesPlugged() {
        return headphonesPlugged;
    }

    public IntentFilter getFilter() {
        return filter;
    }

    public PlugReceiver getPlugReceiver() {
        return plugReceiver;
    }
}
