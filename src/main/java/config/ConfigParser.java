package config;

import settings.RemoteSettings;

/**
 * Reads configuration values, such as the AC ranges and state codes, from a remote's settings.
 */
public class ConfigParser {
    private final RemoteSettings settings;

    public ConfigParser(RemoteSettings settings) {
        this.settings = settings;
    }

    /**
     * Returns null when the remote does not set the key.
     */
    public String find(String key) {
        return settings.get(key);
    }

    /**
     * It is the same lookup as find, so it also returns null for a key the remote does not set.
     */
    public String getValue(String key) {
        return find(key);
    }
}
