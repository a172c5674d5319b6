/*
 * Lets Java code call Kotlin map builders without holding state.
 */
package util;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Static entry points that delegate straight to Kotlin's MapsKt.
 */
public final class MapFactory {

    public static int capacityFor(int expectedSize) {
        // Sizes a hash map so expectedSize entries fit without rehashing. For example, 2 gives 3
        // and 12 gives 12 / 0.75 + 1 = 17.
        return MapsKt.mapCapacity(expectedSize);
    }

    @NotNull
    public static Map emptyMap() {
        return MapsKt.emptyMap();
    }

    public static Object getValue(@NotNull Map map, Object k) {
        // Throws NoSuchElementException when the key is absent.
        return MapsKt.getValue(map, k);
    }

    @NotNull
    public static <K, V> HashMap<K, V> hashMapOf(@NotNull Pair<? extends K, ? extends V>... pairArr) {
        return MapsKt.hashMapOf(pairArr);
    }

    @NotNull
    public static Map mapOf(@NotNull Pair... pairArr) {
        // When keys repeat, the later pair wins.
        return MapsKt.mapOf(pairArr);
    }

    @NotNull
    public static Map toMap(@NotNull Iterable iterable) {
        return MapsKt.toMap(iterable);
    }

    @NotNull
    public static Map copyOf(@NotNull Map map) {
        return MapsKt.toMap(map);
    }

}
