package util;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Static entry points that delegate collection helpers to several builder classes.
 */
public final class ArrayUtils2 extends CollectionOperations {
    @NotNull
    public static List singletonList(Object obj) {
        // Delegates to SingletonLists.singletonList with the given object.
        return SingletonLists.singletonList(obj);
    }

    @NotNull
    public static List emptyList() {
        return ListBuilders.emptyList();
    }

    @NotNull
    public static byte[] toByteArray(@NotNull Collection collection) {
        return CollectionOperations.toByteArray(collection);
    }

    @NotNull
    public static int[] toIntArray(@NotNull Collection collection) {
        return CollectionOperations.toIntArray(collection);
    }

    @NotNull
    public static Set toSet(@NotNull Iterable iterable) {
        return CollectionOperations.toSet(iterable);
    }

    @NotNull
    public static List toReadOnly(@NotNull List list) {
        return ListBuilders.toReadOnly(list);
    }

    /**
     * Two overloads feed a collection, one from an Iterable and one from an array.
     */
    public static boolean addAll(@NotNull Collection collection,
                                 @NotNull Iterable iterable) {
        return CollectionAdditions.addAll(collection, iterable);
    }

    @NotNull
    public static List listOf(@NotNull Object... tArr) {
        return ListBuilders.listOf(tArr);
    }

    /**
     * Delegates to CollectionOperations.first with the given iterable.
     */
    public static Object first(@NotNull Iterable iterable) {
        return CollectionOperations.first(iterable);
    }

    @NotNull
    public static List plus(@NotNull Iterable iterable, @NotNull Iterable iterable2) {
        return CollectionOperations.plus(iterable, iterable2);
    }

    @NotNull
    public static List toList(@NotNull Iterable iterable) {
        return CollectionOperations.toList(iterable);
    }

    /**
     * Delegates to CollectionOperations.last with the given list.
     */
    public static Object last(@NotNull List list) {
        return CollectionOperations.last(list);
    }

    /**
     * The int argument is passed to IterableSizes.sizeOrDefault as the default.
     */
    public static int sizeOrDefault(@NotNull Iterable iterable, int i) {
        return IterableSizes.sizeOrDefault(iterable, i);
    }

    public static boolean addAll(@NotNull Collection collection, @NotNull Object[] tArr) {
        return CollectionAdditions.addAll(collection, tArr);
    }

    /**
     * Delegates to ListBuilders.throwIndexOverflow.
     */
    public static void throwIndexOverflow() {
        ListBuilders.throwIndexOverflow();
    }
}
