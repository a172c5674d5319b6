package emitter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.ConsumerIrManager;
import android.os.Build;

import app.log.Logger;
import app.transmit.TransmitInfo;
import app.transmit.Transmitter;
import app.transmit.TransmitterType;
import transmitters.LgTransmitter;

/**
 * Finds the phone's IR emitter and sends through the transmitter made for it.
 */
public class IrEmitter {

	private final Activity activity;
	private final Logger logger;
	private Transmitter transmitter;

	public IrEmitter(Activity activity, Logger logger) {
		this.activity = activity;
		this.logger = logger;
	}

	/**
	 * The platform emitter comes first (LG_Actual on LG phones), then Samsung's old "irda"
	 * service, HTC's CIR service, and LG's QuickSet service (LG with LG's QRemote app, which keeps
	 * the devices, LG_WithOutDevice without it); Undefined when none is there.
	 */
	public TransmitterType getDevice() {
		ConsumerIrManager irManager = (ConsumerIrManager) activity.getSystemService(Context.CONSUMER_IR_SERVICE);
		// The check ignores case, so "LGE" and "lge" both count as LG.
		boolean lg = "LGE".equalsIgnoreCase(Build.MANUFACTURER);
		TransmitterType type;
		// The order matters: a phone with both the platform emitter and an older service always
		// gets the platform type.
		if (irManager != null && irManager.hasIrEmitter())
			type = lg ? TransmitterType.LG_Actual : TransmitterType.Actual;
		else if (activity.getSystemService("irda") != null)
			type = TransmitterType.Obsolete;
		else if (isInstalled("com.htc.cirmodule"))
			type = TransmitterType.HTC;
		else if (!activity.getPackageManager().queryIntentServices(new Intent(LgTransmitter.CONTROL_ACTION), 0).isEmpty())
			type = isInstalled("com.lge.qremote") ? TransmitterType.LG : TransmitterType.LG_WithOutDevice;
		else
			type = TransmitterType.Undefined;
		logger.logDebug("Detected IR device: " + type);
		return type;
	}

	private boolean isInstalled(String packageName) {
		try {
			activity.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Releases the previous transmitter and makes the one for this device.
	 */
	public void setDevice(TransmitterType type) {
		// The old transmitter is released before the new one is made, so only one is live at a
		// time.
		if (transmitter != null)
			transmitter.release();
		transmitter = Transmitter.create(type, activity, logger);
	}

	/**
	 * Runs before each emit: makes the transmitter for the detected device if setDevice has not
	 * run yet.
	 */
	public void reset() {
		// Detection runs once; later calls keep the current transmitter even if the hardware
		// changes.
		if (transmitter == null)
			setDevice(getDevice());
	}

	public void emit(TransmitInfo info) {
		// reset() or setDevice() must run first; until then transmitter is null.
		transmitter.transmit(info);
	}
}
