package filter;

import java.util.List;

/**
 * Told when an item filter resets and when it has filtered the items.
 */
public interface ItemFilterListener<Item> {

    /**
     * onReset comes with no constraint or results; only itemsFiltered carries them.
     */
    void onReset();

    /**
     * @param results the filtered items; null when the filter left the items as they were
     */
    void itemsFiltered(CharSequence constraint, List<Item> results);
}
