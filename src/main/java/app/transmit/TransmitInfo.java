/*
 * Immutable description of one transmission: a frequency plus either a timings array or a payload
 * array; each constructor sets one of the two and leaves the other null.
 */
package app.transmit;

public class TransmitInfo {

	public final Object[] payload;

	public final int frequency;
	//Can be null if payload is not null
	public final int[] timings;

	public TransmitInfo(int frequency, int[] timings) {
		this.frequency = frequency;
		this.timings = timings;
		this.payload = null;
	}
	
	public TransmitInfo(int frequency, Object[] payload) {
		this.frequency = frequency;
		this.timings = null;
		this.payload = payload;
	}

	/**
	 * With frequency 100 and timings {1, 2} this yields "TransmitInfo [100]:  Count:2: , 1, 2".
	 * When timings is null, only the first payload element is printed.
	 */
	@Override
	public String toString() {

		StringBuilder str = new StringBuilder("TransmitInfo [");
		str.append(frequency);
		str.append("]: ");

		if (timings != null) {
			str.append(" Count:");
			str.append(timings.length);
			str.append(": ");
			for (int value : timings) {
				str.append(", ");
				str.append(value);
			}
		} else {
			str.append(payload[0].toString());
		}

		return str.toString();
	}
}
