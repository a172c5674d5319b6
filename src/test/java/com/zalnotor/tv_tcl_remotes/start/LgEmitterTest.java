/*
 * On a phone without the platform IR emitter but with the QuickSet control service and the LG
 * remote package, the app activates the service for its own package at start and sends the TCL
 * power key through it, while ConsumerIrManager gets nothing.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import standin.uei.ControlService;

@RunWith(RobolectricTestRunner.class)
public class LgEmitterTest {

    @Test
    public void onAnLgPhoneAKeyReachesTheQuicksetControlService() throws Exception {
        Phone phone = new Phone();
        ControlService uei = Robolectric.setupService(ControlService.class);
        phone.irEmitter = false;
        for (String action : new String[]{ControlService.CONTROL, ControlService.SETUP}) {
            phone.installService("com.uei.control", action, action, uei.onBind(new Intent(action)));
        }
        PackageInfo qremote = new PackageInfo();
        qremote.packageName = "com.lge.qremote";
        // Installs the LG remote package only as package info, so the app finds it on the phone.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(qremote);
        try {
            phone.start();
            assertEquals(Arrays.asList("com.zalnotor.tv_tcl_remotes"), uei.activated);
            phone.openTclRemote();
            phone.run(500);
            phone.press("power");
            phone.run(300);
            // The NEC power code of the TCL package: 38 kHz, then the pattern in microseconds.
            assertArrayEquals(new int[]{38028, 8967, 4470, 552, 552}, Arrays.copyOf(uei.sent.get(0), 5));
            // The platform emitter's transmit was never called.
            assertNull(phone.pattern);
        } finally {
            phone.close();
        }
    }
}
