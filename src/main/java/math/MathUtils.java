package math;

import kotlin.math.MathKt;

public final class MathUtils {
    /**
     * delegates to the rounding of the Kotlin standard library
     */
    public static int round(float number) {
        // Ties round toward positive infinity: 2.5 gives 3, -2.5 gives -2. NaN throws.
        return MathKt.roundToInt(number);
    }
}
