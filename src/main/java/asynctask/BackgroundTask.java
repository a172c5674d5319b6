package asynctask;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

/**
 * runs a job on a background thread (or on the given executor) and posts
 * its result to the callback on the main thread.
 */
public class BackgroundTask<JobResult> {
   /**
    * internal job instance which runs on a background thread
    */
   private Job<JobResult> job;

   /**
    * this callback will be passed the result object returned from the {@link Job#call} method.
    */
   private Callback<JobResult> callback;

   private ExecutorService executor;

   private Thread thread;

   private Future future;

   private JobResult result;

   /**
    * Built on the main looper, so callbacks always run on the main thread whichever thread ran the
    * job.
    */
   private static Handler mainHandler = new Handler(Looper.getMainLooper());


   /**
    * posts the result to the callback on the main thread.
    */
   private void deliverResult() {
      // With no callback the job still runs, but its result is dropped.
      if (callback != null) {
         mainHandler.post(new Runnable() {
            @Override
            public void run() {
               // Reads the result field when the posted runnable runs, not when it was posted.
               callback.onResult(result);
            }
         });
      }
   }


   /**
    * Does nothing when no job is set. Each call starts a new run of the same job.
    */
   public void execute() {
      if (job != null) {
         Runnable task = new Runnable() {
            @Override
            public void run() {
               result = job.call();
               deliverResult();
            }
         };
         // An executor takes priority: its Future is kept. Otherwise every call starts a fresh
         // thread.
         if (getExecutor() != null) {
            this.future = getExecutor().submit(task);
         } else {
            this.thread = new Thread(task);
            thread.start();
         }
      }
   }

   public ExecutorService getExecutor() {
      return executor;
   }

   public void setExecutor(ExecutorService executor) {
      this.executor = executor;
   }

   public void setJob(Job<JobResult> job) {
      this.job = job;
   }

   public void setCallback(Callback<JobResult> callback) {
      this.callback = callback;
   }

   /**
    * use this builder class to create instances of this task
    */
   public static class Builder<JobResult> {
      private Job<JobResult> job;
      private Callback<JobResult> callback;
      private ExecutorService executor;

      public Builder(){
      }

      public Builder<JobResult> setJob(Job<JobResult> job){
         this.job = job;
         return this;
      }

      public Builder<JobResult> setCallback(Callback<JobResult> callback){
         this.callback = callback;
         return this;
      }

      /**
       * Job, callback and executor are copied as they are, so any of them may be null.
       */
      public BackgroundTask<JobResult> create(){
         BackgroundTask<JobResult> task = new BackgroundTask<>();
         task.setJob(job);
         task.setCallback(callback);
         task.setExecutor(executor);
         return task;
      }
   }


   public interface Job<ActionResult> {
      public ActionResult call();
   }

   public interface Callback<ActionResult> {
      public void onResult(ActionResult result);
   }
}
