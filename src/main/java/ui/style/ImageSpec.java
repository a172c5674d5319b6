package ui.style;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;

import ui.tint.TintStateDrawable;
import util.UiUtils;

/**
 * Holds an image source (resource, drawable, bitmap or uri) and applies it to image views
 */
public class ImageSpec {

    private int drawableRes = -1;
    private Drawable drawable;
    private Bitmap bitmap;
    private Uri uri;

    public ImageSpec(@DrawableRes int drawableRes) {
        this.drawableRes = drawableRes;
    }

    public ImageSpec(Drawable drawable) {
        this.drawable = drawable;
    }

    public int getDrawableRes() {
        return drawableRes;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Uri getUri() {
        return uri;
    }

    public boolean loadInto(ImageView iv, String tintTag) {
        throw null;
    }

    /**
     * Returns true if the image was loaded into the view, otherwise false
     */
    public static boolean tryLoad(ImageSpec imageSpec, ImageView iv, String tintTag) {
        // A null spec or view counts as not loaded.
        if(imageSpec != null && iv != null) {
            return imageSpec.loadInto(iv, tintTag);
        }
        return false;
    }

    public static void loadAndShow(ImageSpec imageSpec, ImageView iv, String tintTag) {
        // Not loaded means INVISIBLE rather than GONE, so the view keeps its place in the layout.
        boolean loaded = tryLoad(imageSpec, iv, tintTag);
        if(iv != null) {
            if(loaded) {
                iv.setVisibility(View.VISIBLE);
            } else {
                //hide but do take up space
                iv.setVisibility(View.INVISIBLE);
            }
        }
    }

    public static void loadWithoutUrl(ImageSpec imageSpec, ImageView iv) {
        loadAndShow(imageSpec, iv, null);
    }

    public static void applyImage(final Drawable normalDrawable, final int normalColor,
                                  final Drawable hoverDrawable, final int hoverColor, boolean useTintStateDrawables,
                                  ImageView view) {
        // Nothing shows without normalDrawable, even when hoverDrawable is set. In that case the
        // view is GONE and takes no space, unlike loadAndShow. view must not be null here.
        if(normalDrawable != null) {
            if (hoverDrawable != null) {
                // The tint flag and the presence of a hover drawable pick one of four ways to
                // build the image.
                if(useTintStateDrawables) {
                    //2 icons and tint
                    view.setImageDrawable(new TintStateDrawable(normalDrawable, hoverDrawable, normalColor, hoverColor));
                } else {
                    //2 icons and no tint, create state drawable from normal and hover drawables
                    view.setImageDrawable(UiUtils.createSelectorDrawable(normalDrawable, hoverDrawable));
                }
            } else {
                if(useTintStateDrawables) {
                    //only one icon, tinted with the normal and hover colors
                    view.setImageDrawable(new TintStateDrawable(normalDrawable, normalColor, hoverColor));
                } else {
                    // just set normal drawable, no hover state
                    view.setImageDrawable(normalDrawable);
                }
            }
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
