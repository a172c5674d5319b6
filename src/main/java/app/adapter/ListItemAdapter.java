package app.adapter;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import checks.ItemChecks;
import items.AbstractItemAdapter;
import items.AdapterItem;
import items.ItemAdapter;

/**
 * One section of the parent adapter. Global positions are turned into local indexes by subtracting
 * the items of adapters that come before it.
 */
public class ListItemAdapter<Item extends AdapterItem> extends AbstractItemAdapter<Item> implements ItemAdapter<Item> {

    private List<Item> items = new ArrayList<Item>();
    /**
     * Enable/Disable lib checks for unknown Items
     */
    private boolean validateEnabled = true;

    /**
     * the item filter for this adapter
     */
    private ItemFilter<Item> itemFilter = new ItemFilter<>(this);
    /**
     * the comparator used for sorting
     */
    protected Comparator<Item> comparator;



    /**
     * An active filter is reset first so its snapshot is dropped. The constraint is reapplied only
     * when performFilter is true; otherwise a full change is notified.
     */
    public ListItemAdapter<Item> setNewItems(List<Item> items, boolean performFilter) {
        if (validateEnabled) ItemChecks.checkItems(items);
        CharSequence constraint = null;
        if (getItemFilter() != null && getItemFilter().getConstraint() != null) {
            constraint = getItemFilter().getConstraint();
            // A direct call, so the reset finishes before the new items are stored.
            getItemFilter().performFiltering(null);
        }

        // Copied so later changes to the caller's list do not alter this adapter.
        this.items = new ArrayList<Item>(items);
        registerTypes(this.items);
        if (comparator != null) {
            Collections.sort(this.items, comparator);
        }

        if (constraint != null && performFilter) {
            getItemFilter().filter(constraint);
        }
        else {
            getParentAdapter().notifyAllChanged();
        }
        return this;
    }

    /**
     * inserts the given items at the given position
     *
     * @param items
     * @return this
     */
    @Override
    public ListItemAdapter<Item> insertItems(int position, List<Item> items) {
        if (validateEnabled) ItemChecks.checkItems(items);
        // Null or empty lists change nothing.
        if (items != null && items.size() > 0) {
            // Position is global. Example: with 2 items before this adapter, position 5 becomes
            // local index 3.
            this.items.addAll(position - getParentAdapter().getItemCountBeforeOrder(getOrder()), items);
            registerTypes(items);
            getParentAdapter().notifyRangeInserted(position, items.size());
        }
        return this;
    }

    /**
     * adds the given items to the existing ones in this adapter
     *
     * @param items
     * @return this
     */
    public ListItemAdapter<Item> appendItems(List<Item> items) {
        if (validateEnabled) ItemChecks.checkItems(items);
        int previousItemCount = this.items.size();
        this.items.addAll(items);
        registerTypes(items);
        // Without a comparator only the new range is notified. Example: 3 items before, 4 existing
        // and 2 appended gives an insert at 7, count 2. Sorting can move any item, so that case
        // notifies everything.
        if (comparator == null)
            getParentAdapter().notifyRangeInserted(previousItemCount + getParentAdapter().getItemCountBeforeOrder(getOrder()), items.size());
        else {
            Collections.sort(this.items, comparator);
            getParentAdapter().notifyAllChanged();
        }
        return this;
    }

    /**
     * removes all items from the existing list
     *
     * @return this
     */
    @Override
    public ListItemAdapter<Item> clear() {
        int previousSize = this.items.size();
        this.items.clear();
        // Removal starts at this adapter's first global position and spans the old size.
        getParentAdapter().notifyRangeRemoved(getParentAdapter().getItemCountBeforeOrder(getOrder()), previousSize);
        return this;
    }

    /**
     * removes the item at the given position
     *
     * @return this
     */
    @Override
    public ListItemAdapter<Item> remove(int position) {
        // Position is global and is converted to a local index before removal.
        items.remove(position - getParentAdapter().getItemCountBefore(position));
        getParentAdapter().notifyItemRemoved(position);
        return this;
    }

    /**
     * removes all items from the existing list specified by the given position
     *
     * @return this
     */
    @Override
    public ListItemAdapter<Item> removeRange(int position, int itemCount) {
        int length = items.size();
        int index = getParentAdapter().getItemCountBefore(position);
        // Clamps the count to the items left in this adapter. Example: 5 items, 2 before, position
        // 5 gives at most 2.
        itemCount = Math.min(itemCount, length - position + index);
        for (int i = 0; i < itemCount; i++) {
            // The same index is removed repeatedly because each removal shifts the later items
            // down.
            items.remove(position - index);
        }
        getParentAdapter().notifyRangeRemoved(position, itemCount);
        return this;
    }

