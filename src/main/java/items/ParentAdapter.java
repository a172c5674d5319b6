package items;

/**
 * The adapter that holds the item adapters in order and is told of each change to their items.
 * Positions are global (over all its item adapters).
 */
public interface ParentAdapter {

    boolean hasSelection();

    void deselectAll();

    void collapse(boolean notifyItemChanged);

    void notifyAllChanged();

    /**
     * Returns the number of items in the item adapters whose order is lower than the given one.
     */
    int getItemCountBeforeOrder(int order);

    /**
     * Returns the number of items in the item adapters before the one holding the given position.
     */
    int getItemCountBefore(int position);

    /**
     * These take global positions; an item adapter adds the count of items before it to its own
     * positions first.
     */
    void notifyRangeInserted(int position, int itemCount);

    void notifyRangeRemoved(int position, int itemCount);

    void notifyRangeChanged(int position, int itemCount);

    void notifyItemRemoved(int position);

    void notifyItemChanged(int position);
}
