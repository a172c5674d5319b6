// Stand-in for the ThreePlay remote engine's RemoteInteractiveView (com.threeplay.remotemanager.ui,
// not served): shows a remote's image with one outlined view per button over it, and reports a
// touch on a button to the RemoteController it is attached to.
package com.threeplay.remotemanager.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import remote.areas.BoundedButton;

public class RemoteInteractiveView extends FrameLayout {

    /**
     * A named hit area of the remote image, in the image's layout units.
     */
    public interface InteractiveButton {
        String getName();

        boolean contains(int x, int y);
    }

    private final ImageView imageView;
    private final List<BoundedButton> buttons = new ArrayList<>();
    private final List<View> buttonViews = new ArrayList<>();
    private Rect display = new Rect();
    private int layoutWidth;
    private int layoutHeight;
    private boolean showButtons;
    private RemoteController controller;
    private BoundedButton pressed;

    public RemoteInteractiveView(Context context) {
        this(context, null);
    }

    public RemoteInteractiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        addView(imageView);
    }

    void setController(RemoteController controller) {
        this.controller = controller;
    }

    /**
     * Replaces what the view shows: the image at layout size width x height, the buttons laid over
     * it and the AC display area.
     */
    void showRemote(Bitmap image, int width, int height, List<? extends BoundedButton> areas, Rect displayArea) {
        for (View view : buttonViews) {
            removeView(view);
        }
        buttons.clear();
        buttonViews.clear();
        pressed = null;
        imageView.setImageBitmap(image);
        layoutWidth = width;
        layoutHeight = height;
        display = new Rect(displayArea);
        for (BoundedButton button : areas) {
            View view = new View(getContext());
            view.setTag(button.getName());
            view.setContentDescription(button.getName());
            view.setBackground(createOutline());
            view.setVisibility(showButtons ? VISIBLE : INVISIBLE);
            buttons.add(button);
            buttonViews.add(view);
            addView(view);
        }
        requestLayout();
    }

    private static Drawable createOutline() {
        GradientDrawable outline = new GradientDrawable();
        outline.setColor(Color.TRANSPARENT);
        outline.setStroke(2, Color.WHITE);
        StateListDrawable states = new StateListDrawable();
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(0x55FFFFFF));
        states.addState(new int[0], outline);
        return states;
    }

    /**
     * Outlines the buttons or hides the outlines; the buttons stay pressable either way.
     */
    public void setShowButtons(boolean show) {
        showButtons = show;
        for (View view : buttonViews) {
            view.setVisibility(show ? VISIBLE : INVISIBLE);
        }
    }

    /**
     * The remote image, or null before a remote is shown.
     */
    public Drawable getDrawable() {
        return imageView.getDrawable();
    }

    /**
     * The AC display area in this view's coordinates; zero-sized until the view is laid out.
     */
    public Rect getACDisplayRect() {
        float scale = getScale();
        return new Rect(Math.round(display.left * scale), Math.round(display.top * scale),
                Math.round(display.right * scale), Math.round(display.bottom * scale));
    }

    private float getScale() {
        if (layoutWidth == 0 || layoutHeight == 0 || getWidth() == 0 || getHeight() == 0) {
            return 0;
        }
        return Math.min((float) getWidth() / layoutWidth, (float) getHeight() / layoutHeight);
    }

    /**
     * Fills the width it is given and takes the height of the image at that width; with no width
     * limit (in a horizontal scroller) it fills the height instead.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (layoutWidth > 0 && layoutHeight > 0) {
            if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
                height = width * layoutHeight / layoutWidth;
            } else {
                width = height * layoutWidth / layoutHeight;
            }
        }
        setMeasuredDimension(width, height);
        int exactly = MeasureSpec.EXACTLY;
        imageView.measure(MeasureSpec.makeMeasureSpec(width, exactly), MeasureSpec.makeMeasureSpec(height, exactly));
        for (int i = 0; i < buttonViews.size(); i++) {
            Rect bounds = scaled(buttons.get(i).getBounds(), width, height);
            buttonViews.get(i).measure(MeasureSpec.makeMeasureSpec(bounds.width(), exactly),
                    MeasureSpec.makeMeasureSpec(bounds.height(), exactly));
        }
    }

    private Rect scaled(Rect area, int width, int height) {
        if (layoutWidth == 0 || layoutHeight == 0) {
            return new Rect();
        }
        float scale = Math.min((float) width / layoutWidth, (float) height / layoutHeight);
        return new Rect(Math.round(area.left * scale), Math.round(area.top * scale),
                Math.round(area.right * scale), Math.round(area.bottom * scale));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int width = right - left;
        int height = bottom - top;
        imageView.layout(0, 0, width, height);
        for (int i = 0; i < buttonViews.size(); i++) {
            Rect bounds = scaled(buttons.get(i).getBounds(), width, height);
            buttonViews.get(i).layout(bounds.left, bounds.top, bounds.right, bounds.bottom);
        }
    }

    /**
     * Touches go to this view, not to the button views, so a touch listener set on it sees them all.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return true;
    }

    /**
     * A touch going down on a button reports it pressed; lifting or cancelling the touch, after a tap
     * or a hold, reports it released.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float scale = getScale();
                pressed = scale == 0 ? null : findButton((int) (event.getX() / scale), (int) (event.getY() / scale));
                if (pressed != null) {
                    buttonViews.get(buttons.indexOf(pressed)).setPressed(true);
                    if (controller != null) {
                        controller.onButtonTouched(pressed, true);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressed != null) {
                    buttonViews.get(buttons.indexOf(pressed)).setPressed(false);
                    if (controller != null) {
                        controller.onButtonTouched(pressed, false);
                    }
                    pressed = null;
                }
                return true;
            default:
                return true;
        }
    }

    private BoundedButton findButton(int x, int y) {
        for (BoundedButton button : buttons) {
            if (button.contains(x, y)) {
                return button;
            }
        }
        return null;
    }
}
