/*
 * Builds a DimenSpec from a dp value. TextStyle uses it for padding and minimum width.
 */
package app.textstyle;

import androidx.annotation.Dimension;

import ui.style.DimenSpec;

public class DimensionStyle extends DimenSpec {

    public static DimensionStyle of(@Dimension(unit = Dimension.DP) int dp) {
        DimensionStyle dim = new DimensionStyle();
        dim.setDpValue(dp);
        return dim;
    }
}
