/*
 * Computes MD4 digests through the MessageDigest engine methods. Input collects in a 64-byte
 * buffer while a long counts every byte fed in. Each full block is read as sixteen little-endian
 * words and mixed into a four-word state by three rounds of sixteen steps. engineDigest feeds the
 * padding and bit length through the same update path, outputs the state and then resets, so one
 * object can hash one message after another.
 */
package util.codec;

/**
 * <p>MD4 message digest.</p>
 */
public class MD4Digest extends java.security.MessageDigest implements Cloneable
{
    public MD4Digest() {
        super( "MD4" );
		// Field initializers have already run at this point, so the arrays exist when the starting
		// state is loaded.
		engineReset();
    }

    private void processBlock(byte[] in, int offset) {
        for( int i=0; i<16; i++ ){
            X[i] = (in[offset++] & 0xff) |
                (in[offset++] & 0xff) << 8 |
                (in[offset++] & 0xff) << 16 |
                (in[offset++] & 0xff) << 24; 
        }

        int a = state[0];
        int b = state[1];
        int c = state[2];
        int d = state[3];

        // Round one takes the words in order with shifts 3, 7, 11 and 19. Rounds two and three
        // reorder the words and use other shifts.
        a = ff( a, b, c, d, X[ 0], 3 ); 
        d = ff( d, a, b, c, X[ 1], 7 );
        c = ff( c, d, a, b, X[ 2], 11 );
        b = ff( b, c, d, a, X[ 3], 19 );
        a = ff( a, b, c, d, X[ 4], 3 );
        d = ff( d, a, b, c, X[ 5], 7 );
        c = ff( c, d, a, b, X[ 6], 11 );
        b = ff( b, c, d, a, X[ 7], 19 );
        a = ff( a, b, c, d, X[ 8], 3 );
        d = ff( d, a, b, c, X[ 9], 7 );
        c = ff( c, d, a, b, X[10], 11 );
        b = ff( b, c, d, a, X[11], 19 );
        a = ff( a, b, c, d, X[12], 3 );
        d = ff( d, a, b, c, X[13], 7 );
        c = ff( c, d, a, b, X[14], 11 );
        b = ff( b, c, d, a, X[15], 19 );
        
        a = gg( a, b, c, d, X[ 0], 3 ); 
        d = gg( d, a, b, c, X[ 4], 5 );
        c = gg( c, d, a, b, X[ 8], 9 );
        b = gg( b, c, d, a, X[12], 13 );
        a = gg( a, b, c, d, X[ 1], 3 );
        d = gg( d, a, b, c, X[ 5], 5 );
        c = gg( c, d, a, b, X[ 9], 9 );
        b = gg( b, c, d, a, X[13], 13 );
        a = gg( a, b, c, d, X[ 2], 3 );
        d = gg( d, a, b, c, X[ 6], 5 );
        c = gg( c, d, a, b, X[10], 9 );
        b = gg( b, c, d, a, X[14], 13 );
        a = gg( a, b, c, d, X[ 3], 3 );
        d = gg( d, a, b, c, X[ 7], 5 );
        c = gg( c, d, a, b, X[11], 9 );
        b = gg( b, c, d, a, X[15], 13 );

        a = hh( a, b, c, d, X[ 0], 3 ); 
        d = hh( d, a, b, c, X[ 8], 9 );
        c = hh( c, d, a, b, X[ 4], 11 );
        b = hh( b, c, d, a, X[12], 15 );
        a = hh( a, b, c, d, X[ 2], 3 );
        d = hh( d, a, b, c, X[10], 9 );
        c = hh( c, d, a, b, X[ 6], 11 );
        b = hh( b, c, d, a, X[14], 15 );
        a = hh( a, b, c, d, X[ 1], 3 );
        d = hh( d, a, b, c, X[ 9], 9 );
        c = hh( c, d, a, b, X[ 5], 11 );
        b = hh( b, c, d, a, X[13], 15 );
        a = hh( a, b, c, d, X[ 3], 3 );
        d = hh( d, a, b, c, X[11], 9 );
        c = hh( c, d, a, b, X[ 7], 11 );
        b = hh( b, c, d, a, X[15], 15 );

        // Each block's result is added into the chaining state, wrapping on overflow.
        state[0] += a;
        state[1] += b;
        state[2] += c;
        state[3] += d;        
    }
	
	
	@Override
	public byte[] engineDigest() {
		// Padding brings the count to 56 mod 64 before the 8 length bytes. With 10 bytes buffered,
		// min is 46 and the pad is 54 bytes; with 60 buffered, min is 60 and the 68-byte pad
		// spills into a second block.
		int bytesRead = (int) (bytes % 64);

		int min;
		if (bytesRead < 56) {
			min = 56 - bytesRead;
		} else {
			min = 120 - bytesRead;
		}

		byte[] pad = new byte[min + 8];
		pad[0] = (byte)0x0080;
		
		int shiftAmt;
		for (int i = 0; i < 8; i++) {
			shiftAmt = i * 8;
			// The bit length is taken before the pad raises the count and is written low byte
			// first.
			pad[min + i] = (byte)(((long)bytes * 8) >>> shiftAmt);
		}
		
		engineUpdate(pad, 0, pad.length);
		
		byte[] ret = new byte[16];
		for (int i = 0; i < 4; i++) {
			for (int j = 0; j < 4; j++) {
				shiftAmt = j * 8;
				// Each state word is output low byte first, with state[0] leading.
				ret[i * 4 + j] = (byte)(state[i] >>> shiftAmt);
			}
		}
	
		engineReset();
		return ret;
    }

