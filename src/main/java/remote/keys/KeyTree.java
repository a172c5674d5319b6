package remote.keys;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Maps a perma name for a given model to the hex id
 *
 * This also keeps track of which model is chosen.
 */
public class KeyTree implements KeyLookup {

    // FYI, not technically a tree.
    private Map<String, KeyLookup> lookups; // name (model?) -> keymap
    /**
     * Keeps insertion order for getKeyNames(), which the HashMap alone would not.
     */
    private List<String> keyNames;
    /**
     * Null until the first lookup is added. After that, it only changes through select() to names
     * already present.
     */
    private String selectedKey;

    public KeyTree() {
        this.lookups = new HashMap<>();
        this.keyNames = new ArrayList<>();
    }

    @Override
    public String lookup(String key) {
        if (selectedKey != null) {
            // get the hex id for a given key
            return lookups.get(selectedKey).lookup(key);
        }

        return null;
    }

    /**
     * Add a lookup for this hex map
     * @param index the key of this set (used for selection later)
     * @param lookup the lookup to add at this key
     */
    public void addLookup(@NonNull String index, @NonNull KeyLookup lookup) {
        // Duplicate indexes are ignored, so the first set added under a name stays.
        if (!lookups.containsKey(index)) {
            keyNames.add(index);
            lookups.put(index, lookup);

            // We'll indicatively select the first keymap
            if (selectedKey == null) selectedKey = index;
        }
    }

    /**
     * Verify that this key lookup exists and select it
     * @param keyName the key name to select as the main key set
     */
    public boolean select(@NonNull String keyName) {
        // Unknown names leave the current selection unchanged.
        KeyLookup result = lookups.get(keyName);
        if (result != null) {
            this.selectedKey = keyName;
            return true;
        } else {
            return false;
        }
    }

    /**
     * Return a list of all key modification names found
     */
    public List<String> getKeyNames() {
        // A copy, so callers cannot alter the stored order.
        return new ArrayList<>(keyNames);
    }

}
