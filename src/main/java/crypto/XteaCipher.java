/*
 * Encrypts a byte array with the first 16 key bytes in 8-byte blocks of 32 rounds each, and
 * returns a buffer that begins with the plaintext length. encrypt validates its input, loads the
 * key into kpart, packs the data big-endian into ints after a length word, enciphers the word
 * pairs in place, and unpacks every word, the length included, back into bytes. kpart is
 * overwritten on each call, so an instance keeps the last key it was given.
 */
package crypto;

public class XteaCipher {

    private int[] kpart = new int[4];

    private void loadKey(byte[] key) {

        if (key != null) {

            kpart = new int[4];

            int i = 0;
            int k = 0;

            while (i < 4) {
                // Key bytes are read little-endian: key bytes 0 to 3 form kpart[0], with byte 0 as
                // the lowest byte. Any bytes past the sixteenth are ignored.
                kpart[i] = (key[k++] & 0xff) | ((key[k++] & 0xff) << 8)
                        | ((key[k++] & 0xff) << 16) | ((key[k++] & 0xff) << 24);
                i += 1;
            }

        }
    }

    public byte[] encrypt(byte[] data, byte[] key) {

        if (key == null) {
            throw new RuntimeException("Invalid key: Key was null");
        } else if (key.length < 16) {
            throw new RuntimeException(
                    "Invalid key: Length was less than 16 bytes");
        }

        if (data == null)
            throw new RuntimeException("No data to encrypt!");

        loadKey(key);

        // Rounds the block count up: 10 bytes give n = 2, so tempbuf holds 5 ints (the length word
        // plus two 8-byte blocks) and the result is 20 bytes.
        int n = data.length / 8 + ((data.length % 8 == 0) ? 0 : 1); // Pad to nearest 8 bytes.

        int[] tempbuf = new int[n * 2 + 1];

        // The length word stays unencrypted because encipherBlocks starts at index 1; it records
        // how many of the padded bytes are real.
        tempbuf[0] = data.length;

        packBytes(data, tempbuf, 1); // Pack plaintext

        encipherBlocks(tempbuf); // Encrypt

        return unpackBytes(tempbuf, 0, tempbuf.length * 4); // Unpack ciphertext and return.
    }

    void packBytes(byte[] buf, int[] intbuf, int offset) {

        int j = 0;
        int i = offset;

        intbuf[i] = 0;

        for (; j < buf.length; j += 1) {

            // Packs big-endian: byte j lands at bit 24 - 8*(j%4), so the first byte of each group
            // of four is the most significant. Unfilled bytes of the last words stay zero and form
            // the padding.
            intbuf[i] |= (buf[j] & 0xff) << (24 - (8 * (j % 4)));

            if ((j % 4) == 3) {
                i += 1;
                // The bound check keeps the reset from writing past the array when the data ends
                // exactly on the last word.
                if (i < intbuf.length)
                    intbuf[i] = 0;
            }
        }
    }

    // Encrypts each pair of words after the length word in place, 32 rounds per pair.
    void encipherBlocks(int[] tempbuf) {

        int i = 1;
        int y, z, sum;

        while (i < tempbuf.length) {
            int n = 32;

            sum = 0;
            y = tempbuf[i];
            z = tempbuf[i + 1];

            while (n-- > 0) {
                // sum shifts by the same constant each round and feeds both half-updates, so each
                // of the 32 rounds mixes differently.
                sum -= 1640531527;
                // Each half is updated from the other: y from z with kpart[0] and kpart[1], then z
                // from the new y with kpart[2] and kpart[3]. Int arithmetic wraps modulo 2^32.
                y += ((z << 4) + (kpart[0]) ^ z) + ((z >>> 5) ^ sum)
                        + kpart[1];
                z += ((y << 4) + (kpart[2]) ^ y) + ((y >>> 5) ^ sum)
                        + kpart[3];
            }

            tempbuf[i] = y;
            tempbuf[i + 1] = z;

            i += 2;
        }

    }

    byte[] unpackBytes(int[] data, int offset, int length) {

        int j = 0;
        int k = offset;
        byte[] buf = new byte[length];

        for (int i = 0; i < length; i += 1) {
            // Reads big-endian, mirroring packBytes; the & 0xff removes the sign bits that >>
            // copies in from negative words.
            buf[i] = (byte) ((data[k] >> (24 - (8 * j))) & 0xff);
            j += 1;

            if (j == 4) {

                k += 1;
                j = 0;

            }
        }
        return buf;
    }
}
