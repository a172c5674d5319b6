/*
 * Looks up the platform IR service once, when the transmitter is made, and passes each
 * transmission's frequency and timing pattern straight to it after logging the info.
 */
package transmitters;

import android.content.Context;
import android.hardware.ConsumerIrManager;

import app.log.Logger;
import app.transmit.TransmitInfo;
import app.transmit.Transmitter;

/**
 * Sends through the platform's ConsumerIrManager; the timings are in microseconds.
 */
public class ActualTransmitter extends Transmitter {

	private final ConsumerIrManager irManager;

	public ActualTransmitter(Context context, Logger logger) {
		super(context, logger);
		irManager = (ConsumerIrManager) context.getSystemService(Context.CONSUMER_IR_SERVICE);
	}

	@Override
	public void transmit(TransmitInfo info) {
		logger.logDebug("Transmit: " + info);
		// The frequency is the carrier in hertz, and the pattern alternates on and off durations.
		irManager.transmit(info.frequency, info.timings);
	}
}
