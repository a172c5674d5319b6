/*
 * Specialises the observable value for progress reports and supplies immutable report objects.
 * Producers build a ProgressInfo through the factory and pass it to a ProgressSubject's setValue,
 * which hands it to each registered observer.
 */
package app.events;

public interface ProgressObservable extends Observable<ProgressObservable.ProgressInfo> {

  class ProgressSubject extends ObservableValue<ProgressInfo> implements ProgressObservable {}

  interface ProgressInfo {
    int getProgress();

    int getMax();

    String getMessage();

    ProgressState getState();
  }

  enum ProgressState {
    MESSAGE, PROGRESS, COMPLETED
  }

  class ProgressInfoFactory {
    public static ProgressInfo ofProgress(int progress, int max, int subProgress, int subProgressMax) {
      // Equal counts mean done, e.g. 10 of 10 gives COMPLETED while 9 of 10 gives PROGRESS.
      if (progress == max) {
        return new ProgressInfoImpl(ProgressState.COMPLETED, progress, max, subProgress, subProgressMax, null);
      } else {
        return new ProgressInfoImpl(ProgressState.PROGRESS, progress, max, subProgress, subProgressMax, null);
      }
    }

    public static ProgressInfo ofCompleted(boolean success) {
      // Reports a full 100 of 100 and carries the outcome in the sub-progress slot: 0 on success,
      // 100 on failure.
      return new ProgressInfoImpl(ProgressState.COMPLETED, 100, 100, (success ? 0 : 100), 0, null);
    }

    public static ProgressInfo ofMessage(String message) {
      // Message-only reports zero every counter; observers read getMessage when the state is
      // MESSAGE.
      return new ProgressInfoImpl(ProgressState.MESSAGE, 0, 0, 0, 0, message);
    }
  }


  class ProgressInfoImpl implements ProgressInfo {
    private final int progress;
    private final int max;
    private final int subProgress;
    private final int subMax;
    private final String message;
    private final ProgressState state;

    public ProgressInfoImpl(ProgressState state, int progress, int max, int subProgress, int subMax, String message) {
      this.state = state;
      this.progress = progress;
      this.max = max;
      this.subProgress = subProgress;
      this.subMax = subMax;
      this.message = message;
    }

    @Override
    public int getProgress() {
      return progress;
    }

    @Override
    public int getMax() {
      return max;
    }

    @Override
    public String getMessage() {
      return message;
    }

    @Override
    public ProgressState getState() {
      return state;
    }
  }
}
