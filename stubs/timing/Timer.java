// Stand-in for the ThreePlay timer (timing.Timer, not served): once scheduled, calls tick on a
// background scheduler thread every periodMs, with the milliseconds since the previous tick.
package timing;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import promise.Promise;

public class Timer {
    private static final ScheduledExecutorService scheduler = Executors.newSingleThreadScheduledExecutor(
            new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "timing.Timer");
                    thread.setDaemon(true);
                    return thread;
                }
            });

    private final int periodMs;
    private ScheduledFuture<?> next;
    private long lastTick;
    private int run;

    public Timer(int periodMs) {
        this.periodMs = periodMs;
    }

    /**
     * Called on every tick. A returned promise holds the next tick back until it settles.
     */
    public Promise<Integer> tick(long elapsedMs) {
        return null;
    }

    /**
     * Starts the ticks, or starts them again: the first comes after delayMs, the next ones every
     * periodMs.
     */
    public synchronized void schedule(int delayMs) {
        if (next != null) next.cancel(false);
        lastTick = System.currentTimeMillis();
        queue(++run, delayMs);
    }

    private synchronized void queue(final int current, int delayMs) {
        // A tick of an earlier schedule call does not queue another one.
        if (current != run) return;
        next = scheduler.schedule(new Runnable() {
            @Override
            public void run() {
                fire(current);
            }
        }, delayMs, TimeUnit.MILLISECONDS);
    }

    private void fire(final int current) {
        long elapsed;
        synchronized (this) {
            if (current != run) return;
            long now = System.currentTimeMillis();
            elapsed = now - lastTick;
            lastTick = now;
        }
        Promise<Integer> pending = tick(elapsed);
        if (pending == null) {
            queue(current, periodMs);
        } else {
            pending.addListener(new Promise.PromiseListener<Integer>() {
                @Override
                public void onComplete(Promise.PromiseResult<Integer> result) {
                    queue(current, periodMs);
                }
            });
        }
    }
}
