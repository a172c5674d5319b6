package transmitters;

import android.content.Context;

import app.log.Logger;

/**
 * LG's UEI QuickSet service on a phone without LG's QRemote app, which keeps the devices: only the
 * control interface is bound, with no setup session.
 */
public class LgWithOutDeviceTransmitter extends LgTransmitter {

	public LgWithOutDeviceTransmitter(Context context, Logger logger) {
		// false skips binding setup, so no ready callback, activation or session happens.
		super(context, logger, false);
	}
}
