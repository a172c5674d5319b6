package com.zalnotor.tv_tcl_remotes.start;

import com.welvazo.generalremotelib.remotes.RemotesFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.prefs.AppPrefs;

@RunWith(RobolectricTestRunner.class)
public class LastRemoteTest {

    @Test
    public void theLastRemoteOfTheRunBeforeOpensAtStart() throws Exception {
        Phone phone = new Phone();
        try {
            // What an earlier run saved when it opened the TCL remote.
            AppPrefs.getInstance().setLastRemote(RemotesFactory.createRemoteObj("tcl_tv_1", "tv", 0));
            phone.launch();
            phone.setOnline(true);
            phone.waitFor("the last remote", () -> "actual_remote_frag".equals(phone.screen()));
        } finally {
            phone.close();
        }
    }
}
