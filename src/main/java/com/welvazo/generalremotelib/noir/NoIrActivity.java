/*
 * Shows the no-IR fragments through a FragmentSwitcher and logs each lifecycle step to Logger and
 * Analytics. Any string message it receives as a StringListener is treated as a fragment tag to
 * switch to.
 */
package com.welvazo.generalremotelib.noir;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import app.remote.AnalyticsEvents;
import app.remote.Logger;

import app.remote7.LayoutRes;

import callbacks.StringListener;

import analytics.Analytics;

/**
 * Activity that hosts the no-IR main fragment and its two option fragments.
 */
public class NoIrActivity extends FragmentActivity implements StringListener {

    private FragmentSwitcher fragmentSwitcher;

    @Override
    public void onMessage(String message) {
        Analytics.log("switch fragment to " + message);
        this.fragmentSwitcher.switchTo(message);
    }

    /**
     * A new switcher is built on every onCreate and starts on the main fragment tag. After
     * recreation, that first call keeps whatever fragment is already in the container.
     */
    private void initFragments() {
        this.fragmentSwitcher = new FragmentSwitcher(this);
        this.fragmentSwitcher.switchTo("no ir main frag");
    }

    @Override
    public void onBackPressed() {
        Logger.log("no ir acitity onbackpresed");
        Analytics.log("[Activity NoIr] onBackPressed");
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.log("no ir acitity oncreate");
        this.setContentView(LayoutRes.noIr);
        Analytics.log("[Activity NoIr] onCreate");
        // Must follow setContentView, because the switcher adds fragments into a container from
        // this layout.
        this.initFragments();
        // A null bundle means a fresh start, so the opened event is not logged again when the
        // activity is recreated from saved state.
        if (savedInstanceState == null) {
            AnalyticsEvents.logEvent(this, "no_ir_activity_opened", AnalyticsEvents.baseBundle());
        }
    }

    @Override
    protected void onDestroy() {
        Logger.log("no ir acitity ondestroy");
        Analytics.log("[Activity NoIr] onDestroy");
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        Logger.log("no ir acitity onstop");
        Analytics.log("[Activity NoIr] onPaused");
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.log("no ir acitity onresume");
        Analytics.log("[Activity NoIr] onResume");
        super.onResume();
    }

    @Override
    protected void onStop() {
        Logger.log("no ir acitity onstop");
        Analytics.log("[Activity NoIr] onStop");
        super.onStop();
    }
}
