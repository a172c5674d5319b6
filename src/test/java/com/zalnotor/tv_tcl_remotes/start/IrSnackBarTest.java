package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IrSnackBarTest {

    @Test
    public void theBarAsksWhetherTheRemoteWorksAndNoShowsThePointToTvHint() throws Exception {
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openTclRemote();
            phone.run(500);
            phone.press("power");
            phone.waitFor("the bar", () -> phone.shows("Does the remote work?"));

            phone.tap("No");
            assertTrue(phone.shows("Point the top of your phone at the TV and press the key again."));
            phone.tap("OK");
            assertFalse(phone.shows("OK"));
        } finally {
            phone.close();
        }
    }
}
