package app.sequences;

import java.util.Iterator;
import java.util.List;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.sequences.Sequence;

/**
 * Static entry point that only forwards each call to the Kotlin standard library's sequences; it
 * adds no logic.
 */
public final class SequencesKt {
    /**
     * The one-argument form takes no seed; the seeded overload below starts from its seed.
     */
    public static @NotNull Sequence generateSequence(@NotNull Function0 nextFunction) {
        return kotlin.sequences.SequencesKt.generateSequence(nextFunction);
    }

    public static @NotNull Sequence asSequence(@NotNull Iterator $this$asSequence) {
        return kotlin.sequences.SequencesKt.asSequence($this$asSequence);
    }

    public static @NotNull Sequence generateSequence(@Nullable Object seed, @NotNull Function1 nextFunction) {
        return kotlin.sequences.SequencesKt.generateSequence(seed, nextFunction);
    }

    public static @NotNull Iterable asIterable(@NotNull Sequence $this$asIterable) {
        return kotlin.sequences.SequencesKt.asIterable($this$asIterable);
    }

    /**
     * Nullable result, so a null return cannot be told apart from a null first element by this
     * method alone.
     */
    public static @Nullable Object firstOrNull(@NotNull Sequence $this$firstOrNull) {
        return kotlin.sequences.SequencesKt.firstOrNull($this$firstOrNull);
    }

    public static @NotNull Sequence map(@NotNull Sequence $this$map, @NotNull Function1 transform) {
        return kotlin.sequences.SequencesKt.map($this$map, transform);
    }

    public static @NotNull List toList(@NotNull Sequence $this$toList) {
        return kotlin.sequences.SequencesKt.toList($this$toList);
    }
}
