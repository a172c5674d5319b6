/*
 * Plays a fade-in animation on an image view held only through a weak reference. prepare must run
 * before start; it stores the view and loads the animation. start posts the animation to the
 * view's message queue, and the listener makes the view visible when the animation begins.
 */
package app.remote.ui2;

import android.app.Activity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import app.remote7.AnimRes;

import java.lang.ref.WeakReference;

class ImageFadeIn {

    private WeakReference<ImageView> imageRef;
    private Animation fadeAnimation;

    void prepare(Activity activity, ImageView imageView){
        imageRef = new WeakReference<>(imageView);
        fadeAnimation = AnimationUtils.loadAnimation(activity, AnimRes.fadeIn);
    }

    void reset(){
    }

    /**
     * The check inside run covers the view being collected between posting and running.
     */
    void start(){
        imageRef.get().post(new Runnable() {
            @Override
            public void run() {
                if(imageRef.get() == null) return;
                fadeAnimation.setAnimationListener(animationListener);
                imageRef.get().startAnimation(fadeAnimation);

            }
        });
    }

    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
            // Visibility is switched on only when the animation starts, so the image can stay
            // hidden until then.
            imageRef.get().setVisibility(View.VISIBLE);
        }

        @Override
        public void onAnimationEnd(Animation animation) {

        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    };
}
