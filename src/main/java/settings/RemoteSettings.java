package settings;

import java.util.HashMap;
import java.util.Map;

/**
 * The settings of one remote: the attributes of its catalogue entry (company, category, tags, ids)
 * and, once the remote is downloaded, the settings of its package (AC ranges, modes, state codes).
 */
public class RemoteSettings {
    private final Map<String, String> values;

    public RemoteSettings(Map<String, String> values) {
        // The map is copied, so later changes to the caller's map don't reach these settings.
        this.values = new HashMap<>(values);
    }

    /**
     * Returns null for a key the remote does not set.
     */
    public String get(String key) {
        return values.get(key);
    }
}
