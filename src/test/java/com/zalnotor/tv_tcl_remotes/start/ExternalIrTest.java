/*
 * Checks that an external IR setting saved in an earlier run sends keys as audio after a restart.
 * The preference is written before the Phone starts, and a headset-plug broadcast reports a
 * plugged jack. The power key then produces audio data through ShadowAudioTrack and leaves
 * phone.pattern null.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

import java.io.ByteArrayOutputStream;

import app.remote7.AppHost;

@RunWith(RobolectricTestRunner.class)
public class ExternalIrTest {

    @Test
    public void afterARestartWithTheExternalIrSwitchSavedOnAKeyGoesOutAsAudio() throws Exception {
        // An earlier run left the drawer's external IR switch on.
        Application app = RuntimeEnvironment.getApplication();
        // The value is written under the app's own prefs name, and commit writes it synchronously,
        // so it is in place before the app starts reading settings.
        app.getSharedPreferences(((AppHost) app).getPrefs().getPrefsName(), 0).edit()
                .putBoolean("setExternalIRChecked", true).commit();
        ByteArrayOutputStream played = new ByteArrayOutputStream();
        ShadowAudioTrack.addAudioDataListener((track, data, format) -> played.write(data, 0, data.length));
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openTclRemote();
            phone.run(500);
            // A state of 1 in ACTION_HEADSET_PLUG reports a headset as plugged in.
            app.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", 1));
            phone.run(100);
            phone.press("power");
            phone.run(300);
            assertTrue(played.size() > 0);
            // A null pattern means no IR pattern was recorded for the key, so it went out only as
            // audio.
            assertNull(phone.pattern);
        } finally {
            phone.close();
        }
    }
}
