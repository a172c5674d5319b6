package app.keys;

import app.remote7.ControllerHost;

/**
 * App identity and launch counters read once from the host when MainController starts.
 */
public final class PrefKeys {

    public static int appId;
    public static int appName;
    public static int versionCode;
    public static int mode;
    public static int startCount;
    public static int launchCount;

    private PrefKeys() {
    }

    public static void init(ControllerHost host) {
        appId = host.getAppId();
        appName = host.getAppName();
        versionCode = host.getVersionCode();
        mode = host.getMode();
        startCount = host.getStartCount();
        launchCount = host.getLaunchCount();
        host.refreshUi();
    }
}
