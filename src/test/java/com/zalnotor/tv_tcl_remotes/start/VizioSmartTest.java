package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.stream.Collectors;

import app.gid.AppDialog;
import standin.vizio.VizioTv;
import standins.SsdpResponder;

/**
 * The Vizio ("Garralia") remote from the start: its search lists the TV stand-in, a tap starts
 * the PIN pairing (back on the PIN dialog sends nothing and frees the TV to be tapped again), a
 * wrong PIN is refused and asked again, the right one connects, two keys and typed text reach the TV, and after a disconnect the new search lists it again.
 */
@RunWith(RobolectricTestRunner.class)
public class VizioSmartTest {

    /**
     * The TV answers only to PIN "4821". "0000" is the wrong PIN.
     */
    @Test
    public void pairsWithTheRightPinThenKeysAndTextReachTheTv() throws Exception {
        // The first port the app tries.
        VizioTv tv = new VizioTv(7345, "4821");
        SsdpResponder ssdp = new SsdpResponder("127.0.0.1", "urn:schemas-upnp-org:device:MediaRenderer:1", "Vizio TV");
        // Set before the phone starts, so discovery asks this responder.
        System.setProperty("connectsdk.ssdp.target", ssdp.getTarget());
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("TV", "Garralia");
            phone.pickDevice("Vizio TV");
            phone.waitFor("the PIN dialog", () -> phone.dialogShows("OK"));
            Phone.dialog(AppDialog.class).onBackPressed();
            phone.pickDevice("Vizio TV");
            phone.waitFor("the PIN dialog after back", () -> phone.dialogShows("OK"));
            // No refusal toast yet, which shows that backing out sent no PIN. The toast text, with
            // its spaces, must match exactly.
            assertFalse(ShadowToast.showedToast(" Wrong pairing code "));
            phone.submitInDialog("0000");
            phone.waitFor("the PIN refused", () -> ShadowToast.showedToast(" Wrong pairing code "));
            // After a wrong PIN the dialog opens again for a second try.
            phone.waitFor("the PIN dialog again", () -> phone.dialogShows("OK"));
            phone.submitInDialog("4821");
            phone.waitFor("the TV to connect", () -> ShadowToast.showedToast(" Device connected "));
            phone.press("vole+");
            phone.press("chan_up");
            phone.type("hi");
            // Each recorded key is a pair. The typed text comes as one key per character: 104 and
            // 105 are the codes of 'h' and 'i'. containsAll leaves the order free.
            phone.waitFor("the keys and the text", () -> tv.getKeys().stream().map(key -> key[0] + " " + key[1])
                    .collect(Collectors.toList()).containsAll(List.of("5 1", "8 1", "0 104", "0 105")));
            phone.disconnect();
            phone.waitFor("a new search to list the TV", () -> phone.dialogShows("Vizio TV"));
            // The relisted TV also shows its address.
            assertTrue(phone.dialogShows("127.0.0.1"));
        } finally {
            phone.close();
            ssdp.close();
            tv.stop();
        }
    }
}
