/*
 * Names an icon font, finds its glyphs by name and loads its Typeface.
 */
package app.font;

import android.content.Context;
import android.graphics.Typeface;

public interface IconFont {
    public String getFontName();
    public Glyph glyphFor(String glyphName);
    public Typeface loadTypeface(Context context);
}
