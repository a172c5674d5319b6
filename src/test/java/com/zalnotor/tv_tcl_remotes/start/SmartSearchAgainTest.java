package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.time.Duration;

import app.remote7.AppIds;
import standin.roku.RokuPlayer;

/**
 * A smart remote from the start: the Roku remote looks up its adapter by category and company,
 * its search lists the stand-in, and a second search (Refresh) lists it again.
 */
@RunWith(RobolectricTestRunner.class)
public class SmartSearchAgainTest {

    @Test
    public void aSmartRemoteListsTheStandInOnEachSearch() throws Exception {
        RokuPlayer roku = new RokuPlayer(0);
        DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
        int port = free.getLocalPort();
        free.close();
        roku.answerSsdp("127.0.0.2", port);
        System.setProperty("connectsdk.ssdp.target", "127.0.0.2:" + port);
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("Cable box", "Roku");
            phone.waitFor("the search to list the Roku", () -> phone.dialogShows(RokuPlayer.FRIENDLY_NAME));
            assertTrue(phone.dialogShows("127.0.0.2"));
            assertTrue(phone.dialogShows("Roku remote"));
            // The search round ends after its 30 seconds; then Refresh searches again.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
            phone.tapInDialog(AppIds.refreshIv);
            // The old row leaves the list at the next layout.
            phone.run(200);
            phone.waitFor("the second search to list the Roku", () -> phone.dialogShows(RokuPlayer.FRIENDLY_NAME));
        } finally {
            phone.close();
            roku.stop();
        }
    }
}
