package checks;

import java.util.List;

import items.AdapterItem;

/**
 * Checks of the items handed to an item adapter.
 */
public final class ItemChecks {

    private ItemChecks() {
    }

    /**
     * A null list passes (it changes nothing); a null item in it does not.
     */
    public static void checkItems(List<? extends AdapterItem> items) {
        // An empty list passes as well.
        if (items == null) return;
        for (AdapterItem item : items) {
            // Throws at the first null item and checks no further.
            checkItem(item);
        }
    }

    public static void checkItem(AdapterItem item) {
        if (item == null) {
            throw new IllegalArgumentException("null item");
        }
    }
}
