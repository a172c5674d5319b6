package loaders;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * Prepares an icon file for ImageDecoder. The catalogue's icons are raster images (PNG), which
 * BitmapFactory reads as they are; no SVG renderer is served, so the bytes pass through unchanged.
 */
public class SvgLoader {

    /**
     * Returns null for null input. Otherwise it wraps the same bytes, and closing the result
     * closes the input.
     */
    public static InputStream load(InputStream input) {
        if (input == null) {
            return null;
        }
        return new BufferedInputStream(input);
    }
}
