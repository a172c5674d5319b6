/*
 * Implements AppSettings by reading each setting from the RemoteConfig singleton under a fixed
 * key, narrowing integer settings from the stored long. Getters whose key has a default in
 * RemoteConfig return it, strings unless a matching system property overrides it; the others
 * return false, 0 or an empty string. The provider is created on the first getInstance call and
 * reused after that. Two methods read no setting: one notifies a listener, the other records an
 * analytics event.
 */
package remoteconfig;

import analytics.Analytics;
import app.remote.ScreenOrientationListener;
import app.settings.AppSettings;

/**
 * The app's settings, read from the remote config by key.
 */
public class RemoteConfigProvider implements AppSettings {

    /**
     * Created lazily by getInstance; the private constructor makes this the only instance.
     */
    private static RemoteConfigProvider instance;
    private final RemoteConfig config;

    private RemoteConfigProvider() {
        config = RemoteConfig.getInstance();
    }

    /**
     * Returns the AppSettings type, so callers see only that contract.
     */
    public static AppSettings getInstance() {
        if (instance == null) {
            instance = new RemoteConfigProvider();
        }
        return instance;
    }

    @Override
    public boolean isSyncEnabled() {
        // "sync_enabled" has no default, so this reads false.
        return config.getBoolean("sync_enabled");
    }

    @Override
    public String getAccountName() {
        // "account_name" has no default, so this is empty unless the system property is set.
        return config.getString("account_name");
    }

    @Override
    public long getLastSyncTime() {
        // "last_sync_time" defaults to 5000.
        return config.getLong("last_sync_time");
    }

    @Override
    public int getRetryCount() {
        // The cast keeps the low 32 bits, so a long of 2147483648 comes out as -2147483648; every
        // int getter here narrows the same way.
        return (int) config.getLong("retry_count");
    }

    @Override
    public int getTimeoutSeconds() {
        // "timeout_seconds", "retry_count" and "batch_size" have no default and read 0, as do the
        // other int getters whose keys RemoteConfig does not list.
        return (int) config.getLong("timeout_seconds");
    }

    @Override
    public int getBatchSize() {
        return (int) config.getLong("batch_size");
    }

    @Override
    public int getPageSize() {
        // "page_size" defaults to 3000.
        return (int) config.getLong("page_size");
    }

    @Override
    public String getServerUrl() {
        return config.getString("server_url");
    }

    @Override
    public String getRegion() {
        return config.getString("region");
    }

    @Override
    public int getMaxItems() {
        return (int) config.getLong("max_items");
    }

    @Override
    public int getMinItems() {
        // "min_items" defaults to 1000.
        return (int) config.getLong("min_items");
    }

    @Override
    public int getDefaultSlot() {
        return (int) config.getLong("default_slot");
    }

    @Override
    public String getLocale() {
        return config.getString("locale");
    }

    @Override
    public int getVersionCode() {
        return (int) config.getLong("version_code");
    }

    @Override
    public String getSessionId() {
        return config.getString("session_id");
    }

    @Override
    public int getColorIndex() {
        return (int) config.getLong("color_index");
    }

    @Override
    public int getBadgeCount() {
        return (int) config.getLong("badge_count");
    }

    @Override
    public String getDisplayName() {
        return config.getString("display_name");
    }

    @Override
    public int getSortOrder() {
        return (int) config.getLong("sort_order");
    }

    @Override
    public String getCountryCode() {
        return config.getString("country_code");
    }

    @Override
    public int getPriority() {
        return (int) config.getLong("priority");
    }

    @Override
    public String getTitle() {
        return config.getString("title");
    }

    @Override
    public int getOffset() {
        return (int) config.getLong("offset");
    }

    @Override
    public int getLimit() {
        // "limit" defaults to 5.
        return (int) config.getLong("limit");
    }

    @Override
    public int getStatusCode() {
        return (int) config.getLong("status_code");
    }

    @Override
    public int getCounter() {
        return (int) config.getLong("counter");
    }

    /**
     * The defaults are in place from the start, so the listener hears at once that the settings
     * are ready.
     */
    @Override
    public void applySettings(ScreenOrientationListener listener) {
        // The listener is called on the caller's thread, before applySettings returns.
        listener.onReversePortrait();
    }

    @Override
    public String getCurrency() {
        return config.getString("currency");
    }

    @Override
    public int getFlags() {
        // "flags", "width" and "height" default to 10, 3 and 3.
        return (int) config.getLong("flags");
    }

    @Override
    public int getWidth() {
        return (int) config.getLong("width");
    }

    @Override
    public int getHeight() {
        return (int) config.getLong("height");
    }

    @Override
    public int getDepth() {
        return (int) config.getLong("depth");
    }

