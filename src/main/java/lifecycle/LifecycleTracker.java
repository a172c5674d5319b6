package lifecycle;

/**
 * Process-wide foreground state of the main activity: StopHandler reports stops, and the host's
 * getState() hands this same instance to PauseHandler and ResumeHandler.
 */
public class LifecycleTracker {

    private static LifecycleTracker instance;
    /**
     * enabled is separate from the other flags; isActive does not read it.
     */
    private boolean enabled = true;
    private boolean active;
    private boolean paused;
    private boolean stopped;

    public static LifecycleTracker getInstance() {
        if (instance == null)
            instance = new LifecycleTracker();
        return instance;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
        // resume clears stopped but not active, so after onStop, setActive(true) is needed again.
        stopped = false;
    }

    public void onStop() {
        stopped = true;
        active = false;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        // All three conditions must hold; for example, after pause then resume with active still
        // true, it reports active again, but after a stop it does not.
        return active && !paused && !stopped;
    }
}
