package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import app.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class IrKeyTest {

    @Test
    public void aKeyOfAnIrRemoteMakesConsumerIrManagerTransmit() throws Exception {
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openTclRemote();
            phone.run(500);
            phone.press("power");
            phone.run(200);
            // The NEC power code of the TCL package at 38 kHz, in microseconds.
            assertEquals(38028, phone.frequency);
            assertArrayEquals(new int[]{8967, 4470, 552, 552}, Arrays.copyOf(phone.pattern, 4));
            // Its down key sends another code.
            int[] power = phone.pattern;
            phone.press("down");
            phone.run(200);
            assertFalse(Arrays.equals(power, phone.pattern));

            // No TV chosen for volume yet: -vol sends nothing and opens the drawer to choose one.
            phone.pattern = null;
            phone.press("-vol");
            // drawerOpen() runs the slide first, so this is the state after it has finished.
            assertTrue(phone.drawerOpen());
            assertNull(phone.pattern);
            // The drawer's Vibrate switch still changes its setting.
            phone.tap("Vibrate");
            // The tap leaves the setting off.
            assertFalse(AppPrefs.getInstance().isVibrate());
            // "Remote does not work?" gives the advice.
            phone.tap("Remote does not work?");
            assertTrue(phone.dialogShows("Point the top of your phone at the TV and press the key again."));
        } finally {
            phone.close();
        }
    }
}
