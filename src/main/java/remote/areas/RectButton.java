/*
 * A remote button that covers an axis-aligned rectangle given by its top-left corner and its size.
 */
package remote.areas;

import android.graphics.Rect;

public class RectButton extends BoundedButton {
    private final int left;
    private final int top;
    private final int width;
    private final int height;

    public RectButton(String name, int left, int top, int width, int height) {
        super(name);
        this.left = left;
        this.top = top;
        this.width = width;
        this.height = height;
    }

    @Override
    public boolean contains(int x, int y) {
        // Half-open on the right and bottom edges: with left 10 and width 20, x from 10 to 29 hits
        // and x of 30 misses.
        return left <= x && x - left < width && top <= y && y - top < height;
    }

    @Override
    public Rect getBounds() {
        return new Rect(left, top, left + width, top + height);
    }
}
