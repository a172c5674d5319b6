/*
 * Declares the settings an implementation must supply: sync state, paging and size limits, locale
 * and display values, ad and interval timing, storage names and keys, and lookup URLs. All but two
 * members are parameterless getters; applySettings and onRewardEarned return nothing. The interval
 * getters come as min and max pairs for A and B ranges in the Tv, Ac and Default groups.
 */
package app.settings;

import app.remote.ScreenOrientationListener;

public interface AppSettings {
    boolean isSyncEnabled();
    String getAccountName();
    long getLastSyncTime();
    int getRetryCount();
    int getTimeoutSeconds();
    int getBatchSize();
    int getPageSize();
    String getServerUrl();
    String getRegion();
    int getMaxItems();
    int getMinItems();
    int getDefaultSlot();
    String getLocale();
    int getVersionCode();
    String getSessionId();
    int getColorIndex();
    int getBadgeCount();
    String getDisplayName();
    int getSortOrder();
    String getCountryCode();
    int getPriority();
    String getTitle();
    int getOffset();
    int getLimit();
    int getStatusCode();
    int getCounter();
    /**
     * The only member taking an argument; what it applies to the listener is left to the
     * implementation.
     */
    void applySettings(ScreenOrientationListener listener);
    String getCurrency();
    int getFlags();
    int getWidth();
    int getHeight();
    int getDepth();
    String getLabel();
    int getIconId();
    int getRank();
    boolean isVisible();
    boolean isEnabled();
    int getIndex();
    boolean isActive();
    boolean isAdsEnabled();
    int getNativeAdIndex();
    int getLoadInterval();
    String getYoutubeUrl();
    String getMediaHost();
    void onRewardEarned();
    int getRepeatInterval();
    int getSmartInterAppStartupSoftener();
    int getTvIntervalAMin();
    int getTvIntervalAMax();
    int getTvIntervalBMin();
    int getTvIntervalBMax();
    int getAcIntervalAMin();
    int getAcIntervalAMax();
    int getAcIntervalBMin();
    int getAcIntervalBMax();
    int getDefaultIntervalAMin();
    int getDefaultIntervalAMax();
    int getDefaultIntervalBMin();
    int getDefaultIntervalBMax();
    String getS3Endpoint();
    String getPrimaryFetchName();
    String getSecondaryFetchName();
    String getBucketName();
    String getSecondaryBucketName();
    String getAccessKey();
    String getSecretKey();
    String getSecondaryAccessKey();
    String getSecondarySecretKey();
    String getVendorLookupUrl();

    String getXboxDiscoveryUrl();
}
