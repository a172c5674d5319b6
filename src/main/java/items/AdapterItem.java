package items;

/**
 * An item held by an item adapter.
 */
public interface AdapterItem {
}
