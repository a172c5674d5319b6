/*
 * Supplies a value for an animation frame. getValueFromKeyframes packs the keyframe endpoints and
 * progress values into one reused LottieFrameInfo and hands it to getValueAt. The base getValueAt
 * returns the value given to the constructor, so every frame gets the same result unless a
 * subclass overrides it.
 */
package animation2;

import androidx.annotation.Nullable;
import androidx.annotation.RestrictTo;

import com.airbnb.lottie.value.LottieFrameInfo;

public class ValueAnimation<T> {

    /**
     * This one instance is refilled on each call rather than allocated per frame, so a getValueAt
     * override must not keep the reference across calls.
     */
    private final LottieFrameInfo<T> frameInfo = new LottieFrameInfo<>();

    @Nullable
    private animation.KeyframeAnimation<?, ?> animation;

    @Nullable
    protected T value;

    public ValueAnimation(@Nullable T value) {
        this.value = value;
    }

    @Nullable
    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final T getValueFromKeyframes(float startValue,
                                            float endValue,
                                            T startValueA, T endValueA,
                                            float linearKeyframeProgress,
                                            float interpolatedKeyframeProgress,
                                            float overallProgress) {
        // The store returned by set is what getValueAt receives; the base getValueAt
        // ignores it and returns the fixed value.
        return getValueAt(frameInfo.set(startValue,
                endValue,
                startValueA,
                endValueA,
                linearKeyframeProgress,
                interpolatedKeyframeProgress,
                overallProgress));
    }

    @Nullable
    public T getValueAt(LottieFrameInfo<T> frameInfo) {
        return value;
    }

    @RestrictTo(RestrictTo.Scope.LIBRARY)
    public final void setAnimation(@Nullable animation.KeyframeAnimation<?, ?> animation) {
        this.animation = animation;
    }
}
