/*
 * Holds a mutable pair of horizontal and vertical scale factors that set overwrites in place and
 * equalsScale compares exactly.
 */
package animation2;

public class ScaleXY {

    private float scaleX;
    private float scaleY;

    public ScaleXY(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    public void set(float scaleX, float scaleY) {
        this.scaleX = scaleX;
        this.scaleY = scaleY;
    }

    /**
     * Defaults to 1 on both axes.
     */
    public ScaleXY() {
        this(1f, 1f);
    }

    public boolean equalsScale(float scaleX, float scaleY) {
        return this.scaleX == scaleX && this.scaleY == scaleY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getScaleY() {
        return scaleY;
    }

    @Override
    public String toString() {
        // Prints as, for example, 2.0x0.5.
        return getScaleX() + "x" + getScaleY();
    }
}
