package drawables;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import androidx.appcompat.content.res.AppCompatResources;

import app.textstyle.TextStyle;
import ui.style.ColorSpec;

/**
 * Builds a two-state button background from a TextStyle: a pressed look and a default look.
 */
public class StateDrawableBuilder {

    private TextStyle style;

    public StateDrawableBuilder(TextStyle params) {
        this.style = params;
    }

    public StateListDrawable createDrawable(Context context) {
        StateListDrawable stateList = new StateListDrawable();
        // The resource must be a GradientDrawable, or this cast throws ClassCastException. mutate()
        // keeps the recolouring off the resource's shared state, which every other use shares.
        GradientDrawable enabledDrawable = (GradientDrawable) AppCompatResources.getDrawable(context, style.getStyleId()).mutate();

        // mutate() gives the pressed copy its own state, so recolouring it leaves the enabled
        // drawable's colour alone.
        GradientDrawable pressedDrawable = (GradientDrawable) enabledDrawable.getConstantState().newDrawable().mutate();

        ColorSpec.applyBackgroundColor(style.getBackgroundColor(), context, enabledDrawable);
        // Without a pressed colour both states share the normal colour, so pressing shows no
        // change.
        if(style.getPressedColor() == null) {
            ColorSpec.applyBackgroundColor(style.getBackgroundColor(), context, pressedDrawable);
        } else {
            ColorSpec.applyBackgroundColor(style.getPressedColor(), context, pressedDrawable);
        }

        if(style.getCornerRadius() != null) {
            enabledDrawable.setCornerRadius(style.getCornerRadius().resolvePixels(context));
            pressedDrawable.setCornerRadius(style.getCornerRadius().resolvePixels(context));
        }

        // States match in insertion order, so the pressed entry has to come before the wildcard or
        // it never wins.
        stateList.addState(
                new int[]{
                        android.R.attr.state_pressed
                },
                pressedDrawable
        );

        stateList.addState( StateSet.WILD_CARD,
                enabledDrawable
        );

        return stateList;
    }

}
