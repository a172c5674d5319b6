/*
 * Holds command names mapped to hex id strings; lookup returns null for an unknown name, and put
 * replaces any existing entry.
 */
package remote.keys;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps Command 'perma name' to their hex id
 */
public class KeyValueMap implements KeyLookup {

    private final Map<String, String> entries;

    public KeyValueMap() {
        this.entries = new HashMap<>();
    }

    @Override
    public String lookup(String keyName) {
        return entries.get(keyName);
    }

    public void put(String cmdName, String id) {
        entries.put(cmdName, id);
    }

}
