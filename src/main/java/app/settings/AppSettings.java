package app.settings;

import app.remote.ScreenOrientationListener;

/**
 * Read-only settings besides applySettings, which takes a screen-orientation listener.
 */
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
}
