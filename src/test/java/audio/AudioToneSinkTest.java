package audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import app.ir.IrKeyCodec;

/**
 * The audio-jack path of IrHandler.sendIrWithDelay: a Pronto code parsed by IrKeyCodec comes out
 * of the AudioTrack as 16-bit stereo samples, carrier while a burst is on, silence while it is off.
 */
@RunWith(RobolectricTestRunner.class)
public class AudioToneSinkTest {

    // Carrier word 0x6D: 4145146.45 / 109 = 38028 Hz; one burst of two on/off pairs, in cycles.
    private static final String CODE = "0000 006D 0002 0000 0156 00AB 0015 0040";
    /**
     * This is the carrier of CODE's 0x6D word, as worked out above.
     */
    private static final double CARRIER = 38028;

    /**
     * Holds every byte handed to the AudioTrack, in write order.
     */
    private final ByteArrayOutputStream written = new ByteArrayOutputStream();
    private final ShadowAudioTrack.OnAudioDataWrittenListener listener =
            (track, data, format) -> written.write(data, 0, data.length);

    @After
    public void removeListener() {
        // The listener list is static in the shadow; without this, later tests would keep writing
        // into this test's buffer.
        ShadowAudioTrack.removeAudioDataListener(listener);
    }

    /** The frame at the end of the given number of carrier cycles. */
    private static int frameAt(int cycles) {
        // For example, 0x156 = 342 cycles / 38028 Hz is about 8.99 ms, which is then scaled by
        // SAMPLE_RATE and rounded.
        return (int) Math.round(cycles / CARRIER * AudioOutput.SAMPLE_RATE);
    }

    /** Left channel of each frame, from little-endian 16-bit stereo. */
    private static short[] leftChannel(byte[] bytes) {
        // There are four bytes per frame, two channels of two bytes each; a trailing partial frame
        // is dropped.
        short[] left = new short[bytes.length / 4];
        for (int i = 0; i < left.length; i++)
            left[i] = (short) ((bytes[4 * i] & 0xff) | (bytes[4 * i + 1] << 8));
        return left;
    }

    private static void assertCarrier(short[] left, int from, int to) {
        int positive = 0, negative = 0;
        for (int i = from; i < to; i++) {
            if (left[i] > 0) positive++;
            if (left[i] < 0) negative++;
        }
        // More than 90% of the frames must be nonzero, which still allows for zero crossings.
        assertTrue("carrier in frames " + from + ".." + to, positive + negative > (to - from) * 9 / 10);
        // Each sign must appear in over a quarter of the frames, so a constant offset does not
        // pass as carrier.
        assertTrue("both half cycles in frames " + from + ".." + to, positive > (to - from) / 4 && negative > (to - from) / 4);
    }

    private static void assertSilent(short[] left, int from, int to) {
        // Silence means exact zeros, not merely low amplitude.
        for (int i = from; i < to; i++)
            assertEquals("silence at frame " + i, 0, left[i]);
    }

    @Test
    public void prontoBurstsPlayAsCarrierAndSilenceOfTheirLength() {
        ShadowAudioTrack.addAudioDataListener(listener);
        Context context = RuntimeEnvironment.getApplication();
        // A stop before the first key has nothing to stop.
        IrKeyCodec.stop();

        // The samples are read as soon as send returns, so the whole code must have been written
        // by then.
        IrKeyCodec.send(context, IrKeyCodec.parseKey(CODE));

        short[] left = leftChannel(written.toByteArray());
        // The cumulative edges are 342, 513, 534 and 598 carrier cycles.
        int on1 = frameAt(0x156), off1 = frameAt(0x156 + 0xAB);
        int on2 = frameAt(0x156 + 0xAB + 0x15), off2 = frameAt(0x156 + 0xAB + 0x15 + 0x40);
        // Edges are allowed 3 frames for rounding, and the slices below skip the same margin on
        // each side.
        assertEquals(off2, left.length, 3);
        assertCarrier(left, 0, on1 - 3);
        assertSilent(left, on1 + 3, off1 - 3);
        assertCarrier(left, off1 + 3, on2 - 3);
        assertSilent(left, on2 + 3, off2 - 3);
    }
}
