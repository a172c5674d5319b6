package app.ir;

import java.util.ArrayList;
import java.util.List;

/**
 * A timing pattern extracted from an IR key recording.
 */
public class IrPattern {
    /**
     * An on/off pulse burst.
     */
    static class Burst {
        /**
         * Duration with the carrier on.
         */
        public final int onTime;
        /**
         * Duration with the carrier off.
         */
        public final int offTime;

        Burst(int onTime, int offTime) {
            this.onTime = onTime;
            this.offTime = offTime;
        }

        /**
         * Reads on/off pairs. A trailing odd value is dropped: length 5 gives 2 bursts, and length
         * 0 or 1 gives none. The caller must keep from + length within key.
         */
        static Burst[] parseBursts(int[] key, int from, int length) {
            List<Burst> bursts = new ArrayList<Burst>();

            for (; length > 1; from += 2, length -= 2) {
                bursts.add(new Burst(key[from], key[from + 1]));
            }

            return bursts.toArray(new Burst[bursts.size()]);
        }
    }

    /**
     * Carrier modulation the bursts are generated with.
     */
    public final int modulation;
    /**
     * The on/off bursts that compose this pattern.
     */
    public final Burst[] bursts;

    IrPattern() {
        this(0, new Burst[0]);
    }

    IrPattern(int modulation, Burst[] bursts) {
        this.modulation = modulation;
        this.bursts = bursts;
    }

    /**
     * Modulation is stored as given and never checked.
     */
    static IrPattern fromArray(int modulation, int[] key, int from, int length) {
        return new IrPattern(modulation, Burst.parseBursts(key, from, length));
    }

    boolean hasBursts() {
        return bursts.length > 0;
    }
}
