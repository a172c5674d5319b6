package com.welvazo.generalremotelib.tvremote;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.queue.Source;
import app.remote.Logger;
import promise.Promise;

/**
 * Fetches a resource from the registered fetchers in the order they were registered: the first
 * one that delivers wins, and the next one is only asked when the one before fails.
 */
public class RoutableResourceFetcher implements Source<InputStream> {
    private final Map<String, Source<InputStream>> routes = new LinkedHashMap<>();

    /**
     * A name registered again replaces its fetcher and keeps its place.
     */
    public synchronized void register(String name, Source<InputStream> fetcher) {
        routes.put(name, fetcher);
    }

    @Override
    public Promise<InputStream> fetch(String key) {
        List<Map.Entry<String, Source<InputStream>>> order;
        synchronized (this) {
            // The routes are copied under the lock, so a register during a fetch leaves this
            // fetch's order unchanged.
            order = new ArrayList<>(routes.entrySet());
        }
        Promise.PromiseBuilder<InputStream> builder = Promise.builder();
        // With no fetcher registered, the promise is rejected with this error.
        fetchFrom(order, 0, key, builder, new IllegalStateException("No fetcher registered"));
        return builder.promise;
    }

    private void fetchFrom(final List<Map.Entry<String, Source<InputStream>>> order, final int index,
                           final String key, final Promise.PromiseBuilder<InputStream> builder,
                           Exception lastError) {
        if (index >= order.size()) {
            // After every fetcher has failed, the rejection carries the last fetcher's error.
            builder.reject(lastError);
            return;
        }
        final String route = order.get(index).getKey();
        order.get(index).getValue().fetch(key).addListener(new Promise.PromiseListener<InputStream>() {
            @Override
            public void onComplete(Promise.PromiseResult<InputStream> result) {
                if (result.isSuccess()) {
                    builder.resolve(result.getValue());
                } else {
                    Logger.log("Fetching " + key + " from " + route + " failed: " + result.getError());
                    // The next fetcher is asked only from the failed one's listener, so the
                    // attempts run one after another, never in parallel.
                    fetchFrom(order, index + 1, key, builder, result.getError());
                }
            }
        });
    }
}
