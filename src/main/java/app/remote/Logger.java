/*
 * Writes debug-level messages to the Android log under one fixed tag.
 */
package app.remote;

import android.util.Log;

public class Logger {
  public static void log(String s) {
     Log.d("AppLogger", s);
  }
}
