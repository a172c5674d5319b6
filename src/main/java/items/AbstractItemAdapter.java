package items;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Base of an item adapter: the parent adapter it belongs to and the item types it has held.
 */
public abstract class AbstractItemAdapter<Item extends AdapterItem> {

    private ParentAdapter parentAdapter;
    /**
     * This is a set of classes, so each item type counts once, however many items of it are
     * registered.
     */
    private final Set<Class<?>> itemTypes = new HashSet<>();

    public ParentAdapter getParentAdapter() {
        return parentAdapter;
    }

    public void setParentAdapter(ParentAdapter parentAdapter) {
        // The parent adapter is null until this is called.
        this.parentAdapter = parentAdapter;
    }

    public void registerType(Item item) {
        itemTypes.add(item.getClass());
    }

    public void registerTypes(List<Item> items) {
        for (Item item : items) {
            registerType(item);
        }
    }
}
