/*
 * Static helpers that write ints and longs into byte arrays, and read shorts and ints back, in
 * big- or little-endian order.
 */
package util.codec;

public class ByteOrder
{
	/**
	 * Returns the number of bytes written so callers can advance an offset. 0x01020304 is written
	 * as 01 02 03 04 here, and as 04 03 02 01 by writeIntLE.
	 */
	public static int writeIntBE(int n, byte[] buf, int offset) {
		buf[offset++] = (byte)(n>>24 & 0xff);
		buf[offset++] = (byte)(n>>16 & 0xff);
		buf[offset++] = (byte)(n>>8 & 0xff);
		buf[offset++] = (byte)(n & 0xff);
		return 4;
	}
	public static int writeIntLE(int n, byte[] buf, int offset) {
		buf[offset++] = (byte)(n & 0xff);
		buf[offset++] = (byte)(n>>8 & 0xff);
		buf[offset++] = (byte)(n>>16 & 0xff);
		buf[offset++] = (byte)(n>>24 & 0xff);
		return 4;
	}
	public static int writeLongLE(long n, byte[] buf, int offset) {
		// The low 32 bits are written first and the high 32 bits second, which gives eight
		// little-endian bytes.
		writeIntLE((int)(n & 0xffff_ffffL), buf, offset);
		writeIntLE((int)(n>>32 & 0xffff_ffffL), buf, offset + 4);
		return 8;
	}

	public static short readShortBE(byte[] b, int offset) {
		// Bytes FF FE read big-endian give 0xFFFE, which the short cast turns into -2.
		return (short) ((b[offset] & 0xff) << 8 |
				b[offset+1] & 0xff);
	}
	public static short readShortLE(byte[] b, int offset) {
		return (short) (b[offset] & 0xff |
				(b[offset+1] & 0xff) << 8);
	}

	public static int readIntLE(byte[] b, int offset) {
		return b[offset] & 0xff |
				(b[offset+1] & 0xff) << 8 |
				(b[offset+2] & 0xff) << 16 |
				(b[offset+3] & 0xff) << 24;
	}
}
