// Stand-in for MaterialDrawer's DrawerImageLoader (6.1.2) as the app leaves it, with no IDrawerImageLoader set: http(s) uris are claimed and nothing is fetched.
package images;

import android.net.Uri;
import android.widget.ImageView;

public class ImageLoader {
    private static ImageLoader instance;

    public static ImageLoader getInstance() {
        if (instance == null) {
            instance = new ImageLoader();
        }
        return instance;
    }

    /**
     * True for an http or https uri, which is this loader's to handle (ImageView.setImageURI
     * cannot open it); any other uri is left to the caller. With no image loader plugged in, as in
     * the library by default, the view is left as it is.
     */
    public boolean load(ImageView imageView, Uri uri, String tag) {
        return "http".equals(uri.getScheme()) || "https".equals(uri.getScheme());
    }
}