    @Override
    public String getLabel() {
        return config.getString("label");
    }

    @Override
    public int getIconId() {
        return (int) config.getLong("icon_id");
    }

    @Override
    public int getRank() {
        return (int) config.getLong("rank");
    }

    @Override
    public boolean isVisible() {
        return config.getBoolean("visible");
    }

    @Override
    public boolean isEnabled() {
        // "enabled" and "active" both default to true.
        return config.getBoolean("enabled");
    }

    @Override
    public int getIndex() {
        return (int) config.getLong("index");
    }

    @Override
    public boolean isActive() {
        return config.getBoolean("active");
    }

    @Override
    public boolean isAdsEnabled() {
        // "ads_enabled" defaults to true; "native_ad_index" and "load_interval" below default to 3
        // and 60.
        return config.getBoolean("ads_enabled");
    }

    @Override
    public int getNativeAdIndex() {
        return (int) config.getLong("native_ad_index");
    }

    @Override
    public int getLoadInterval() {
        return (int) config.getLong("load_interval");
    }

    @Override
    public String getYoutubeUrl() {
        // String getters first check the system property "remoteconfig." plus the key, here
        // "remoteconfig.youtube_url", before the default.
        return config.getString("youtube_url");
    }

    @Override
    public String getMediaHost() {
        return config.getString("media_host");
    }

    @Override
    public void onRewardEarned() {
        // Only records the event; no setting is read or changed.
        Analytics.track("[Settings] reward earned");
    }

    @Override
    public int getRepeatInterval() {
        // "repeat_interval" and "smart_inter_app_startup_softener" below both default to 3.
        return (int) config.getLong("repeat_interval");
    }

    @Override
    public int getSmartInterAppStartupSoftener() {
        return (int) config.getLong("smart_inter_app_startup_softener");
    }

    @Override
    public int getTvIntervalAMin() {
        // The TV, AC and default ranges share defaults except A for AC: A runs 8 to 12 for TV and
        // default and 6 to 10 for AC, and B runs 60000 to 90000 for all three.
        return (int) config.getLong("tv_interval_a_min");
    }

    @Override
    public int getTvIntervalAMax() {
        return (int) config.getLong("tv_interval_a_max");
    }

    @Override
    public int getTvIntervalBMin() {
        return (int) config.getLong("tv_interval_b_min");
    }

    @Override
    public int getTvIntervalBMax() {
        return (int) config.getLong("tv_interval_b_max");
    }

    @Override
    public int getAcIntervalAMin() {
        return (int) config.getLong("ac_interval_a_min");
    }

    @Override
    public int getAcIntervalAMax() {
        return (int) config.getLong("ac_interval_a_max");
    }

    @Override
    public int getAcIntervalBMin() {
        return (int) config.getLong("ac_interval_b_min");
    }

    @Override
    public int getAcIntervalBMax() {
        return (int) config.getLong("ac_interval_b_max");
    }

    @Override
    public int getDefaultIntervalAMin() {
        return (int) config.getLong("default_interval_a_min");
    }

    @Override
    public int getDefaultIntervalAMax() {
        return (int) config.getLong("default_interval_a_max");
    }

    @Override
    public int getDefaultIntervalBMin() {
        return (int) config.getLong("default_interval_b_min");
    }

    @Override
    public int getDefaultIntervalBMax() {
        return (int) config.getLong("default_interval_b_max");
    }

    @Override
    public String getS3Endpoint() {
        // The endpoint, the two fetch names and the two bucket names all have defaults, so they
        // return non-empty values with no system property set.
        return config.getString("s3_endpoint");
    }

    @Override
    public String getPrimaryFetchName() {
        return config.getString("primary_fetch_name");
    }

    @Override
    public String getSecondaryFetchName() {
        return config.getString("secondary_fetch_name");
    }

    @Override
    public String getBucketName() {
        return config.getString("bucket_name");
    }

    @Override
    public String getSecondaryBucketName() {
        return config.getString("secondary_bucket_name");
    }

    @Override
    public String getAccessKey() {
        // This and the three key getters below have no default in RemoteConfig, so they come only
        // from a system property such as "remoteconfig.access_key".
        return config.getString("access_key");
    }

    @Override
    public String getSecretKey() {
        return config.getString("secret_key");
    }

    @Override
    public String getSecondaryAccessKey() {
        return config.getString("secondary_access_key");
    }

    @Override
    public String getSecondarySecretKey() {
        return config.getString("secondary_secret_key");
    }

    @Override
    public String getVendorLookupUrl() {
        // Both lookup URL getters at the end have defaults in RemoteConfig.
        return config.getString("vendor_lookup_url");
    }

    @Override
    public String getXboxDiscoveryUrl() {
        return config.getString("xbox_discovery_url");
    }
}
