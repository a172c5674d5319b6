package transmitters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.htc.htcircontrol.HtcIrData;

import app.log.Logger;
import app.transmit.TransmitInfo;
import app.transmit.Transmitter;
import vellevo.IrRemoteClient;

/**
 * Sends through HTC's CIR control service; the timings are carrier cycles. The service is started
 * and bound when the transmitter is made, and a send before it is bound is dropped by the client.
 */
public class HtcTransmitter extends Transmitter {

	private final IrRemoteClient client;

	public HtcTransmitter(Context context, final Logger logger) {
		super(context, logger);
		// Service replies come in on the main looper and are only logged. Returning true marks
		// each message as handled.
		client = new IrRemoteClient(context, new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				logger.logDebug("HTC CIR reply: " + msg.what + " (" + msg.arg1 + ", " + msg.arg2 + ")");
				return true;
			}
		}));
		// Started once, here. Sends made before the service is bound are dropped by the client.
		client.start();
	}

	@Override
	public void transmit(TransmitInfo info) {
		logger.logDebug("Transmit: " + info);
		client.transmitIrCommand(new HtcIrData(1, info.frequency, info.timings), false);
	}
}
