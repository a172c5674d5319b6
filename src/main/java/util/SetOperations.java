package util;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.SetsKt;

/**
 * Static entry point for set operations from Kotlin's SetsKt.
 */
public final class SetOperations {

    @NotNull
    public static Set plus(@NotNull Set set, @NotNull Iterable elements) {
        return SetsKt.plus(set, elements);
    }

}
