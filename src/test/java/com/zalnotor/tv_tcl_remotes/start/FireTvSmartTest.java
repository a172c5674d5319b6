package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import app.remote7.AppIds;
import standin.firetv.FireTvAdb;
import standins.SsdpResponder;

/**
 * The Amazon (Fire TV) remote from the start: the first search shows the instructions video (from
 * the media host setting), lists the Fire TV stand-in, a tap connects over ADB (the app asks to
 * accept the connection on the TV while the stand-in waits for the phone's key, and closes that
 * dialog once connected), two keys and typed text reach it as key events, and after a disconnect
 * the new search lists it again; a link that drops during the handshake or while connected is
 * reported.
 */
@RunWith(RobolectricTestRunner.class)
public class FireTvSmartTest {

    @Test
    public void keysAndTextReachTheFireTvAndANewSearchListsItAfterADisconnect() throws Exception {
        // The port the app connects to; the videos come from a closed local port.
        FireTvAdb fireTv = new FireTvAdb(5555);
        SsdpResponder ssdp = new SsdpResponder("127.0.0.1", "urn:dial-multiscreen-org:service:dial:1", "Fire TV");
        System.setProperty("connectsdk.ssdp.target", ssdp.getTarget());
        System.setProperty("remoteconfig.media_host", "http://127.0.0.1:9");
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("TV box", "Amazon");
            phone.waitFor("the instructions video with its text", () -> phone.dialogShows(
                    "Turn on ADB debugging on your Fire TV, then accept the connection on the TV."));
            phone.tapInDialog(AppIds.closeButton);
            // Dialogs shown before the connect (the instructions video) are skipped below, so only
            // one that the connect raised can match.
            int shownBefore = ShadowDialog.getShownDialogs().size();
            phone.connect("Fire TV");
            Dialog asked = ShadowDialog.getShownDialogs().stream().skip(shownBefore)
                    .filter(dialog -> dialog.findViewById(AppIds.instructionsText) instanceof TextView
                            && ((TextView) dialog.findViewById(AppIds.instructionsText)).getText().toString().equals(
                            "Turn on ADB debugging on your Fire TV, then accept the connection on the TV."))
                    .findFirst().orElseThrow(() -> new AssertionError("no dialog asked to accept the connection"));
            // Shown during the handshake, it has to be closed once the connection is up.
            assertFalse(asked.isShowing());
            phone.press("home");
            phone.press("vole+");
            phone.type("hi");
            // containsAll does not check order or other commands. Key codes: 3 is home, 24 volume
            // up, 36 and 37 the letters h and i.
            phone.waitFor("the keys and the text", () -> fireTv.getCommands().containsAll(List.of(
                    "shell:input keyevent 3", "shell:input keyevent 24",
                    "shell:input keyevent 36", "shell:input keyevent 37")));
            phone.disconnect();
            phone.waitFor("a new search to list the Fire TV", () -> phone.dialogShows("Fire TV"));
            // The device is listed by its address too.
            assertTrue(phone.dialogShows("127.0.0.1"));

            // the link drops during the handshake: reported at once, not by the 8 s connection timeout
            fireTv.dropLink();
            // Clears the last toast, so toast() stays null until the failure is reported.
            ShadowToast.reset();
            phone.pickDevice("Fire TV");
            // At most 300 steps of 20 ms, about 6 s, less than the 8 s timeout, so the toast has
            // to come from the dropped link.
            for (int i = 0; i < 300 && phone.toast() == null; i++) {
                phone.run(20);
            }
            assertEquals("Connection failed", phone.toast());
            // the link drops while connected: the next key reports the disconnect
            phone.tapInDialog(AppIds.closeButton);
            phone.connect("Fire TV");
            fireTv.dropLink();
            // The key comes 200 ms after the drop.
            phone.run(200);
            phone.press("home");
            // showedToast compares the text as is, so the spaces the app puts around it are part
            // of it.
            phone.waitFor("the dropped link reported", () -> ShadowToast.showedToast(" Device disconnected "));
        } finally {
            phone.close();
            ssdp.close();
            fireTv.close();
        }
    }
}