    /**
     * sets an item on a specific position in the list
     *
     * @param position
     * @param item
     * @return
     */
    @Override
    public ListItemAdapter<Item> set(int position, Item item) {
        if (validateEnabled) ItemChecks.checkItem(item);

        // Position is global and is converted to a local index.
        this.items.set(position - getParentAdapter().getItemCountBefore(position), item);
        registerType(item);
        getParentAdapter().notifyItemChanged(position);
        return this;
    }

    /**
     * will add all changed to the adapter allowing to determine there own payload
     *
     * @param items
     * @return
     */
    protected ListItemAdapter<Item> replaceItems(List<Item> items, boolean triggerItemRemoved) {
        if (validateEnabled) ItemChecks.checkItems(items);
        if (triggerItemRemoved && getItemFilter() != null && getItemFilter().getConstraint() != null) {
            getItemFilter().performFiltering(null);
        }
        // Expanded items are collapsed before the offset and the counts are read.
        getParentAdapter().collapse(false);
        //get the number of items we want to add
        int newItems = items.size();
        //save the current number of items we have set
        int previousItemCount = this.items.size();
        int offset = getParentAdapter().getItemCountBeforeOrder(getOrder());
        //add the new items to the existing list
        if (items != this.items) {
            //make sure we do not have the same list here
            if (!this.items.isEmpty()) {
                //if the existing list is not empty clear it
                this.items.clear();
            }
            this.items.addAll(items);
        }
        registerTypes(items);
        if (comparator != null) {
            Collections.sort(this.items, comparator);
        }

        // Example: 3 to 5 items gives 3 changed at the offset and 2 inserted after them. 5 to 2
        // gives 2 changed and 3 removed. Equal counts notify a full change.
        if (newItems > previousItemCount) {
            //something was added
            if (previousItemCount > 0) {
                getParentAdapter().notifyRangeChanged(offset, previousItemCount);
            }
            getParentAdapter().notifyRangeInserted(offset + previousItemCount, newItems - previousItemCount);
        } else if (newItems > 0 && newItems < previousItemCount) {
            //some items were removed
            getParentAdapter().notifyRangeChanged(offset, newItems);
            getParentAdapter().notifyRangeRemoved(offset + newItems, previousItemCount - newItems);
        } else if (newItems == 0) {
            //all where removed
            getParentAdapter().notifyRangeRemoved(offset, previousItemCount);
        } else {
            //nothing changed?
            getParentAdapter().notifyAllChanged();
        }


        return this;
    }


    /**
     * returns the global position for the given position in this adapter
     *
     * @param position
     * @return
     */
    @Override
    public int getGlobalPosition(int position) {
        // Example: 4 items in lower-order adapters turns local position 1 into global position 5.
        return position + getParentAdapter().getItemCountBeforeOrder(getOrder());
    }


    /**
     * returns the number of items of this adapter
     *
     * @return the number of items of this adapter.
     */
    @Override
    public int getAdapterItemCount() {
        return items.size();
    }

    /**
     * the order for the item adapter
     *
     * @return
     */
    @Override
    public int getOrder() {
        // The default order, between headers (100) and footers (1000).
        return 500;
    }

    /**
     * return our adapterList list
     *
     * @return the adapterList of items which is currently set
     */
    @Override
    public List<Item> getAdapterItems() {
        // Returns the live list, so changes made through it send no notifications.
        return items;
    }

    /**
     * return the adapter item for the given position
     *
     * @param position the position in this adapter's list
     * @return the adapter item for the given position
     */
    @Override
    public Item getAdapterItem(int position) {
        return items.get(position);
    }

    /**
     * inserts the given items at the given position
     *
     * @param items
     * @return this
     */
    @Override
    @SafeVarargs
    public final ListItemAdapter<Item> insert(int position, Item... items) {
        // Arrays.asList gives a fixed-size view; insertItems only reads from it.
        return insertItems(position, Arrays.asList(items));
    }

    /**
     * sets a new list of items to this adapter
     *
     * @param items the items to set
     * @return this
     */
    @Override

    public ListItemAdapter<Item> setItems(List<Item> items) {
        // Never reapplies an active filter constraint.
        return setNewItems(items, false);
    }

    /**
     * adds the given items to the end of the existing list
     *
     * @param items
     * @return this
     */
    @Override
    @SafeVarargs
    public final ListItemAdapter<Item> add(Item... items) {
        return appendItems(Arrays.asList(items));
    }

    /**
     * get the filter used to filter this adapter
     *
     * @return the filter
     */
    @NonNull
    public ItemFilter<Item> getItemFilter() {
        return itemFilter;
    }

}
