package app.coroutines;

import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlin.coroutines.CoroutineContext;
import kotlinx.coroutines.JobKt;

public final class JobUtilsKt {
   /**
    * Forwards to JobKt unchanged; a null cause is passed through as is.
    */
   public static final void cancelJob(@NotNull CoroutineContext context, @Nullable CancellationException cause) {
      JobKt.cancel(context, cause);
   }
}
