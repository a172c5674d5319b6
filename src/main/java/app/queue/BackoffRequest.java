/*
 * Polls a Source for one key on a timer, waits a growing interval between fetches and passes each
 * fetched value to a Listener. The inner Ticker adds up the elapsed time it is given. Once that
 * sum reaches the current threshold, it starts a fetch and takes the next threshold from the
 * Backoff strategy. start resets both the Ticker and the strategy, and the threshold drops to
 * zero, so the next tick fetches.
 */
package app.queue;

import promise.Promise;
import promise.Promise.PromiseBuilder;
import promise.Promise.PromiseListener;
import promise.Promise.PromiseMapper;
import promise.Promise.PromiseResult;
import timing.Timer;

public class BackoffRequest<T> {
    interface Backoff {
        int nextDelay();
        void reset();
    }

    private final Source<T> source;
    private final String key;
    private BackoffRequest<T>.Ticker ticker;
    private Listener<T> listener;
    private Backoff backoff;

    public static class ExponentialBackoff implements Backoff {

        private final int initial;
        private final int max;
        private int current;

        public ExponentialBackoff() {
            this(1000, 30000);
        }

        public ExponentialBackoff(int initial, int max) {
            this.initial = initial;
            this.max = max;
            reset();
        }

        @Override
        public int nextDelay() {
            // Returns the current delay and doubles the stored one, capped at max. With the
            // defaults 1000 and 30000 the delays run 1000, 2000, 4000, 8000, 16000, and then 30000
            // on every later call.
            int delay = current;
            current = Math.min(delay * 2, max);
            return delay;
        }

        @Override
        public void reset() {
            current = initial;
        }
    }

    public interface Listener<T> {
        public void onResult(String key, T value);
    }

    public BackoffRequest(Source<T> source, String key) {
        this(source, key, new ExponentialBackoff());
    }

    public BackoffRequest(Source<T> source, String key, Backoff backoff) {
        this.source = source;
        this.key = key;
        this.backoff = backoff;
        this.ticker = new Ticker();
    }

    private Promise<T> createRequest() {
        // Each fetch gets its own listener, which reports to whatever Listener is set when the
        // fetch completes.
        return this.source.fetch(key).withListener(createCallback());
    }

    private PromiseListener<T> createCallback() {
        return new PromiseListener<T>() {
            @Override
            public void onComplete(PromiseResult<T> data) {
                if (listener != null) listener.onResult(key, data.getValue());
            }
        };
    }

    public BackoffRequest<T> setListener(Listener<T> listener) {
        this.listener = listener;
        return this;
    }

    public BackoffRequest<T> start() {
        ticker.resetTicker();
        return this;
    }

    private class Ticker extends Timer {
        /**
         * These fields hold the Ticker's own time sum and threshold; they are separate from the
         * outer Backoff strategy, which is reached through BackoffRequest.this.
         */
        private int accum;
        private int backoff;

        public Ticker() {
            super(100);
        }

        @Override
        public Promise<Integer> tick(long elapsed) {
            this.accum += elapsed;
            if (this.accum >= this.backoff) {
                this.accum = 0;
                // The delay drawn here gates the next fetch. After a reset, the first fetch
                // happens at threshold 0 and the next follows about 1000 later with the default
                // strategy.
                this.backoff = BackoffRequest.this.backoff.nextDelay();
                return BackoffRequest.this.createRequest()
                        .map(new PromiseMapper<T, Integer>() {
                            @Override
                            public void apply(PromiseBuilder<Integer> target, boolean closed, T result, Exception e) {
                                // The fetched value is not used here; the promise returned from
                                // tick carries only -1 or -2, depending on closed.
                                target.resolve(closed ? -1 : -2);
                            }
                        });
            } else {
                // null means no fetch was started on this tick.
                return null;
            }
        }

        public void resetTicker() {
            this.accum = 0;
            this.backoff = 0;
            BackoffRequest.this.backoff.reset();
            schedule(this.backoff);
        }
    }

}
