package util.codec;

import java.io.PrintStream;

/**
 * Hex dump helpers.
 */
public class HexDump
{
	private static final String _lineSeparator =
			System.getProperty("line.separator");
	/**
	 * Each line is 74 chars plus the separator: 5 offset digits, ':', 16 × " XX", two spaces, '|',
	 * 16 chars, '|'.
	 */
	private static final int _lineSeparatorLength = _lineSeparator.length();
	/**
	 * 48 blanks, enough for 16 missing bytes at 3 columns each.
	 */
	private static final char [] _blankChars =
		{
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' ',
		' ', ' ', ' ', ' ', ' ', ' ', ' ', ' '
		};
	/**
	 * for hex rendering, each line will have _bytes_per_line
	 * bytes
	 */

	private static final int _bytes_per_line = 16;

	/**
	 * for hex rendering, chars to be used to represent the
	 * byte values
	 */

	public static final char [] HEX_DIGITS =
		{
		'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A',
		'B', 'C', 'D', 'E', 'F'
		};

	/**
	 * Prints a hex dump of a byte range: offset, hex bytes and printable
	 * characters, 16 bytes per line.
	 *
	 * @param stream the PrintStream to which the output
	 *               is to be written
	 * @param array the bytes to dump
	 * @param offset index of the first byte to dump
	 * @param maxlen number of bytes to dump
	 */
 
	public static void dump(PrintStream stream, final byte [] array, final int offset,
			final int maxlen)
	{
		// Without this the do-while would emit one blank line. Negative maxlen throws on
		// allocation.
		if (maxlen == 0)
			return;
			
		final int remainder = maxlen % _bytes_per_line;
		final int blockCount = maxlen / _bytes_per_line;
		final int lineCount = (remainder != 0)? blockCount + 1 : blockCount;			
		
		final char[] canonical = new char[ lineCount * (_lineSeparatorLength + 74) ];
		final char [] buffer = new char[ _bytes_per_line ];
		int index = 0;
		int position = 0;
		do
		{
			// The offset is relative to the offset argument and keeps only its low 5 hex digits.
			writeHex( index, canonical, position, 5);
			position += 5;
			canonical[ position++ ] = ':';
			do
			{
				// Reached only on a partial last line. When maxlen is a multiple of 16 the outer
				// loop ends first.
				if ( index == maxlen )
				{
					// pad the last, partial line
					final int b = _bytes_per_line - remainder;
					System.arraycopy(_blankChars, 0, canonical, position, b * 3);
					position += b * 3;
					System.arraycopy(_blankChars, 0, buffer, remainder, b);
					break;
				}

				canonical[ position++ ] = ' ';

				int		value = array[ offset + index ] & 0xFF;
				writeHex(value, canonical, position, 2);
				position += 2;

				// ISO control chars (0x00–0x1F, 0x7F–0x9F) print as '.', and other Latin-1 values
				// print as themselves.
				if ( ( value >= 0 ) && ( ! Character.isISOControl( ( char ) value ) ) )
				{
					buffer[ index % _bytes_per_line ] = ( char ) value;
				}
				else
				{
					buffer[ index % _bytes_per_line ] = '.';
				}
				index++;
			} while ( index % _bytes_per_line != 0 );
			canonical[position++] = ' ';
			canonical[position++] = ' ';
			canonical[position++] = '|';
			System.arraycopy(buffer, 0, canonical, position, _bytes_per_line);
			position += _bytes_per_line;
			canonical[position++] = '|';    		
			_lineSeparator.getChars(0, _lineSeparatorLength, canonical, position);
			position += _lineSeparatorLength;    	
		} while ( index < maxlen );
		// println adds one more line separator after the last line.
		stream.println(canonical);
	}

	/**
	 * Writes right to left and keeps only the low count digits: 0x1A with count 4 gives "001A".
	 * Unsigned shift keeps negative values from refilling with sign bits. Positions past the
	 * buffer end are skipped.
	 */
	public static void writeHex(int value, char[] buffer, int position, int count) {
		while (count > 0) {
			if (position + count-1 < buffer.length) {
				buffer[position + count-1] = HEX_DIGITS[value & 0xf];
			}
			if (value != 0)
				value = value >>> 4;
			count--;
		}
	}

	/**
	 * Create a hex string for a given int
	 *
	 * @param value the int for which the String is desired
	 * @param length # of characters requested
	 *
	 * @return the hex String
	 */
	public static String toHexString(int value, int length) {
		char[] chars = new char[length];
		writeHex(value, chars, 0, length);
		return new String(chars);
	}

	/**
	 * count is the number of hex digits, not bytes. An odd count drops the low nibble of the last
	 * byte: {0xAB, 0xCD} with count 3 gives "ABC".
	 */
	public static String bytesToHex(byte[] bytes, int from, int count) {
		final char[] canonical = new char[count];

		int len = ((count % 2 == 0)) ? count / 2 : count / 2 + 1;
		for (int c = 0, e = 0; c < len; c++) {
			canonical[e++] = HEX_DIGITS[(bytes[from + c] >> 4) & 0x0F];
			if (e == count)
				break;
			canonical[e++] = HEX_DIGITS[bytes[from + c] & 0x0F];
		}

		return new String(canonical);
	}
}
