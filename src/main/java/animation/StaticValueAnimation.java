/*
 * Installs the container as the value callback over an empty keyframe list, so progress comes only
 * from the base class. getValue passes constantValue as both start and end value, and the current
 * progress for all three progress arguments. The one-argument constructor leaves constantValue
 * null.
 */
package animation;

import androidx.annotation.Nullable;

import animation2.Keyframe;
import animation2.ValueAnimation;

import com.airbnb.lottie.value.LottieFrameInfo;

import java.util.Collections;

/**
 * Holds one fixed value with no keyframes; the value passed to the value callback is always the
 * constant, whatever the progress.
 */
public class StaticValueAnimation<K, A> extends KeyframeAnimation<K, A> {
    private final LottieFrameInfo<A> cache = new LottieFrameInfo<>();
    private final A constantValue;

    public StaticValueAnimation(ValueAnimation<A> container) {
        this(container, null);
    }

    @Override
    public void update() {
        // With no value callback there is nothing for getValue to ask, so the base update is
        // skipped.
        if (valueCallback != null) {
            super.update();
        }
    }

    public StaticValueAnimation(ValueAnimation<A> container, @Nullable A constantValue) {
        super(Collections.emptyList());
        setValueCallback(container);
        this.constantValue = constantValue;
    }

    @Override
    float getEndProgress() {
        return 1.0f;
    }

    @Override
    public A getValue() {
        // Needs a value callback, because valueCallback is called without a null check.
        return valueCallback.getValueFromKeyframes(0.0f, 0.0f, constantValue, constantValue, getProgress(), getProgress(), getProgress());
    }

    @Override
    A getValueAt(Keyframe<K> keyframe, float keyframeProgress) {
        // The keyframe and its progress are ignored, so every keyframe lookup gives the same
        // result as getValue.
        return getValue();
    }
}
