package remoteconfig;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's remote config. The remote-config service is not here, so every value is a default held
 * below; a key with no default reads as false, 0 or "", as the service reads a missing key.
 * A string value can be replaced with the system property "remoteconfig.<key>": that is how
 * tests and local runs point the S3 endpoint, buckets and keys at 127.0.0.1.
 */
public class RemoteConfig {

    public static final String PROPERTY_PREFIX = "remoteconfig.";

    /**
     * Created on the first getInstance call and kept for the process.
     */
    private static RemoteConfig instance;
    /**
     * Values are Boolean, Long or String. Each getter reads only its own kind, and a mismatch
     * reads as the empty value.
     */
    private final Map<String, Object> defaults = new HashMap<>();

    private RemoteConfig() {
        setDefaults();
    }

    public static RemoteConfig getInstance() {
        if (instance == null) {
            instance = new RemoteConfig();
        }
        return instance;
    }

    private void setDefaults() {
        // drawer auto-open: every 5th launch, 5 s after the start
        defaults.put("limit", 5L);
        defaults.put("last_sync_time", 5000L);
        defaults.put("active", true);

        // developer letter: within the first 3 days from the 3rd launch, later from the 10th
        defaults.put("enabled", true);
        defaults.put("height", 3L);
        defaults.put("width", 3L);
        defaults.put("flags", 10L);

        // ads
        defaults.put("ads_enabled", true);
        defaults.put("native_ad_index", 3L);
        defaults.put("load_interval", 60L);
        defaults.put("min_items", 1000L);
        defaults.put("page_size", 3000L);
        defaults.put("smart_inter_app_startup_softener", 3L);
        // interval A counts key presses, interval B is the time in ms between two interstitials
        defaults.put("tv_interval_a_min", 8L);
        defaults.put("tv_interval_a_max", 12L);
        defaults.put("tv_interval_b_min", 60000L);
        defaults.put("tv_interval_b_max", 90000L);
        defaults.put("ac_interval_a_min", 6L);
        defaults.put("ac_interval_a_max", 10L);
        defaults.put("ac_interval_b_min", 60000L);
        defaults.put("ac_interval_b_max", 90000L);
        defaults.put("default_interval_a_min", 8L);
        defaults.put("default_interval_a_max", 12L);
        defaults.put("default_interval_b_min", 60000L);
        defaults.put("default_interval_b_max", 90000L);

        // keyboard key repeat: every 3rd press
        defaults.put("repeat_interval", 3L);

        defaults.put("youtube_url", "https://m.youtube.com/results?search_query=phone+ir+blaster");
        // host of the instruction videos (app.dialog3.PlayerDialogPresenter)
        defaults.put("media_host", "https://media.example");

        // remote catalogue on S3; no access keys are held in the app
        defaults.put("s3_endpoint", "https://s3.amazonaws.com");
        defaults.put("primary_fetch_name", "remotes");
        defaults.put("secondary_fetch_name", "assets");
        defaults.put("bucket_name", "tv-tcl-remotes");
        defaults.put("secondary_bucket_name", "tv-tcl-remotes-assets");

        // LAN scan: the MAC address is appended to this url to look up the device's vendor
        defaults.put("vendor_lookup_url", "https://macvendors.co/api/");
        // server that turns an Xbox discovery reply into the session keys
        defaults.put("xbox_discovery_url", "https://discovery.example:8800/connection/discovery");
    }

    public boolean getBoolean(String key) {
        Object value = defaults.get(key);
        // A missing key or a value of another type reads as false.
        return value instanceof Boolean && (Boolean) value;
    }

    public long getLong(String key) {
        Object value = defaults.get(key);
        // Only a Long counts, so a default put as a plain int literal would read as 0; defaults
        // need the L suffix.
        return value instanceof Long ? (Long) value : 0L;
    }

    public String getString(String key) {
        // Properties are read on every call, so one set after startup still applies. Only strings
        // can be overridden this way; getBoolean and getLong ignore properties.
        String value = System.getProperty(PROPERTY_PREFIX + key);
        if (value != null) return value;
        Object fallback = defaults.get(key);
        // A non-string default comes back as its text, for example "5000" for last_sync_time.
        return fallback == null ? "" : fallback.toString();
    }
}
