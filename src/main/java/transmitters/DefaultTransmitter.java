package transmitters;

import android.content.Context;

import app.log.Logger;
import app.transmit.TransmitInfo;
import app.transmit.Transmitter;

/**
 * The phone has no emitter this app knows: a transmission is only logged.
 */
public class DefaultTransmitter extends Transmitter {

	public DefaultTransmitter(Context context, Logger logger) {
		super(context, logger);
	}

	@Override
	public void transmit(TransmitInfo info) {
		// Nothing is sent and the caller gets no error; the only sign is this warning.
		logger.logWarning("No IR emitter, not sent: " + info);
	}
}
