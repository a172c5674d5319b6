package items;

import java.util.List;

/**
 * The list operations of an item adapter. Positions are global unless named otherwise.
 */
public interface ItemAdapter<Item extends AdapterItem> {

    ItemAdapter<Item> setItems(List<Item> items);

    /**
     * add appends at the end; insert and insertItems place the items starting at the given
     * position.
     */
    ItemAdapter<Item> add(Item... items);

    ItemAdapter<Item> insert(int position, Item... items);

    ItemAdapter<Item> insertItems(int position, List<Item> items);

    ItemAdapter<Item> set(int position, Item item);

    ItemAdapter<Item> remove(int position);

    /**
     * This removes itemCount items starting at position.
     */
    ItemAdapter<Item> removeRange(int position, int itemCount);

    ItemAdapter<Item> clear();

    /**
     * The order ranks this adapter among the parent's item adapters; the parent's
     * getItemCountBeforeOrder reads it.
     */
    int getOrder();

    int getAdapterItemCount();

    List<Item> getAdapterItems();

    /**
     * @param position the position in this adapter's list
     */
    Item getAdapterItem(int position);

    /**
     * Turns a position in this adapter's list into a global one.
     */
    int getGlobalPosition(int position);

    /**
     * Returning true drops the item and false keeps it, the opposite of a usual match test.
     */
    interface Predicate<Item extends AdapterItem> {
        /**
         * Returns true to filter the item out.
         */
        boolean filter(Item item, CharSequence constraint);
    }
}
