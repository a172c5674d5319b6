package ui.style;

import android.content.Context;

import util.UiUtils;

/**
 * Allows resolution of a size from one of the following:
 * - size in pixels
 * - dimension resource (@dimen/...)
 * - dpValue
 */
public class DimenSpec {

    /**
     * MIN_VALUE marks unset, so 0 and negative sizes stay valid values.
     */
    private int pixelSize = Integer.MIN_VALUE;
    private int dpValue = Integer.MIN_VALUE;
    private int dimenRes = Integer.MIN_VALUE;

    /**
     * resolve size in pixels
     * 1. pixelSize
     * 2. dpValue -> resolve to pixels
     * 3. dimenRes -> resolve using res dimension
     * 4. 0 if none of above
     */
    public int resolvePixels(Context context) {
        // The first set source wins; with none set the size is 0.
        if(pixelSize != Integer.MIN_VALUE) return pixelSize;
        // Uses the context's density, e.g. 16 dp at density 2.0 gives 32 px. The result is
        // truncated to int.
        if(dpValue != Integer.MIN_VALUE) return (int) UiUtils.dpToPx(dpValue, context);
        if(dimenRes != Integer.MIN_VALUE) return context.getResources().getDimensionPixelSize(dimenRes);
        return 0;
    }

    public void setDpValue(int dpValue) {
        this.dpValue = dpValue;
    }
}
