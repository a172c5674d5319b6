package random;

/**
 * an easy way to generate pseudo-seeded random numbers using multiply-with-carry method
 */
public class SeededRandom {
    private long state;
    // multiplier of the multiply-with-carry step
    private final long multiplier = 4294957665L;

    public SeededRandom(long seed) {
        System.nanoTime();

        state = seed;
    }

    /**
     * @return psuedo-random 32 bit integer
     */
    public int nextInt() {
        // Low 32 bits times the multiplier, plus the high 32 bits as carry. For seed 1:
        // 4294957665, which casts to -9631.
        return (int) (state = (state & 0xFFFFFFFFL) * multiplier + (state >>> 32));
    }
}
