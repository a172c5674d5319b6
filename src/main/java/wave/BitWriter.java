package wave;

import java.util.Arrays;

/**
 * Collects 16-bit stereo samples (left, right interleaved) at a fixed sample rate.
 */
public class BitWriter {

    private final int sampleRate;
    private short[] samples = new short[4096];
    private int size;

    public BitWriter(int sampleRate) {
        this.sampleRate = sampleRate;
    }

    public int sampleRate() {
        return sampleRate;
    }

    public void write(short[] data) {
        if (size + data.length > samples.length)
            samples = Arrays.copyOf(samples, Math.max(samples.length * 2, size + data.length));
        System.arraycopy(data, 0, samples, size, data.length);
        size += data.length;
    }

    /**
     * The samples written so far.
     */
    public short[] toArray() {
        // This is a copy trimmed to the written length, and later writes leave it unchanged.
        return Arrays.copyOf(samples, size);
    }
}
