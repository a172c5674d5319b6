package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;

import com.google.android.tv.support.remote.core.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.gid.AppDialog;
import app.remote7.AppIds;

/**
 * The Sony TV remote from the start: the search lists the Android TV the library reports, a tap
 * asks for the pairing code (back on its dialog sends nothing and a new tap asks again, an empty one
 * is refused), and keys reach the TV once paired.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidTvTest {

    @Test
    public void pairsWithTheCodeAndSendsKeys() throws Exception {
        // The property is set before start, so the discovery reports this device as name@address.
        System.setProperty("androidtv.discovery.devices", "Living room TV@127.0.0.4");
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("TV", "Sony");
            phone.waitFor("the search to list the TV", () -> phone.dialogShows("Living room TV"));
            phone.tapInDialog("127.0.0.4");
            phone.waitFor("the pairing-code dialog", () -> phone.dialogHas(AppIds.input_box));
            // Back on this dialog must send nothing; the list at the end holds only one pairing.
            Phone.dialog(AppDialog.class).onBackPressed();
            phone.tapInDialog("127.0.0.4");
            phone.waitFor("the pairing-code dialog after back", () -> phone.dialogHas(AppIds.input_box));

            // The empty submit is refused without sending anything.
            phone.tapInDialog(AppIds.dialog_submit_button);
            phone.waitFor("an empty code refused", () -> "Please enter a value".equals(phone.toast()));
            phone.typeInDialog(AppIds.input_box, "1234");
            phone.tapInDialog(AppIds.dialog_submit_button);
            phone.waitFor("the TV to pair", () -> "Device connected".equals(phone.toast()));

            phone.press("up");
            phone.press("ok");
            // Five entries: the pairing, plus a 0 and then a 1 for each key.
            phone.waitFor("two keys", () -> Device.getSent().size() == 5);
            assertEquals(Arrays.asList("127.0.0.4 pairing 1234", "127.0.0.4 key 19 0", "127.0.0.4 key 19 1",
                    "127.0.0.4 key 23 0", "127.0.0.4 key 23 1"), Device.getSent());
        } finally {
            phone.close();
        }
    }
}
