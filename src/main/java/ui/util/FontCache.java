/*
 * Caches Typefaces loaded from the assets fonts/ folder, keyed by their relative path, behind a
 * lock on the shared map.
 */
package ui.util;

import android.content.Context;
import android.graphics.Typeface;

import androidx.collection.SimpleArrayMap;

public class FontCache {
	private static final SimpleArrayMap<String, Typeface> FONT_CACHE = new SimpleArrayMap<>();

	public static Typeface loadFont(Context context, String fontPath) {
		synchronized (FONT_CACHE) {
			if (!FONT_CACHE.containsKey(fontPath)) {
				try {
                    Typeface tf = Typeface.createFromAsset(context.getAssets(), String.format("fonts/%s", fontPath));
                    FONT_CACHE.put(fontPath, tf);
                    return tf;
                }
                catch (RuntimeException e) {
                    // Ignored
                }
			} else  {
				return FONT_CACHE.get(fontPath);
			}
			// Reached only when createFromAsset threw; nothing is cached, so the next call for
			// that path tries again.
			return null;
		}
	}
}
