/*
 * Turns a space-separated hex string into an IrKey holding a header and two on/off timing
 * patterns, and writes a chosen pattern into a BitWriter as runs of carrier and silence built by a
 * SignalGenerator. The static fields hold the settings every call shares. send passes a key to one
 * shared ToneSink, which is created the first time a Context is supplied, and stop clears that
 * sink.
 */
package app.ir;

import android.content.Context;
import android.util.Log;

import com.threeplay.irwave.clock.SignalGenerator;

import audio.AudioOutput;
import audio.AudioToneSink;

import wave.BitWriter;

/**
 * Parses IR key data and writes its timing patterns to a sample writer for playback.
 */
public class IrKeyCodec {

    /**
     * writeWithDefaults passes timeDivisor and dutyRatio to writePattern, every SignalGenerator
     * built gets the sending flag, and debugEnabled decides whether IrKey logs its layout.
     */
    private static int timeDivisor = 2;
    private static double dutyRatio = 0.95;
    private static boolean sending = false;
    private static boolean debugEnabled = false;
    private static int defaultUnit = 3;

    /**
     * Write the bursts of a pattern into a sample writer.
     *
     * @param key The pattern to write.
     * @param data The writer to write into.
     * @param divisor Divisor applied to the pattern's timings.
     * @param dutyRatio The carrier duty ratio.
     * @return The writer.
     */
    public static BitWriter writePattern(IrPattern key, BitWriter data, int divisor,
            double dutyRatio) {
        if (key == null)
            return data;

        // The pattern's modulation is divided by the same divisor as its timings.
        SignalGenerator generator = new SignalGenerator.Builder(data.sampleRate(),
                key.modulation / divisor, dutyRatio)
                .setSending(IrKeyCodec.sending).build();

        for (IrPattern.Burst burst : key.bursts) {
            // Timings are divided rounding up, so a nonzero time never becomes zero: onTime 5 with
            // divisor 2 gives (5 + 1) / 2 = 3. On times use the Normal ticker and off times the
            // Silent one.
            data.write(generator.generate((burst.onTime + divisor - 1) / divisor, SignalGenerator.Ticker.Normal));
            data.write(generator.generate((burst.offTime + divisor - 1) / divisor, SignalGenerator.Ticker.Silent));
        }

        return data;
    }

    private static ToneSink toneSink;

    public interface IrTransmitter {
        int getCount();

        void schedule(int time, SendCallback callback);

        void start();
    }

    public interface SendCallback {
        void onTransmitter(IrTransmitter data);
    }

    public interface ToneSink {
        void clear();

        void emit(IrKey data);
    }

    public static class IrKey {
        private final IrPattern[] bursts;
        public final int modulation;
        public final boolean pressed;

        /**
         * Layout: [0] is 0 when the key is pressed, [1] is a raw value turned into modulation, and
         * [2] and [3] are the pair counts of the two patterns. The first pattern's values start at
         * index 4 and the second's follow straight after, so with [2]=1 and [3]=2 the second
         * starts at 6 and 10 values are needed.
         */
        IrKey(int[] data) {
            pressed = (data.length > 0) && (data[0] == 0);
            modulation = data.length > 1 ? computeModulation(data[1]) : 0;
            int burst1Len = (data.length > 2 ? data[2] : 0) * 2;
            int burst2Len = (data.length > 3 ? data[3] : 0) * 2;
            int burst2Offset = (4 + burst1Len);

            // An array too short for its counts gets two empty patterns instead of reads past its
            // end. This includes the empty array that parseHexBytes returns on bad input.
            if (burst2Offset + burst2Len > data.length) {
                bursts = new IrPattern[] { new IrPattern(), new IrPattern() };
                Log.e("Key", "Invalid key (" + burst1Len + ", " + burst2Len + ", "
                        + data.length + ")");
            } else {
                bursts = new IrPattern[] {
                        IrPattern.fromArray(modulation, data, 4, burst1Len),
                        IrPattern.fromArray(modulation, data, burst2Offset, burst2Len),
                };
                if (debugEnabled)
                    Log.d("Key", "Key length (" + data.length + ") recorded (" + pressed
                            + ") modulation (" + modulation + ") burst #1 (" + burst1Len
                            + ") burst #2 (" + burst2Len + ")");
            }
        }

        /**
         * Select the pattern to send: the first one if it has bursts, otherwise the second.
         *
         * @return The pattern to use.
         */
        public IrPattern selectBurst() {
            // This returns the second pattern even when that one is empty too.
            return (burstLength(0) > 0) ? bursts[0] : bursts[1];
        }

        public int burstLength(int alternate) {
            if ((alternate < 0) || (alternate >= bursts.length)) {
                return 0;
            }
            return bursts[alternate].bursts.length;
        }

        public boolean hasBursts() {
            return bursts[0].hasBursts() || bursts[1].hasBursts();
        }

        public IrPattern secondBurst() {
            return bursts[1];
        }
    }

    public static BitWriter writeWithDefaults(IrPattern key, BitWriter data) {
        return writePattern(key, data, timeDivisor, dutyRatio);
    }

    private static int computeModulation(int modulation) {
        // Zero or negative input gives 0; otherwise the quotient is truncated, so 100 gives 41451.
        return (modulation > 0) ? ((int) (4145146.45 / modulation)) : 0;
    }

    public static int getDefaultUnit() {
        return defaultUnit;
    }

    public static void send(Context context, IrKey key) {
        getInstance(context).emit(key);
    }

    public static void stop() {
        // Nothing to stop until a key has been sent and the sink created.
        ToneSink sink = getInstance(null);
        if (sink != null)
            sink.clear();
    }

    /**
     * A new AudioToneSink is built only when a context is given. With null the current sink is
     * returned, and it may be null. The method is synchronized so that concurrent first calls
     * build only one sink.
     */
    public static synchronized ToneSink getInstance(Context context) {
        if (IrKeyCodec.toneSink == null) {
            if (context != null) {
                IrKeyCodec.toneSink = new AudioToneSink(new AudioOutput(context,
                        100));
            }
        }

        return IrKeyCodec.toneSink;
    }
    protected static int[] parseHexBytes(String key) {
        try {
            // Tokens are split on single spaces and parsed as hex, so "00 6D" gives [0, 109]. A
            // bad token, a doubled or leading space, or a null string makes the whole result an
            // empty array.
            String[] stringKey = key.split(" ");
            int[] values = new int[stringKey.length];

            for (int i = 0, j = 0; i < stringKey.length; i++, j++) {
                values[j] = Integer.parseInt(stringKey[i], 16);
            }

            return values;
        } catch (Exception e) {
            return new int[0];
        }
    }
    public static IrKey parseKey(String data) {
        int[] bytes = parseHexBytes(data);
        return keyFromBytes(bytes);
    }

    static IrKey keyFromBytes(int[] bytes) {
        return new IrKey(bytes);
    }
}
