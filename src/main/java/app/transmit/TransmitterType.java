/*
 * Kinds of transmitter that Transmitter.create maps to implementations; Undefined takes its
 * default branch.
 */
package app.transmit;

public enum TransmitterType {

	Undefined,
	Obsolete,
	Actual,
	HTC,
	LG,
	LG_WithOutDevice,
	LG_Actual
}
