/*
 * Finds write_irsend on the irda service by reflection once, when the transmitter is made, and
 * invokes it for each transmission. Failures at either step are logged, not thrown.
 */
package transmitters;

import android.content.Context;

import java.lang.reflect.Method;

import app.log.Logger;
import app.transmit.TransmitInfo;
import app.transmit.Transmitter;

/**
 * Sends through the "irda" system service of Samsung phones before Android 4.4, whose
 * write_irsend takes one "frequency,cycle,cycle,..." string.
 */
public class ObsoleteTransmitter extends Transmitter {

	private final Object irdaService;
	private Method irWrite;

	public ObsoleteTransmitter(Context context, Logger logger) {
		super(context, logger);
		irdaService = context.getSystemService("irda");
		try {
			irWrite = irdaService.getClass().getMethod("write_irsend", String.class);
		} catch (Exception e) {
			logger.logError("No write_irsend on the irda service", e);
		}
	}

	@Override
	public void transmit(TransmitInfo info) {
		try {
			logger.logDebug("Transmit: " + info);
			// Only payload[0] is sent, so it must already hold the whole string in the format the
			// class comment gives.
			irWrite.invoke(irdaService, info.payload[0]);
		} catch (Exception e) {
			logger.logError("Transmit through the irda service failed", e);
		}
	}
}
