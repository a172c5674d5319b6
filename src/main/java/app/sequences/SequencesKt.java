package app.sequences;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.functions.ResultCallback;
import app.functions.Transform;

/**
 * Static entry point that only forwards each call to SequenceOperations, SequenceBuilders or
 * GeneratorSequence; it adds no logic, so behaviour changes belong in those classes.
 */
public final class SequencesKt extends SequenceOperations {
    /**
     * The one-argument form takes no seed and delegates to GeneratorSequence, unlike the seeded
     * overload below, which goes to SequenceBuilders.
     */
    public static @NotNull Sequence generateSequence(@NotNull ResultCallback nextFunction) {
        return GeneratorSequence.generateSequence(nextFunction);
    }

    public static @NotNull Sequence asSequence(@NotNull Iterator $this$asSequence) {
        return SequenceBuilders.asSequence($this$asSequence);
    }

    public static @NotNull Sequence generateSequence(@Nullable Object seed, @NotNull Transform nextFunction) {
        return SequenceBuilders.generateSequence(seed, nextFunction);
    }

    public static @NotNull Iterable asIterable(@NotNull Sequence $this$asIterable) {
        return SequenceOperations.asIterable($this$asIterable);
    }

    /**
     * Nullable result, so a null return cannot be told apart from a null first element by this
     * method alone.
     */
    public static @Nullable Object firstOrNull(@NotNull Sequence $this$firstOrNull) {
        return SequenceOperations.firstOrNull($this$firstOrNull);
    }

    public static @NotNull Sequence map(@NotNull Sequence $this$map, @NotNull Transform transform) {
        return SequenceOperations.map($this$map, transform);
    }

    public static @NotNull List toList(@NotNull Sequence $this$toList) {
        return SequenceOperations.toList($this$toList);
    }
}
