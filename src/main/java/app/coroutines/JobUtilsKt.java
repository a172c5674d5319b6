package app.coroutines;

import java.util.concurrent.CancellationException;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import app.coroutines.context.JobContext;

public final class JobUtilsKt {
   /**
    * Forwards to CancellationHandler unchanged; a null cause is passed through as is.
    */
   public static final void cancelJob(@NotNull JobContext context, @Nullable CancellationException cause) {
      CancellationHandler.cancel(context, cause);
   }
}
