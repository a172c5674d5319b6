/*
 * Base screen that runs the subclass hook onAppReady once each time the fragment is resumed after
 * the app has been marked ready. It also sends each lifecycle step to analytics, prefixed by tag.
 * The ready flag is static and shared by every instance, so whichever of markAppReady and onResume
 * comes last fires the hook. onStop clears initialized so the next resume fires it again.
 */
package app.remote3;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import analytics.Analytics;
import app.remote.Logger;

public abstract class BaseFragment extends Fragment {
    public static boolean ready = false;

    protected abstract void onAppReady();

    protected String tag;
    protected boolean resumed;
    boolean initialized;

    /**
     * All three must hold. If markAppReady runs while the screen is paused nothing fires; the
     * later onResume sets resumed and fires the hook once, after which initialized blocks repeats
     * until onStop.
     */
    private void dispatchReady() {
        if (ready && resumed && !initialized) {
            onAppReady();
            initialized = true;
        }
    }

    public void markAppReady() {
        ready = true;
        Logger.log("app ready is trued");
        dispatchReady();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.log(tag + "oncreate called from popa");
        Analytics.track(tag + " onCreate");
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        Analytics.track(tag + " onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

    }

    @Override
    public void onDestroy() {
        Analytics.track(tag + " onDestroy");
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.track(tag + " onPause");
        // Cleared so that a ready signal arriving while paused waits for the next resume instead
        // of running the hook on a screen that is not in front.
        resumed = false;

    }

    @Override
    public void onResume() {
        Analytics.track(tag + " onResume");
        Logger.log("on resume called");
        super.onResume();
        resumed = true;
        dispatchReady();


    }

    @Override
    public void onStop() {
        Analytics.track(tag + " onStop");
        initialized = false;
        super.onStop();
    }

    /**
     * Called by the back press handler on the fragment on screen before the back stack is popped;
     * a screen with its own back step overrides it.
     */
    public void onBack() {
    }

}
