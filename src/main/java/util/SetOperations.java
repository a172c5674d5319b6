package util;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Static entry point for set operations from SetOperationsBase.
 */
public final class SetOperations extends SetOperationsBase {

    @NotNull
    public static Set plus(@NotNull Set frequency, @NotNull Iterable elements) {
        return SetOperationsBase.plus(frequency, elements);
    }

}
