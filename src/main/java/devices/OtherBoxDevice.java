package devices;

import android.content.Context;

/**
 * The entry for a box that the scan did not find: it has no IP address, so choosing it asks for
 * one.
 */
public class OtherBoxDevice extends SmartDevice {

    public OtherBoxDevice(Context context) {
        // The IP is an empty string, never null, so callers test for emptiness rather than null.
        super("Other box (enter its IP address)", "");
    }
}
