// Stand-in for the ThreePlay task helper (tasks.Task, not served): wraps a promise so the caller can
// run it to the end and take its value.
package tasks;

import java.util.concurrent.CountDownLatch;

import promise.Promise;

public class Task<T> {
    private final Promise<T> promise;

    private Task(Promise<T> promise) {
        this.promise = promise;
    }

    public static <T> Task<T> from(Promise<T> promise) {
        return new Task<>(promise);
    }

    /**
     * Waits until the promise settles; returns its value, or null when it was rejected.
     */
    public T execute() {
        final CountDownLatch done = new CountDownLatch(1);
        final Object[] value = new Object[1];
        promise.addListener(new Promise.PromiseListener<T>() {
            @Override
            public void onComplete(Promise.PromiseResult<T> result) {
                value[0] = result.getValue();
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        @SuppressWarnings("unchecked")
        T result = (T) value[0];
        return result;
    }
}
