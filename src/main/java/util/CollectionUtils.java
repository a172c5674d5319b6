/*
 * Lets Java code call Kotlin collection functions. Each method forwards its arguments unchanged
 * and returns the Kotlin result, and the class holds no state.
 */
package util;

import java.util.Collection;
import java.util.List;
import java.util.Set;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.CollectionsKt;

/**
 * Static entry points that delegate collection helpers to Kotlin's CollectionsKt.
 */
public final class CollectionUtils {
    /**
     * Gives a one-element read-only list; a null element is accepted.
     */
    @NotNull
    public static List singletonList(Object obj) {
        // Delegates to CollectionsKt.listOf with the given object.
        return CollectionsKt.listOf(obj);
    }

    @NotNull
    public static List emptyList() {
        return CollectionsKt.emptyList();
    }

    @NotNull
    public static byte[] toByteArray(@NotNull Collection collection) {
        // Each element is unboxed to a byte, so an element of another type fails with
        // ClassCastException.
        return CollectionsKt.toByteArray(collection);
    }

    @NotNull
    public static int[] toIntArray(@NotNull Collection collection) {
        return CollectionsKt.toIntArray(collection);
    }

    @NotNull
    public static Set toSet(@NotNull Iterable iterable) {
        return CollectionsKt.toSet(iterable);
    }

    /**
     * An empty list becomes Kotlin's shared empty list, and a one-element list becomes a new
     * single-element list; larger lists are returned as they are.
     */
    @NotNull
    public static List toReadOnly(@NotNull List list) {
        return CollectionsKt.optimizeReadOnlyList(list);
    }

    public static boolean addAll(@NotNull Collection collection,
                                 @NotNull Iterable iterable) {
        // Returns true only if the target collection changed.
        return CollectionsKt.addAll(collection, iterable);
    }

    @NotNull
    public static <T> List<T> listOf(@NotNull T... tArr) {
        return CollectionsKt.listOf(tArr);
    }

    /**
     * Delegates to CollectionsKt.first with the given iterable.
     */
    public static Object first(@NotNull Iterable iterable) {
        // Throws NoSuchElementException when the iterable is empty.
        return CollectionsKt.first(iterable);
    }

    @NotNull
    public static List plus(@NotNull Iterable iterable, @NotNull Iterable iterable2) {
        // Returns a new list with the elements of iterable followed by those of iterable2.
        return CollectionsKt.plus(iterable, iterable2);
    }

    @NotNull
    public static List toList(@NotNull Iterable iterable) {
        return CollectionsKt.toList(iterable);
    }

    /**
     * Delegates to CollectionsKt.last with the given list.
     */
    public static <T> T last(@NotNull List<T> list) {
        // Throws NoSuchElementException when the list is empty.
        return CollectionsKt.last(list);
    }

    /**
     * The int argument is passed to CollectionsKt.collectionSizeOrDefault as the default.
     */
    public static int sizeOrDefault(@NotNull Iterable iterable, int i) {
        // Returns the size when the iterable is a Collection; otherwise it returns i. For example,
        // a 3-element set gives 3, while a bare Iterable with i = 10 gives 10.
        return CollectionsKt.collectionSizeOrDefault(iterable, i);
    }

    public static boolean addAll(@NotNull Collection collection, @NotNull Object[] tArr) {
        return CollectionsKt.addAll(collection, tArr);
    }

    /**
     * Delegates to CollectionsKt.throwIndexOverflow.
     */
    public static void throwIndexOverflow() {
        CollectionsKt.throwIndexOverflow();
    }
}
