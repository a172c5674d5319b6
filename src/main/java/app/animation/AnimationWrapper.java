/*
 * Wraps an Android view animation loaded from a resource id, letting callers change its start
 * offset and duration and forward its start and end callbacks to an AnimationEvents object.
 * setListener stores that object and installs a new AnimationListener, which reads the stored
 * field at each callback and ignores repeats.
 */
package app.animation;

import android.app.Activity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class AnimationWrapper {
    private Animation animation;
    private AnimationEvents listener;

    public AnimationWrapper(Activity activity, int animId) {
        animation = AnimationUtils.loadAnimation(activity, animId);
    }

    public void setListener(AnimationEvents listener) {
        this.listener = listener;
        // Until this runs, no AnimationListener is attached to the animation, so onStart and onEnd
        // are never called.
        this.animation.setAnimationListener(createListener());
    }

    public Animation getAnimation() {return animation;}

    public Animation.AnimationListener createListener() {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                if (listener != null) listener.onEnd();
            }
            @Override
            public void onAnimationRepeat(Animation animation) {}
            @Override
            public void onAnimationStart(Animation animation) {
                if (listener != null) listener.onStart();
            }
        };
    }

    public void setOffset(long offset) {
        animation.setStartOffset(offset);
    }

    public void setDuration(int duration) {
        animation.setDuration(duration);
    }
}
