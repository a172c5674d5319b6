// Stand-in for the ThreePlay promise library (promise.Promise, not served): a promise that is settled
// once through its PromiseBuilder and runs its listeners, handlers and mappers when it settles.
package promise;

import java.util.ArrayList;
import java.util.List;

public class Promise<T> {

    public interface PromiseListener<T> {
        void onComplete(PromiseResult<T> result);
    }

    /**
     * Gets the settled result and the builder of the promise returned by then; it settles that one.
     */
    public interface PromiseHandler<T> {
        void handle(PromiseBuilder<T> target, PromiseResult<T> result);
    }

    /**
     * Gets the builder of the promise returned by map; closed is true when this promise resolved and
     * false when it was rejected.
     */
    public interface PromiseMapper<T, R> {
        void apply(PromiseBuilder<R> target, boolean closed, T value, Exception error);
    }

    public static class PromiseResult<T> {
        private final boolean success;
        private final T value;
        private final Exception error;

        PromiseResult(boolean success, T value, Exception error) {
            this.success = success;
            this.value = value;
            this.error = error;
        }

        public boolean isSuccess() {
            return success;
        }

        public T getValue() {
            return value;
        }

        public Exception getError() {
            return error;
        }
    }

    public static class PromiseBuilder<T> {
        public final Promise<T> promise = new Promise<>();

        public void resolve(T value) {
            promise.settle(new PromiseResult<>(true, value, null));
        }

        public void reject(Exception error) {
            promise.settle(new PromiseResult<>(false, null, error));
        }
    }

    private final List<PromiseListener<T>> listeners = new ArrayList<>();
    private PromiseResult<T> result;

    public static <T> PromiseBuilder<T> builder() {
        return new PromiseBuilder<>();
    }

    /**
     * Only the first resolve or reject counts; the listeners run on the thread that settles.
     */
    private void settle(PromiseResult<T> settled) {
        List<PromiseListener<T>> waiting;
        synchronized (this) {
            if (result != null) return;
            result = settled;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (PromiseListener<T> listener : waiting) {
            listener.onComplete(settled);
        }
    }

    /**
     * Runs the listener when this promise settles, or at once if it already has.
     */
    public Promise<T> addListener(PromiseListener<T> listener) {
        PromiseResult<T> settled;
        synchronized (this) {
            settled = result;
            if (settled == null) {
                listeners.add(listener);
                return this;
            }
        }
        listener.onComplete(settled);
        return this;
    }

    public Promise<T> withListener(PromiseListener<T> listener) {
        return addListener(listener);
    }

    public Promise<T> onComplete(PromiseListener<T> listener) {
        return addListener(listener);
    }

    public Promise<T> then(PromiseListener<T> listener) {
        return addListener(listener);
    }

    /**
     * Runs the listener only if this promise resolves.
     */
    public Promise<T> onSuccess(final PromiseListener<T> listener) {
        return addListener(new PromiseListener<T>() {
            @Override
            public void onComplete(PromiseResult<T> settled) {
                if (settled.isSuccess()) listener.onComplete(settled);
            }
        });
    }

    public Promise<T> then(final PromiseHandler<T> handler) {
        final PromiseBuilder<T> target = builder();
        addListener(new PromiseListener<T>() {
            @Override
            public void onComplete(PromiseResult<T> settled) {
                handler.handle(target, settled);
            }
        });
        return target.promise;
    }

    public <R> Promise<R> map(final PromiseMapper<T, R> mapper) {
        final PromiseBuilder<R> target = builder();
        addListener(new PromiseListener<T>() {
            @Override
            public void onComplete(PromiseResult<T> settled) {
                mapper.apply(target, settled.isSuccess(), settled.getValue(), settled.getError());
            }
        });
        return target.promise;
    }
}
