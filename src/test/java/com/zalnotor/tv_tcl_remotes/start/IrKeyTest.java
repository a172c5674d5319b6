package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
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
        } finally {
            phone.close();
        }
    }
}
