/*
 * Static helpers for Android screens: opening the store page or a URL, wiping local app data,
 * reading the status bar height, converting between pixels and sp, showing toasts and GIFs,
 * toggling visibility and wrapping countdown timers. The helpers are independent; each takes the
 * Context or Activity it acts on.
 */
package app.remote;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.Random;

import org.jetbrains.annotations.NotNull;

import app.prefs.AppPrefs;
import app.remote.filter.RemoteStore;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class ActivityUtils {

  public static void openPlayStore(Activity activity){
    final String appPackageName = activity.getPackageName();
    // The market scheme needs a store app to handle it; when none is installed the same listing is
    // opened in a browser instead.
    try {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
    } catch (ActivityNotFoundException anfe) {
      activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
    }
  }

  public static void clearAppData(Context cx){
    File cache = cx.getCacheDir();
    File appDir = new File(cache.getParent());
    if(appDir.exists()){
      // Every entry in the app's data directory, the parent of the cache dir, is deleted except
      // lib; afterwards preferences and saved remote data are cleared and the remote config fetch
      // flag is set to true.
      String[] children = appDir.list();
      for(String s : children){
        if(!s.equals("lib")){
          deleteRecursively(new File(appDir, s));
        }
      }
    }
    AppPrefs.getInstance().clearPrefs();
    RemoteStore.getInstance().clearSaved();
    AppPrefs.getInstance().setFetchRemoteConfig(true);
  }

  // Deletes all files below the given directory; the directories themselves are kept.
  private static boolean deleteRecursively(File dir) {
    boolean success = true;
    if (dir != null) {
      if (dir.isDirectory()) {
        String[] children = dir.list();
        for (int i = 0; i < children.length; i++) {
          // The child is deleted before the && so that one failure does not stop the rest from
          // being tried; the result is false if any file failed.
          success = deleteRecursively(new File(dir, children[i])) && success;
        }
      } else {
        success = dir.delete();
      }
    }
    return success;
  }

  public static String capitalize(@NotNull String str) {
    // Underscores and hyphens become spaces and only the first character is upper-cased, e.g.
    // "HELLO_WORLD" gives "Hello world"; str must be non-empty.
    String lowcaseStr = str.replace('_', ' ').replace('-', ' ').toLowerCase();
    return lowcaseStr.substring(0, 1).toUpperCase() + lowcaseStr.substring(1);
  }


  public static int getStatusBarHeight(Activity activity) {
    int result = 0;
    Rect r = new Rect();
    final Window window = activity.getWindow();
    window.getDecorView().getWindowVisibleDisplayFrame(r);
    int top = r.top;
    int topCompat = window.findViewById(Window.ID_ANDROID_CONTENT).getTop();
    // The visible frame's top and the content view's top differ by the space above the content,
    // e.g. 0 and 72 give 72; abs keeps the result positive either way round.
    result = Math.abs(topCompat - top);
    return result;
  }

  public static void openUrl(String url, Activity activity) {
    Intent i = new Intent(Intent.ACTION_VIEW);
    i.setData(Uri.parse(url));
    activity.startActivity(i);
  }

  public static int randomInt(int min, int max) {
    // Both bounds are inclusive: min 1, max 6 gives nextInt(6) + 1, so 1 to 6.
    return new Random().nextInt((max + 1) - min) + min;
  }

  public static void showGif(String file, GifImageView gif, Activity activity) {
    if (gif != null) {
      try {
        GifDrawable gf = new GifDrawable(activity.getAssets(), file);
        gif.setImageDrawable(gf);
        gf.start();
      } catch (IOException e) {
        e.printStackTrace();
      }
    }
  }

  public static void showToastResource(Context cx, int resId) {
    Toast.makeText(cx, " " + cx.getString(resId) + " ", Toast.LENGTH_LONG).show();
  }

  public static void showToast(Context cx, String str) {
    Toast.makeText(cx, " " + str + " ", Toast.LENGTH_LONG).show();
  }

  public static void setVisible(View v, boolean visible) {
    if (visible) {
      v.setVisibility(View.VISIBLE);
    } else {
      // GONE rather than INVISIBLE, so the hidden view takes no layout space.
      v.setVisibility(View.GONE);
    }
  }
  public static float pxToSp(Context context, float px) {
    // Dividing by scaledDensity honours the user font scale, e.g. 30 px at scaledDensity 2 is 15
    // sp.
    return px / context.getResources().getDisplayMetrics().scaledDensity;
  }

  public static float spToPx(float sp, Context context) {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP,
            sp, context.getResources().getDisplayMetrics());
  }

  public static CountDownTimer createCountDownTimer(long durationMs, int interval, TimerCallback callback) {
    return new CountDownTimer(durationMs, interval) {
      @Override
      public void onTick(long millisUntilFinished) {
        callback.onTick(millisUntilFinished);
      }

      @Override
      public void onFinish() {
        callback.onFinish();
      }
    };
  }

  public interface TimerCallback {
    void onTick(long millisUntilFinished);

    void onFinish();
  }
}
