/*
 * Runs weighted tasks against a shared Source, limits how many fetches are in flight at once and
 * publishes progress counts to a ProgressObservable. enqueue adds tasks, and a background thread
 * started from the constructor drains them. That thread keeps asking the head task for new
 * promises until the task returns null, then moves on to the next task. Listeners on each promise
 * update the completed, failed and running counters, and each change is published as a progress
 * value. BatchTask fetches one of its keys per execute call and reports per-key and batch-wide
 * results to its Listener.
 */
package app.queue;

import app.events.ProgressObservable;
import promise.Promise;
import promise.Promise.PromiseBuilder;
import promise.Promise.PromiseHandler;
import promise.Promise.PromiseListener;
import promise.Promise.PromiseResult;

import java.util.Collections;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskQueue<T> implements Runnable {

    /**
     * size is the task's share of the total weight; each execute call starts one piece of work and
     * returns null once none is left.
     */
    public interface Task<T> {
        int size();
        Promise<T> execute(Source<T> client);
    }

    public interface Listener<T> {
        void onItemStart(String key);
        void onItemResult(String key, T value, PromiseBuilder<T> attach);
        void onItemDone(String key, boolean success);
        void onBatchDone(int done, int total, int failed);
    }

    private final Source<T> client;
    private final ProgressObservable statsReporter = new ProgressObservable.ProgressSubject();
    private final int maxConcurrent;
    private Queue<Task<T>> pending = new ConcurrentLinkedQueue<>();
    private AtomicInteger completedCount = new AtomicInteger(0);
    private AtomicInteger failedCount = new AtomicInteger(0);
    private AtomicInteger totalWeight = new AtomicInteger(0);
    private AtomicInteger runningCount = new AtomicInteger(0);
    /**
     * null means the worker thread was never started, false means it is running and true means it
     * was told to stop; startQueue and stopQueue rely on these three states.
     */
    private Boolean paused = null;

    public TaskQueue(int maxConcurrent, Source<T> client) {
        this.maxConcurrent = maxConcurrent;
        this.client = client;
        startQueue();
    }

    /**
     * The task is counted as running before execute, so the limit check in run already sees it. A
     * null promise means the task has no work left, so the count is undone and false tells run to
     * move on.
     */
    private synchronized boolean startTask(Task<T> task) {
        if (task == null) return false;
        runningCount.incrementAndGet();
        Promise<T> promise = task.execute(client);
        if (promise == null) {
            runningCount.decrementAndGet();
            return false;
        }
        reportStats();
        // Each completion counts toward completed, whether it succeeded or failed; failures also
        // count toward failed. For example, a three-key BatchTask adds 3 to totalWeight and later
        // brings 3 completions.
        promise.addListener(new PromiseListener<T>() {
            @Override
            public void onComplete(PromiseResult<T> data) {
                completedCount.incrementAndGet();
                if (!data.isSuccess()) {
                    failedCount.incrementAndGet();
                }
                runningCount.decrementAndGet();
                reportStats();
            }
        });
        return true;
    }

    public synchronized void enqueue(Task<T> task) {
        // The weight is added before the task goes into pending, so the total already includes it
        // by the time the worker can start it.
        totalWeight.addAndGet(task.size());
        pending.add(task);
        reportStats();
    }

    @Override
    protected void finalize() throws Throwable {
        stopQueue();
        super.finalize();
    }

    public synchronized void startQueue() {
        // Only the first call starts a thread. After stopQueue, paused is true rather than null,
        // so calling this again neither restarts the loop nor adds a thread.
        if (paused == null) {
            paused = false;
            Thread thread = new Thread(this);
            thread.start();
        }
    }

    public synchronized void stopQueue() {
        // Before any start this does nothing; otherwise the worker loop checks this flag on each
        // pass.
        if (paused != null) {
            paused = true;
        }
    }

    @Override
    public void run() {
        // the current task keeps being started until it has nothing left to run
        Task<T> head = null;
        // startQueue sets paused to false before starting the thread, so the Boolean is non-null
        // by the time it is unboxed here.
        while (!paused) {
            if (head == null) {
                head = pending.poll();
            }
            // A new task is started only while fewer than maxConcurrent are running. Otherwise the
            // loop sleeps and checks again. With maxConcurrent 2 and a three-key BatchTask, two
            // keys start at once and the third waits until one completes.
            if (head != null && runningCount.get() < maxConcurrent) {
                if (!startTask(head)) {
                    // The task had nothing left to run, so the next pass polls the next pending
                    // task.
                    head = null;
                }
                continue;
            }
            sleepBriefly();
        }
        reportStats();
    }

    private void reportStats() {
        // Publishes completed, total weight, failed and running counts, each read separately.
        statsReporter.setValue(ProgressObservable.ProgressInfoFactory.ofProgress(completedCount.get(), totalWeight.get(),
                failedCount.get(), runningCount.get()));
    }

    private void sleepBriefly() {
        try {
            // The interrupt is swallowed, so interrupting the worker does not end its loop; only
            // the paused flag does.
            Thread.sleep(1);
        } catch (InterruptedException e) {
        }
    }

    public ProgressObservable getStats() {
        return statsReporter;
    }

    /**
     * Fetches its keys one per execute call. It uses its own Source if one was given and the
     * queue's client otherwise, and it keeps its own completed and failed counts for the batch.
     */
    public static class BatchTask<T> implements TaskQueue.Task<T> {
        private final int size;
        private final Listener<T> listener;
        private final Queue<String> keys;
        private AtomicInteger completed = new AtomicInteger(0);
        private AtomicInteger failed = new AtomicInteger(0);
        private final Source<T> source;

        public BatchTask(String key, Listener<T> listener) {
            this(Collections.singletonList(key), listener);
        }

        public BatchTask(List<String> keys, Listener<T> listener) {
            this(null, keys, listener);
        }

        public BatchTask(Source<T> source, List<String> keys, Listener<T> listener) {
            // size is fixed from the list at construction. The keys are copied into a concurrent
            // queue, so concurrent execute calls each poll a different key.
            this.size = keys.size();
            this.keys = new ConcurrentLinkedQueue<>(keys);
            this.listener = listener;
            this.source = source;
        }

        @Override
        public int size() {
            return size;
        }

        @Override
        public Promise<T> execute(final Source<T> defaultClient) {
            final String key = keys.poll();
            // null here is how startTask learns that this batch has nothing left to start.
            if (key == null) return null;
            listener.onItemStart(key);
            Source<T> source = this.source != null ? this.source : defaultClient;
            return source.fetch(key)
                    .then(new PromiseHandler<T>() {
                        @Override
                        public void handle(PromiseBuilder<T> target, PromiseResult<T> data) {
                            if (data.isSuccess()) {
                                // On success the handler does not settle target itself and leaves
                                // that to onItemResult.
                                listener.onItemResult(key, data.getValue(), target);
                            } else {
                                // Failures are passed on as rejections, so the chained promise
                                // fails too.
                                target.reject(data.getError());
                            }
                        }
                    })
                    .addListener(new PromiseListener<T>() {
                        @Override
                        public void onComplete(PromiseResult<T> data) {
                            // Every key ends up here, so completed reaches size on the last one.
                            // For example, three keys with one failure end with onBatchDone(3, 3,
                            // 1).
                            if (!data.isSuccess()) {
                                failed.incrementAndGet();
                            }
                            listener.onItemDone(key, data.isSuccess());
                            // Fires once, when the last key finishes, with the completed count,
                            // the total and the failed count.
                            if (completed.incrementAndGet() == size) {
                                listener.onBatchDone(size, size, failed.get());
                            }
                        }
                    });
        }
    }
}
