package math;

public final class MathUtils extends MathBase {
    /**
     * delegates to the rounding of the base class
     */
    public static int round(float number) {
        return MathBase.roundToInt(number);
    }
}
