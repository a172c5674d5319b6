package devices;

import com.connectsdk.device.ConnectableDevice;

/**
 * A device found by Connect SDK discovery: its friendly name and IP address, and the SDK device
 * itself.
 */
public class ContactableDevice extends SmartDevice {

    private final ConnectableDevice device;

    public ContactableDevice(ConnectableDevice device) {
        // The name and IP are read once, here; a null device throws NullPointerException before
        // super completes.
        super(device.getFriendlyName(), device.getIpAddress());
        this.device = device;
    }

    public ConnectableDevice getDevice() {
        return device;
    }
}
