/*
 * Acts as a timeout guard for an async task. When run, it cancels the held future if that has
 * neither finished nor been cancelled, logs that the task took too long, and then calls the
 * optional onTimeout callback.
 */
package billing;

import com.google.android.gms.internal.play_billing.zze;

import java.util.concurrent.Future;

/** Cancels the future if it is still running and then runs the optional timeout callback. */
public final class FutureTimeoutRunnable implements Runnable {
    public final Future future;
    public final Runnable onTimeout;

    public FutureTimeoutRunnable(Future future, Runnable runnable) {
        this.future = future;
        this.onTimeout = runnable;
    }

    @Override
    public final void run() {
        Future future = this.future;
        // A future that has finished or was already cancelled is left alone and the callback does
        // not run, so a guard that fires after completion does nothing.
        if (!future.isDone()) {
            if (!future.isCancelled()) {
                Runnable runnable = this.onTimeout;
                // Passing true asks for the worker thread to be interrupted; the callback runs
                // only after cancellation has been requested.
                future.cancel(true);
                zze.zzl("BillingClient", "Async task is taking too long, cancel it!");
                if (runnable != null) {
                    runnable.run();
                }
            }
        }
    }
}
