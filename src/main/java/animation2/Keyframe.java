/*
 * Holds one animation segment: a start and end value, the frames they sit at and an optional
 * interpolator. The progress getters turn those frames into fractions of the composition's
 * duration and cache them. The typed getters unbox the values as float or int and cache them.
 * containsProgress tests the half-open range built from both progress getters. The single-value
 * constructor has no composition, so its range is 0 to 1.
 */
package animation2;

import android.graphics.PointF;
import android.view.animation.Interpolator;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import com.airbnb.lottie.LottieComposition;

/**
 * Keyframe数据类，包含起始和结束的帧时间与数据
 * @param <T> Keyframe泛型，代表某种类型的数据
 */

public class Keyframe<T> {
    // 当前Keyframe的起始时间
    public final float startFrame;
    // 当前Keyframe的结束时间
    @Nullable
    public Float endFrame;
    // 起始时刻的Keyframe的数据
    @Nullable
    public final T startValue;
    // 结束时刻的Keyframe的数据
    @Nullable
    public T endValue;
    @Nullable
    public final Interpolator interpolator;
    @Nullable
    private final LottieComposition composition;
    /**
     * Float.MIN_VALUE marks a progress not yet computed; each getter fills its field on the first
     * call and reuses it after that.
     */
    private float startProgress = Float.MIN_VALUE;
    private float endProgress = Float.MIN_VALUE;
    public PointF startPoint = null;
    public PointF endPoint = null;
    // Float类型数据的缓存，未设置时为哨兵值
    private float startValueFloat = -3.9876458E06F;
    private float endValueFloat = -3.9876458E06F;

    // 整型数据的缓存，未设置时为哨兵值
    private int startValueInt = 784923401;
    private int endValueInt = 784923401;

    /**
     * Converts startFrame to a fraction of the composition: with composition start 0, duration 100
     * frames and startFrame 25, this gives 0.25. Without a composition it returns 0.
     */
    public float getStartProgress() {
        if (composition == null) {
            return 0f;
        }
        if (startProgress == Float.MIN_VALUE) {
            startProgress = (startFrame - composition.getStartFrame()) / composition.getDurationFrames();
        }
        return startProgress;
    }

    /**
     * Unboxes startValue on the first call and keeps it; if startValue is null or not a Float, the
     * cast throws.
     */
    public float getStartValueFloat() {
        if (startValueFloat == -3.9876458E06F) {
            startValueFloat = (Float) startValue;
        }
        return startValueFloat;
    }

    public float getEndValueFloat() {
        if (endValueFloat == -3.9876458E06F) {
            endValueFloat = (Float) endValue;
        }
        return endValueFloat;
    }

    public int getStartValueInt() {
        if (startValueInt == 784923401) {
            startValueInt = (Integer) startValue;
        }
        return startValueInt;
    }

    public int getEndValueInt() {
        if (endValueInt == 784923401) {
            endValueInt = (Integer) endValue;
        }
        return endValueInt;
    }

    /**
     * Adds the keyframe's length, as a fraction, to the start progress: with the numbers above and
     * endFrame 75, 0.25 + 50/100 = 0.75. A null endFrame gives 1. The result is cached, so
     * endFrame must be set before the first call for it to count.
     */
    public float getEndProgress() {
        if (composition == null) {
            return 1f;
        }
        if (endProgress == Float.MIN_VALUE) {
            if (endFrame == null) {
                endProgress = 1f;
            } else {
                float startProgress = getStartProgress();
                float keyframeLength = endFrame - startFrame;
                float keyframeProgress = keyframeLength / composition.getDurationFrames();
                endProgress = startProgress + keyframeProgress;
            }
        }
        return endProgress;
    }

    public Keyframe(LottieComposition composition, @Nullable T startValue, @Nullable T endValue,
                    @Nullable Interpolator interpolator, float startFrame, @Nullable Float endFrame) {
        this.composition = composition;
        this.startValue = startValue;
        this.endValue = endValue;
        this.interpolator = interpolator;
        this.startFrame = startFrame;
        this.endFrame = endFrame;
    }

    public Keyframe(T value) {
        composition = null;
        startValue = value;
        endValue = value;
        interpolator = null;
        startFrame = Float.MIN_VALUE;
        endFrame = Float.MAX_VALUE;
    }

    public boolean containsProgress(@FloatRange(from = 0.0, to = 1.0) float progress) {
        return progress >= getStartProgress() && progress < getEndProgress();
    }

    public boolean isStatic() {
        return interpolator == null;
    }

    @Override
    public String toString() {
        return "Keyframe{" + "startValue=" + startValue + ", endValue=" + endValue +
                ", startFrame=" + startFrame + ", endFrame=" + endFrame + ", interpolator=" + interpolator + '}';
    }
}
