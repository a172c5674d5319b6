/*
 * Static forwarding helpers: each method passes its arguments unchanged to the matching
 * RangeHelpers method and returns that result, adding no checks of its own.
 */
package app.ranges;

import org.jetbrains.annotations.NotNull;

/**
 * Holds no state, so its methods can be called in any order.
 */
public final class RangesKt {

    public static int maxInt(int a, int b) {
        return RangeHelpers.maxOf(a, b);
    }

    public static long maxLong(long a, long b) {
        return RangeHelpers.maxOf(a, b);
    }

    public static int minInt(int a, int b) {
        return RangeHelpers.minOf(a, b);
    }

    public static long minLong(long a, long b) {
        return RangeHelpers.minOf(a, b);
    }

    /**
     * Bounds checking, if any, is done by RangeHelpers.coerceIn.
     */
    public static int coerceInt(int value, int minimumValue, int maximumValue) {
        return RangeHelpers.coerceIn(value, minimumValue, maximumValue);
    }

    @NotNull
    public static IntRange until(int start, int endExclusive) {
        return RangeHelpers.until(start, endExclusive);
    }

    @NotNull
    public static IntProgression downTo(int start, int endInclusive) {
        return RangeHelpers.downTo(start, endInclusive);
    }
}
