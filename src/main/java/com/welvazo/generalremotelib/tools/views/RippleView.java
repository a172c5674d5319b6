/*
 * A RelativeLayout that plays a tap ripple. onTouchEvent remembers the press point, and
 * performClick starts a ValueAnimator that grows radius from zero to the farthest corner in 400
 * ms. Each animation frame invalidates the view, and dispatchDraw paints the circle over the
 * children. When the animation ends, the state resets and the ripple listener is called.
 */
package com.welvazo.generalremotelib.tools.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

/**
 * A layout that draws a ripple from the touch point when tapped and reports the tap only once the
 * ripple has spread over the whole view.
 */
public class RippleView extends RelativeLayout {
    private static final int RIPPLE_DURATION = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 in either coordinate means no touch point is known.
     */
    private float touchX = -1;
    private float touchY = -1;
    private float radius;
    private ValueAnimator animator;
    private OnRippleCompleteListener onCompletionListener;

    public RippleView(Context context) {
        super(context);
        init();
    }

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public RippleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Translucent white, so the children show through the circle.
        paint.setColor(0x33FFFFFF);
        // Turns off the ViewGroup default of not drawing itself.
        setWillNotDraw(false);
        // Clickable, so the super onTouchEvent turns a tap into performClick even when no
        // OnClickListener is set.
        setClickable(true);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the press is recorded; moves and the release keep the first point.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
            touchY = event.getY();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean performClick() {
        // An OnClickListener runs here at once, before the ripple; only the ripple listener waits
        // for the ripple to finish.
        boolean handled = super.performClick();
        animateRipple();
        return handled;
    }

    /**
     * A tap while a ripple is still running is ignored, so one ripple reports one tap.
     */
    private void animateRipple() {
        if (animator != null && animator.isRunning()) {
            return;
        }
        // A click without a touch (keyboard, accessibility) ripples from the centre.
        if (touchX < 0 || touchY < 0) {
            touchX = getWidth() / 2f;
            touchY = getHeight() / 2f;
        }
        // The distance to the farthest corner, so the circle covers the whole view at the end.
        // Example: a 200 x 100 view tapped at (50, 30) gives hypot(150, 70), about 165.5.
        float maxRadius = (float) Math.hypot(Math.max(touchX, getWidth() - touchX),
                Math.max(touchY, getHeight() - touchY));
        animator = ValueAnimator.ofFloat(0f, maxRadius);
        animator.setDuration(RIPPLE_DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                radius = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Resetting the point to -1 makes the next click without a touch ripple from the
                // centre; radius 0 stops dispatchDraw from drawing the circle.
                radius = 0;
                touchX = -1;
                touchY = -1;
                invalidate();
                if (onCompletionListener != null) {
                    onCompletionListener.onComplete(RippleView.this);
                }
            }
        });
        animator.start();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the ripple sits on top of them.
        if (radius > 0) {
            canvas.drawCircle(touchX, touchY, radius, paint);
        }
    }

    public void setOnRippleCompleteListener(OnRippleCompleteListener listener) {
        this.onCompletionListener = listener;
    }

    public interface OnRippleCompleteListener {
        void onComplete(RippleView rippleView);
    }
}
