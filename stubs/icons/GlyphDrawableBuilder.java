// Stand-in for Iconics' IconicsDrawable (com.mikepenz:iconics-core 3.1.0): draws one glyph of an icon font in a colour, size and padding.
package icons;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import app.font.Glyph;

public class GlyphDrawableBuilder {
    private final Context context;
    private final Glyph glyph;
    private int color = Color.BLACK;
    // -1: no intrinsic size, the drawable fills the bounds it is given
    private int sizeDp = -1;

    public GlyphDrawableBuilder(Context context, Glyph glyph) {
        this.context = context;
        this.glyph = glyph;
    }

    public GlyphDrawableBuilder color(int color) {
        this.color = color;
        return this;
    }

    /** Width and height in dp. */
    public GlyphDrawableBuilder size(int sizeDp) {
        this.sizeDp = sizeDp;
        return this;
    }

    public Drawable build() {
        return buildWithPadding(0);
    }

    /** The glyph is drawn paddingDp in from each edge of the bounds. */
    public Drawable buildWithPadding(int paddingDp) {
        float density = context.getResources().getDisplayMetrics().density;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTypeface(glyph.getTypeface().loadTypeface(context));
        paint.setColor(color);
        paint.setTextAlign(Paint.Align.CENTER);
        int sizePx = sizeDp < 0 ? -1 : Math.round(sizeDp * density);
        return new GlyphDrawable(String.valueOf(glyph.getCharacter()), paint, sizePx, Math.round(paddingDp * density));
    }

    private static class GlyphDrawable extends Drawable {
        private final String text;
        private final Paint paint;
        private final int sizePx;
        private final int paddingPx;

        GlyphDrawable(String text, Paint paint, int sizePx, int paddingPx) {
            this.text = text;
            this.paint = paint;
            this.sizePx = sizePx;
            this.paddingPx = paddingPx;
        }

        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            int inner = Math.min(bounds.width(), bounds.height()) - 2 * paddingPx;
            if (inner <= 0) {
                return;
            }
            // The text size is set to the padded square, so the glyph fills it only as far as its
            // font metrics allow. IconicsDrawable instead measures the glyph's outline and scales
            // it to fill the padded bounds.
            paint.setTextSize(inner);
            Paint.FontMetrics fm = paint.getFontMetrics();
            // baseline that puts the glyph's vertical middle on the centre of the bounds
            float baseline = bounds.exactCenterY() - (fm.ascent + fm.descent) / 2;
            canvas.drawText(text, bounds.exactCenterX(), baseline, paint);
        }

        @Override
        public int getIntrinsicWidth() {
            return sizePx;
        }

        @Override
        public int getIntrinsicHeight() {
            return sizePx;
        }

        @Override
        public void setAlpha(int alpha) {
            paint.setAlpha(alpha);
            invalidateSelf();
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            paint.setColorFilter(colorFilter);
            invalidateSelf();
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
