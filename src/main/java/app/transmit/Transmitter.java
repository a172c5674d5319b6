/*
 * Abstract base for signal senders, with a static factory. create logs the requested type and then
 * picks the implementation for it: two constants share ActualTransmitter, and Undefined or any
 * unlisted constant falls to DefaultTransmitter. Subclasses implement transmit and may override
 * release, which does nothing here.
 */
package app.transmit;

import android.content.Context;

import app.log.Logger;
import transmitters.ActualTransmitter;
import transmitters.DefaultTransmitter;
import transmitters.HtcTransmitter;
import transmitters.LgTransmitter;
import transmitters.LgWithOutDeviceTransmitter;
import transmitters.ObsoleteTransmitter;

public abstract class Transmitter {

	protected final Context context;
	protected final Logger logger;

	public static Transmitter create(TransmitterType type, Context context, Logger logger) {

		logger.logDebug("Get transmitter by type: " + type);

		// A null type still passes the log call above, but then makes this switch throw
		// NullPointerException.
		switch (type) {
			case Actual:
				return new ActualTransmitter(context, logger);

			case Obsolete:
				return new ObsoleteTransmitter(context, logger);

			case HTC:
				return new HtcTransmitter(context, logger);

			case LG:
				return new LgTransmitter(context, logger);

			case LG_WithOutDevice:
				return new LgWithOutDeviceTransmitter(context, logger);

			case LG_Actual:
				return new ActualTransmitter(context, logger);

			default:
				return new DefaultTransmitter(context, logger);
		}
	}

	public Transmitter(Context context, Logger logger) {
		this.context = context;
		this.logger = logger;
	}

	public abstract void transmit(TransmitInfo info);

	public void release() {
	}
}
