/*
 * Recolours one or two drawables by selection state. onStateChange applies the selected colour
 * when the state set contains state_selected and the normal colour otherwise. Both use SRC_IN, so
 * the drawable keeps its shape but takes the tint.
 */
package ui.tint;

import android.annotation.SuppressLint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

@SuppressLint("InlinedApi")
public class TintStateDrawable extends StateListDrawable {
    private int normalColor;
    private int selectedColor;

    @Override
    public boolean isStateful() {
        // Always stateful, so the view passes each state change to onStateChange.
        return true;
    }

    public TintStateDrawable(Drawable src, int normalColor, int selectedColor) {
        // mutate gives this drawable its own state, so the colour filter set later does not tint
        // other drawables loaded from the same resource.
        src = src.mutate();
        // A state list uses the first entry that matches and the empty set matches every state, so
        // the selected entry must be added first.
        super.addState(new int[]{android.R.attr.state_selected}, src);
        super.addState(new int[0], src);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    public TintStateDrawable(Drawable drawable, Drawable selectedDrawable, int normalColor, int selectedColor) {
        drawable = drawable.mutate();
        selectedDrawable = selectedDrawable.mutate();
        super.addState(new int[]{android.R.attr.state_selected}, selectedDrawable);
        super.addState(new int[0], drawable);
        this.normalColor = normalColor;
        this.selectedColor = selectedColor;
    }

    @Override
    protected boolean onStateChange(int[] stateSet) {
        boolean selected = false;
        int length = stateSet.length;
        int index = 0;
        while (index < length) {
            if (stateSet[index] == android.R.attr.state_selected) {
                selected = true;
            }
            ++index;
        }
        if (selected) {
            // Filtering the whole drawable means the single-drawable form changes only its colour
            // when selected.
            super.setColorFilter(this.selectedColor, PorterDuff.Mode.SRC_IN);
        } else {
            super.setColorFilter(this.normalColor, PorterDuff.Mode.SRC_IN);
        }
        return super.onStateChange(stateSet);
    }
}
