package imaging;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

/**
 * Puts a decoded bitmap on an ImageView, optionally resized first.
 */
public class ImageLoader {

    public static Request load(Bitmap bitmap) {
        return new Request(bitmap);
    }

    public static class Request {
        private Bitmap bitmap;
        private int width;
        private int height;

        Request(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        /**
         * A zero side follows the other one so the aspect ratio is kept: resize(0, h) scales the
         * bitmap to height h.
         */
        public Request resize(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /**
         * Sets the bitmap on the view's thread, so it may be called from any thread.
         */
        public void into(final ImageView view) {
            final Bitmap result = scaled();
            // Scaling has already run on the calling thread; only setImageBitmap moves to the main
            // thread.
            if (Looper.myLooper() == Looper.getMainLooper()) {
                view.setImageBitmap(result);
                return;
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    view.setImageBitmap(result);
                }
            });
        }

        private Bitmap scaled() {
            // With no bitmap, or with neither side positive, the bitmap is used unscaled.
            if (bitmap == null || (width <= 0 && height <= 0)) {
                return bitmap;
            }
            int targetWidth = width;
            int targetHeight = height;
            if (targetWidth <= 0) {
                // For example, a 200x100 bitmap with resize(0, 50) gets width round(200 * 50 /
                // 100) = 100; the result is never below 1.
                targetWidth = Math.max(1, Math.round(bitmap.getWidth() * (targetHeight / (float) bitmap.getHeight())));
            }
            // Only one side can still be non-positive here, because the case with both is handled
            // above.
            if (targetHeight <= 0) {
                targetHeight = Math.max(1, Math.round(bitmap.getHeight() * (targetWidth / (float) bitmap.getWidth())));
            }
            // Filtering smooths the scaled image; createScaledBitmap may return the same bitmap
            // when the size already matches.
            return Bitmap.createScaledBitmap(bitmap, targetWidth, targetHeight, true);
        }
    }
}
