/*
 * An ImageSpec that can also hold a Glyph and puts an image into an ImageView. loadInto uses the
 * first source it finds, in the order uri, drawable, bitmap, resource id, glyph. resolveDrawable
 * uses a different order: glyph, resource id, uri, and then the stored drawable, with optional
 * tinting. applyToView builds on resolveDrawable, falls back to the bitmap, and hides the view
 * when neither gives an image.
 */
package app.textstyle;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.DrawableRes;
import androidx.appcompat.content.res.AppCompatResources;

import app.font.Glyph;

import icons.GlyphDrawableBuilder;

import java.io.FileNotFoundException;

import com.mikepenz.materialdrawer.util.DrawerImageLoader;

import ui.style.ImageSpec;

public class DrawableStyle extends ImageSpec {

    private Glyph drawableSpec;

    public DrawableStyle(@DrawableRes int id) {
        super(id);
    }

    public DrawableStyle(Drawable drawable) {
        super(drawable);
    }

    public static void applyToView(DrawableStyle spec, ImageView imageView, int iconColor, boolean setIconColor, int padding) {
        // A null spec hides the view. A null view ends the call, since there is nothing to update.
        if (spec == null || imageView == null) {
            if (imageView != null) {
                imageView.setVisibility(View.GONE);
            }
            return;
        }

        Drawable d = resolveDrawableOrNull(spec, imageView.getContext(), iconColor, setIconColor, padding);

        if (d != null) {
            imageView.setImageDrawable(d);
            imageView.setVisibility(View.VISIBLE);
        } else if (spec.getBitmap() != null) {
            imageView.setImageBitmap(spec.getBitmap());
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean loadInto(ImageView view, String label) {
        if (getUri() != null) {
            boolean loaded = DrawerImageLoader.getInstance().setImage(view, getUri(), label);
            // If the drawer image loader does not handle the uri, the view loads it directly.
            if (!loaded) {
                view.setImageURI(getUri());
            }
        } else if (getDrawable() != null) {
            view.setImageDrawable(getDrawable());
        } else if (getBitmap() != null) {
            view.setImageBitmap(getBitmap());
        } else if (getDrawableRes() != -1) {
            view.setImageResource(getDrawableRes());
        } else if (drawableSpec != null) {
            view.setImageDrawable(new GlyphDrawableBuilder(view.getContext(), drawableSpec).build());
        } else {
            // With no source at all, the old image is cleared and false tells the caller nothing
            // was loaded.
            view.setImageBitmap(null);
            return false;
        }
        return true;
    }

    public Drawable resolveDrawable(Context ctx, int tintColor, boolean applyTint, int paddingDp) {
        Drawable d = getDrawable();
        // A glyph wins over every other source, even a stored drawable. It is built at size 24
        // with paddingDp and colored by the builder.
        if (drawableSpec != null) {

            d = new GlyphDrawableBuilder(ctx, drawableSpec)
                    .color(tintColor)
                    .size(24)
                    .buildWithPadding(paddingDp);

        } else if (getDrawableRes() != -1) {
            // A resource id comes before a uri, so a spec with both loads the resource.
            d = AppCompatResources.getDrawable(ctx, getDrawableRes());
        } else if (getUri() != null) {
            try {

                d = Drawable.createFromStream(ctx.getContentResolver().openInputStream(getUri()), getUri().toString());
            } catch (FileNotFoundException e) {
                // Keeps the previous drawable when the uri cannot be opened
            }
        }

        // Glyphs are already colored, so only other drawables are tinted. mutate gives this
        // drawable its own state, so the color filter does not spread to other users of the same
        // resource. SRC_IN keeps each pixel's alpha and replaces its color with tintColor.
        if (d != null && applyTint && drawableSpec == null) {
            d = d.mutate();
            d.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
        return d;
    }

    /**
     * A static wrapper that lets callers pass a null spec and get null back.
     */
    public static Drawable resolveDrawableOrNull(DrawableStyle spec, Context context, int iconColor, boolean applyTint, int paddingDp) {
        if (spec == null) {
            return null;
        }

        return spec.resolveDrawable(context, iconColor, applyTint, paddingDp);
    }
}