	@Override
	public void engineReset() {
		state[0] = 0x67452301;
		state[1] = 0xefcdab89;
		state[2] = 0x98badcfe;
		state[3] = 0x10325476;
		
		bytes = 0;
			
		for (int i = 0; i < 64; i++) {
			buffer[i] = 0;
		}
    }

	@Override
	public void engineUpdate(byte input) {
        int bufferIndex = (int)(bytes % 64);
        bytes++;
		buffer[bufferIndex] = input;
		if (bufferIndex == 63) {
			processBlock(buffer, 0);
		}
    }

	@Override
	public void engineUpdate(byte[] input, int offset, int len) {
		int i = 0;
		
		// Long arithmetic keeps offset + len from overflowing int in this bounds check.
		if (offset < 0
			|| len < 0
			|| (long)offset + (long)len > input.length) {
			
			throw new ArrayIndexOutOfBoundsException();
		}
		
		int bufferIndex = (int)(bytes % 64);

		bytes += len;
		int partLen = 64 - bufferIndex;

		// For example, with 40 bytes buffered and len 100, 24 bytes fill and process the buffer,
		// and input bytes 24 to 87 are processed directly. The last 12 bytes are kept at the start
		// of the buffer, which matches 140 mod 64.
		if (len >= partLen) {
			System.arraycopy(input, offset, buffer, bufferIndex, partLen);
			processBlock(buffer, 0);

			for (i = partLen; i + 63 < len; i += 64) {
				processBlock(input, offset + i);
			}
			
			bufferIndex = 0;
		}
		   
		// When len is below partLen, i stays 0 and all of the input is appended at bufferIndex.
		if (i < len) {
			System.arraycopy(input, offset + i, buffer, bufferIndex, len - i);
		}
    }

    private MD4Digest( MD4Digest that )
    {
        // this() resets the new object before the copies replace its state, so the original and
        // the clone then update independently.
        this();
        this.state = that.state.clone();
        this.buffer = that.buffer.clone();
		this.bytes = that.bytes;
    }

    @Override
    public Object clone()
    {
        return ( new MD4Digest( this ) );
    }

    /**
     * Step of round one: picks bits of c or d according to b, adds the word and rotates left by s.
     * gg uses the majority of b, c and d, and hh uses their XOR, each adding its own constant.
     */
    private int ff( int a, int b, int c, int d, int x, int s )
    {
        a += ( b & c ) | ( ~b & d );
        a += x;
        a = a << s | a >>> ( 32-s );
        return ( a );
    }

    private int gg( int a, int b, int c, int d, int x, int s )
    {
        a += ( b & ( c|d ) ) | ( c & d );
        a += x + 0x5a827999;
        a = a << s | a >>> ( 32-s );
        return ( a );
    }

    private int hh( int a, int b, int c, int d, int x, int s )
    {
        a += b ^ c ^ d;
        a += x + 0x6ed9eba1;
        a = a << s | a >>> ( 32-s );
        return ( a );
    }

    /**
     * X holds the current block's words, state holds the chaining value, buffer holds the partial
     * block, and bytes counts everything fed in since the last reset.
     */
    private int[] X  = new int[16], state = new int[4];
    private byte[] buffer = new byte[64];
	private long bytes;
}
