/*
 * Checks what creating the App leaves behind: one launch counted in AppPrefs, settings served by a
 * RemoteConfigProvider, and BillingManager reporting not premium.
 */
package com.zalnotor.tv_tcl_remotes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.prefs.AppPrefs;
import billing2.BillingManager;
import remoteconfig.RemoteConfigProvider;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

    @Test
    public void startCountsTheLaunchAndServesTheSettings() {
        // The cast fails unless the Robolectric application is App.
        App app = (App) RuntimeEnvironment.getApplication();
        assertEquals(1, AppPrefs.getInstance().getLaunchCount());
        assertTrue(app.getSettings() instanceof RemoteConfigProvider);
        assertFalse(BillingManager.isPremium());
    }
}
