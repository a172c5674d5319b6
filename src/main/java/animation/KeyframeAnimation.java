package animation;

import androidx.annotation.Nullable;

import animation2.Keyframe;
import animation2.ValueAnimation;

import java.util.ArrayList;
import java.util.List;

/**
 * Base of a keyframe animation (Lottie's BaseKeyframeAnimation): picks the keyframe that holds the
 * current progress and asks the subclass for the value at it. The value callback, once set, may
 * replace that value.
 */
public abstract class KeyframeAnimation<K, A> {
    public interface AnimationListener {
        void onValueChanged();
    }

    private final List<AnimationListener> listeners = new ArrayList<>(1);
    private final List<? extends Keyframe<K>> keyframes;
    protected float progress = 0f;
    @Nullable
    protected ValueAnimation<A> valueCallback;

    KeyframeAnimation(List<? extends Keyframe<K>> keyframes) {
        this.keyframes = keyframes;
    }

    public void addUpdateListener(AnimationListener listener) {
        listeners.add(listener);
    }

    public void update() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onValueChanged();
        }
    }

    float getEndProgress() {
        return keyframes.isEmpty() ? 1f : keyframes.get(keyframes.size() - 1).getEndProgress();
    }

    public float getProgress() {
        return progress;
    }

    public A getValue() {
        Keyframe<K> keyframe = keyframes.get(0);
        for (Keyframe<K> k : keyframes) {
            if (k.containsProgress(progress)) {
                keyframe = k;
                break;
            }
        }
        float keyframeProgress = 0f;
        if (!keyframe.isStatic()) {
            float linear = (progress - keyframe.getStartProgress())
                    / (keyframe.getEndProgress() - keyframe.getStartProgress());
            keyframeProgress = keyframe.interpolator.getInterpolation(linear);
        }
        return getValueAt(keyframe, keyframeProgress);
    }

    public void setValueCallback(@Nullable ValueAnimation<A> valueCallback) {
        if (this.valueCallback != null) {
            this.valueCallback.setAnimation(null);
        }
        this.valueCallback = valueCallback;
        if (valueCallback != null) {
            valueCallback.setAnimation(this);
        }
    }

    abstract A getValueAt(Keyframe<K> keyframe, float keyframeProgress);
}
