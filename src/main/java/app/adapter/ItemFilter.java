package app.adapter;

import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

import filter.ItemFilterListener;
import items.AdapterItem;
import items.ItemAdapter;

/**
 * a simple filter to only iterates through the given items
 */
public class ItemFilter<Item extends AdapterItem> extends Filter {

    /**
     * Snapshot of the unfiltered items while a filter is active. Null means no filter is applied.
     */
    private List<Item> originalItems;
    private ItemAdapter.Predicate<Item> predicate;
    private ListItemAdapter<Item> adapter;

    public ItemFilter(ListItemAdapter<Item> adapter) {
        this.adapter = adapter;
    }

    /**
     * our cache for the constraint
     */
    private CharSequence constraint;


    /**
     * our internal performFiltering implementation
     *
     * @param constraint the text to match the objects against.
     *                   <br />
     *                   <b>WARNING:</b> This method will be invoked on a worker thread
     *                   <br />
     *                   <br />
     * @return
     */
    @Override
    public Filter.FilterResults performFiltering(CharSequence constraint) {
        // Empty results leave values null, so publishResults keeps the current items.
        FilterResults results = new FilterResults();

        // reset the filter if we have no constraint & no original collection
        if (originalItems == null && (constraint == null || constraint.length() == 0)) {
            return results;
        }

        //make sure to remove select in case the filter was started
        if (adapter.getParentAdapter().hasSelection()) {
            adapter.getParentAdapter().deselectAll();
        }

        //collapse expanded items before filtering
        adapter.getParentAdapter().collapse(false);

        // Cached only after the early return, so an idle reset keeps the previous constraint.
        this.constraint = constraint;

        // We need to store the original collection, otherwise after
        // a filter operation all elements will be lost, because this
        // will only loop through previously filtered elements.
        if (originalItems == null) {
            // Taken only on the first filter pass, so later constraints still filter the full set.
            originalItems = new ArrayList<Item>(adapter.getAdapterItems());
        }

        // perform the filtering
        if (constraint == null || constraint.length() == 0) {
            // reset the filter
            List<Item> list = originalItems;
            results.values = list;
            results.count = list.size();

            // Dropped so the next filter pass takes a new snapshot of the current items.
            originalItems = null;
            if (filterListener != null) {
                filterListener.onReset();
            }


        } else {
            List<Item> filteredItems = new ArrayList<Item>();

            // perform the filtering over all our items
            if (predicate != null) {
                for (Item item : originalItems) {
                    // An item is kept when the predicate returns false.
                    if (!predicate.filter(item, constraint)) {
                        filteredItems.add(item);
                    }
                }
            } else {
                // Without a predicate this is the adapter's own list. replaceItems sees the same
                // list and does not clear it.
                filteredItems = adapter.getAdapterItems();
            }

            results.values = filteredItems;
            results.count = filteredItems.size();
        }
        return results;
    }

    /**
     * our internal publishResults implementation
     *
     * @param constraint the text to match the objects against.
     * @param results    the new results
     */
    @SuppressWarnings("unchecked")
    @Override
    protected void publishResults(CharSequence constraint, FilterResults results) {
        // Also called when ListItemAdapter calls performFiltering directly, not only from Filter's
        // worker thread.
        if (results.values != null) {
            adapter.replaceItems((List<Item>) results.values, false);
        }
        if (filterListener != null) {
            // The listener may receive a null list when values were not set.
            filterListener.itemsFiltered(constraint, (List<Item>) results.values);
        }
    }

    /**
     * the filter listener for this adapter
     */
    protected ItemFilterListener<Item> filterListener;

    /**
     * helper to return our current constraint
     *
     * @return
     */
    public CharSequence getConstraint() {
        return constraint;
    }
}
