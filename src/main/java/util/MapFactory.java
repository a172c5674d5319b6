package util;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

import tuples.Pair;

/**
 * Static entry points that delegate straight to MapCapacity and MapBuilders.
 */
public final class MapFactory extends MapFactoryBase {

    /**
     * Initial capacity for a hash map expected to hold expectedSize entries.
     */
    public static int capacityFor(int expectedSize) {
        return MapCapacity.capacityFor(expectedSize);
    }

    @NotNull
    public static Map emptyMap() {
        return MapBuilders.emptyMap();
    }

    public static Object getValue(@NotNull Map map, Object k) {
        return MapBuilders.getValue(map, k);
    }

    @NotNull
    public static HashMap hashMapOf(@NotNull Pair... pairArr) {
        return MapBuilders.hashMapOf(pairArr);
    }

    @NotNull
    public static Map mapOf(@NotNull Pair... pairArr) {
        return MapBuilders.mapOf(pairArr);
    }

    @NotNull
    public static Map toMap(@NotNull Iterable iterable) {
        return MapBuilders.toMap(iterable);
    }

    @NotNull
    public static Map copyOf(@NotNull Map map) {
        return MapBuilders.copyOf(map);
    }

}
