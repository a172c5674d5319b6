package app.settings;

/**
 * Told when the remote config arrives, so startup that waited for its keys can run.
 */
public interface ConfigListener {
    /**
     * Implementations run here the startup steps that must wait for the config keys.
     */
    void ensureStarted();
}
