package pattern;

import app.log.Logger;
import app.transmit.TransmitInfo;
import app.transmit.TransmitterType;

/**
 * Turns a pattern into what the transmitter of the given type sends: the HTC service takes carrier
 * cycles, the obsolete "irda" service one "frequency,cycle,cycle,..." string, every other type
 * intervals in microseconds.
 */
public class TransmitBuilder {

	private final Logger logger;
	private final TransmitterType type;

	public TransmitBuilder(Logger logger, TransmitterType type) {
		this.logger = logger;
		this.type = type;
	}

	public TransmitInfo build(PatternSeries series) {
		TransmitInfo info;
		switch (type) {
			case HTC:
				// Values are carrier cycles at the series frequency.
				info = new TransmitInfo(series.frequency, series.convert(PatternType.Cycles).pattern);
				break;

			case Obsolete:
				StringBuilder payload = new StringBuilder();
				payload.append(series.frequency);
				// For example, 38028 Hz and cycles 342, 171 give "38028,342,171"; an empty pattern
				// gives just the frequency.
				for (int value : series.convert(PatternType.Cycles).pattern) {
					payload.append(',');
					payload.append(value);
				}
				// The pattern slot holds the whole string as its only element.
				info = new TransmitInfo(series.frequency, new Object[]{payload.toString()});
				break;

			default:
				info = new TransmitInfo(series.frequency, series.convert(PatternType.Intervals).pattern);
				break;
		}
		logger.logDebug("Built for " + type + ": " + info);
		return info;
	}
}
