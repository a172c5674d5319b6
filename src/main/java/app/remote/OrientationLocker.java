/*
 * Locks an activity to upright or upside-down portrait by following the device orientation sensor,
 * which reports degrees while enabled. Readings are mapped to a lock, and the activity's requested
 * orientation is changed only when that lock changes; enable and disable start and stop the
 * sensor.
 */
package app.remote;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.view.OrientationEventListener;

public class OrientationLocker {
  private final Activity activity;
  boolean autoRotate = true;
  private Orientation orientation;
  private OrientationEventListener sensor;
  private OrientationCallback callback;

  public OrientationLocker(Activity ctx) {
    this.activity = ctx;
    sensor = new OrientationEventListener(ctx) {
      @Override
      public void onOrientationChanged(int orientation) {
        applyOrientation(orientation);
      }
    };
  }


  private void applyOrientation(int orientation) {
    // ORIENTATION_UNKNOWN is reported when the device lies flat; the current lock is kept.
    if (orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
      return;
    }
    // Within 45 degrees of upright locks portrait; 135 to 225 locks reverse portrait only while
    // autoRotate is on, and landscape readings leave the lock as it is.
    if (orientation >= 315 || orientation <= 45) {
      if (this.orientation != Orientation.PORTRAIT) {
        this.orientation = Orientation.PORTRAIT;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        if (callback != null) callback.onPortrait();
      }
    } else if (orientation >= 135 && orientation <= 225 && autoRotate) {
      if (this.orientation != Orientation.REVERSE_PORTRAIT) {
        this.orientation = Orientation.REVERSE_PORTRAIT;
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT);
        if (callback != null) callback.onReversePortrait();
      }
    }
  }

  public void setAutoRotate(boolean autoRotate) {
    this.autoRotate = autoRotate;
    // Turning auto-rotate off forces upright portrait at once by simulating a 0 degree reading.
    if (!autoRotate) applyOrientation(0);
  }

  public void disable() {
    sensor.disable();
  }

  public void enable() {
    sensor.enable();
  }

  private enum Orientation {
    PORTRAIT,
    REVERSE_PORTRAIT
  }

  interface OrientationCallback {
    void onPortrait();

    void onReversePortrait();
  }
}
