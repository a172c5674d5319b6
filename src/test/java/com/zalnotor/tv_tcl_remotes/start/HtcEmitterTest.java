/*
 * On a phone without the platform IR emitter but with the HTC CIR service, the app registers with
 * that service at start and sends the TCL power key to it in carrier cycles, while
 * ConsumerIrManager gets nothing.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.htc.htcircontrol.HtcIrData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import standin.htc.CirService;

@RunWith(RobolectricTestRunner.class)
public class HtcEmitterTest {

    @Test
    public void onAnHtcPhoneAKeyReachesTheCirServiceAsCarrierCycles() throws Exception {
        Phone phone = new Phone();
        CirService htc = Robolectric.setupService(CirService.class);
        // Set before start(), so the app sees no platform emitter.
        phone.irEmitter = false;
        phone.installService("com.htc.cirmodule", "com.htc.cirmodule.CIRControlService", null, htc.onBind(null));
        try {
            phone.start();
            assertEquals(1, htc.registered.size());
            phone.openTclRemote();
            phone.run(500);
            phone.press("power");
            phone.run(300);
            HtcIrData sent = htc.sent.get(0);
            // The NEC power code of the TCL package at 38 kHz, in carrier cycles.
            assertEquals(38028, sent.c());
            // These are the microsecond timings of the same code times 38028 Hz: 8967 µs gives
            // about 341 cycles (0x155), 4470 about 170 (0xAA), and 552 about 21 (0x15).
            assertArrayEquals(new int[]{0x155, 0xAA, 0x15, 0x15}, Arrays.copyOf(sent.b(), 4));
            assertNull(phone.pattern);
        } finally {
            phone.close();
        }
    }
}
