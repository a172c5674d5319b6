package app.ranges;

import org.jetbrains.annotations.NotNull;

/**
 * Static wrappers that only forward to RangeHelpers, adding no logic.
 */
public final class RangesKt extends RangeHelpers {

    public static int maxInt(int a, int b) {
        return RangeHelpers.maxInt(a, b);
    }

    public static long maxLong(long a, long b) {
        return RangeHelpers.maxLong(a, b);
    }

    public static int minInt(int a, int b) {
        return RangeHelpers.minInt(a, b);
    }

    public static long minLong(long a, long b) {
        return RangeHelpers.minLong(a, b);
    }

    /**
     * Bounds checking, if any, is done by RangeHelpers.coerceInt.
     */
    public static int coerceInt(int value, int minimumValue, int maximumValue) {
        return RangeHelpers.coerceInt(value, minimumValue, maximumValue);
    }

    @NotNull
    public static IntRange intRange(int start, int endInclusive) {
        return RangeHelpers.intRange(start, endInclusive);
    }

    @NotNull
    public static IntProgression intProgression(int start, int endInclusive) {
        return RangeHelpers.intProgression(start, endInclusive);
    }
}
