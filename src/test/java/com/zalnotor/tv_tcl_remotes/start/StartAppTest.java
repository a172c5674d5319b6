package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.io.OutputStream;

import app.dialog4.LoadingDialog;

/**
 * The app's start (README): Robolectric hosts App and MainActivity, the catalogue comes from the
 * S3 stand-in, and what the first screen shows is printed; with -Dstart.picture=<file.png> (and
 * Robolectric's native graphics, -Drobolectric.graphicsMode=NATIVE) it is also drawn into that file.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    /**
     * Prints the first screen. It draws the screen into a file only when -Dstart.picture is set.
     */
    @Test
    public void start() throws Exception {
        Phone phone = new Phone();
        try {
            View screen = phone.start().getWindow().getDecorView();
            System.out.println(phone.describe());
            String picture = System.getProperty("start.picture");
            if (picture != null) {
                // The bitmap takes the decor view's laid-out size.
                Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
                screen.draw(new Canvas(bitmap));
                try (OutputStream out = new FileOutputStream(picture)) {
                    // PNG is lossless, so the quality of 100 is ignored.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                }
            }
            assertEquals("category_select_frag", phone.screen());
            // The loading dialog said what it loads, and stays closed over the first screen.
            phone.run(1500);
            // getShownDialogs still lists dialogs that have since closed, so this finds the
            // loading dialog after it hides. get() throws if it never showed.
            LoadingDialog loading = (LoadingDialog) ShadowDialog.getShownDialogs().stream()
                    .filter(dialog -> dialog instanceof LoadingDialog).findFirst().get();
            assertEquals("Loading remotes…", loading.getMessageView().getText().toString());
            assertFalse(loading.isShowing());
        } finally {
            phone.close();
        }
    }
}
