package imaging;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

public class ImageDecoder {

    /**
     * Decodes the whole stream and closes it; null when the data is not an image.
     */
    public static Bitmap decode(InputStream input) {
        // A null stream gives null without throwing.
        if (input == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(input);
        } finally {
            try {
                input.close();
            } catch (IOException ignore) {
            }
        }
    }
}
