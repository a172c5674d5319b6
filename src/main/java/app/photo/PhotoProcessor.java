package app.photo;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Shrinks a picked photo to at most MAX_SIDE pixels a side and writes it as a JPEG for upload.
 */
public class PhotoProcessor {

    private static final int MAX_SIDE = 1280;
    private final File source;
    private Bitmap bitmap;

    public PhotoProcessor(File source) {
        this.source = source;
    }

    public File compress(Activity activity) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(source.getAbsolutePath(), bounds);
        int sample = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sample;
        bitmap = BitmapFactory.decodeFile(source.getAbsolutePath(), options);
        if (bitmap == null) return source;
        File out = new File(activity.getCacheDir(), "upload_photo.jpg");
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, stream);
            return out;
        } catch (IOException e) {
            e.printStackTrace();
            return source;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
