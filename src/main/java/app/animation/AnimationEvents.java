package app.animation;

/**
 * Start and end of an animation run by AnimationWrapper.
 */
public interface AnimationEvents {
    void onStart();
    void onEnd();
}
