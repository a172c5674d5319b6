package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RemoteDownloadTest {

    @Test
    public void categoryThenCompanyThenRemoteOpensTheRemoteDownloadedFromTheStandIn() throws Exception {
        Phone phone = new Phone();
        try {
            MainActivity activity = phone.start();
            assertNull(activity.getDatabase().getRemoteData("tcl_tv_1"));

            phone.openTclRemote();
            assertNotNull(activity.getDatabase().getRemoteData("tcl_tv_1"));
            assertFalse(phone.shows("TCL"));
        } finally {
            phone.close();
        }
    }
}
