package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.List;

import app.remote7.AppIds;
import com.zalnotor.tv_tcl_remotes.MainActivity;
import standin.roku.RokuPlayer;

/**
 * The Roku remote from the start: its search lists the Roku stand-in, a tap connects, a key, a
 * channel key and typed text reach it (ECP keypresses and a launch), erased letters too (also the
 * one typed after the emptied field's placeholder), and after a disconnect the new search lists it
 * again.
 */
@RunWith(RobolectricTestRunner.class)
public class RokuSmartTest {

    @Test
    public void keysAndTextReachTheRokuAndANewSearchListsItAfterADisconnect() throws Exception {
        RokuPlayer roku = new RokuPlayer(0);
        DatagramSocket free = new DatagramSocket(0, InetAddress.getByName("127.0.0.2"));
        int port = free.getLocalPort();
        free.close();
        roku.answerSsdp("127.0.0.2", port);
        // Points the app's SSDP search at the Roku's answerer.
        System.setProperty("connectsdk.ssdp.target", "127.0.0.2:" + port);
        Phone phone = new Phone();
        try {
            MainActivity activity = phone.start();
            phone.openRemote("Cable box", "Roku");
            phone.connect(RokuPlayer.FRIENDLY_NAME);
            phone.press("ok");
            phone.press("netflix");
            phone.type("hi");
            // At least four requests before the exact list and its order are checked.
            phone.waitFor("the keys and the text", () -> roku.getRequests().size() >= 4);
            // "ok" gives keypress Select, "netflix" gives launch 12, and each typed letter gives
            // Lit_ followed by that letter.
            assertEquals(List.of("keypress Select", "launch 12", "keypress Lit_h", "keypress Lit_i"),
                    roku.getRequests());
            // both letters erased (the emptied field shows its ":"), then one typed and erased
            EditText field = activity.findViewById(AppIds.keyboardInputText);
            // Two erasures empty the "hi"; each still sends a Backspace.
            erase(field);
            erase(field);
            // Appended after the ":" the emptied field shows.
            field.append("x");
            erase(field);
            // Requests 4 to 7 are the ones from the erasures and the typed x.
            phone.waitFor("the erased letters", () -> roku.getRequests().size() >= 8);
            assertEquals(List.of("keypress Backspace", "keypress Backspace", "keypress Lit_x", "keypress Backspace"),
                    roku.getRequests().subList(4, 8));
            phone.disconnect();
            phone.waitFor("a new search to list the Roku", () -> phone.dialogShows(RokuPlayer.FRIENDLY_NAME));
            // The listed entry also shows the Roku's address.
            assertTrue(phone.dialogShows("127.0.0.2"));
        } finally {
            phone.close();
            roku.stop();
        }
    }

    /**
     * Removes the last character; the field must not be empty, or delete gets a start of -1.
     */
    private static void erase(EditText field) {
        field.getText().delete(field.length() - 1, field.length());
    }
}
