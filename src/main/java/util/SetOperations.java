package util;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

import kotlin.collections.SetsKt;

/**
 * Static entry point for set operations from SetOperationsBase.
 */
public final class SetOperations {

    @NotNull
    public static Set plus(@NotNull Set frequency, @NotNull Iterable elements) {
        return SetsKt.plus(frequency, elements);
    }

}
