/*
 * Callback pair for switching to upright or upside-down portrait.
 */
package app.remote;

public interface ScreenOrientationListener {
  void onPortrait();
  void onReversePortrait();
}
