/*
 * Checks the air-conditioner remote's state rules in two ways. The first test drives a Phone
 * through button presses and asserts the shown text and the sent pattern after each press. The
 * second runs AcModeHandler directly against a panel whose display methods only record what they
 * would show.
 */
package ac.remote;

import static com.zalnotor.tv_tcl_remotes.start.AcRemoteTest.press;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.welvazo.generalremotelib.remotes.types.ACRemoteObj;
import com.zalnotor.tv_tcl_remotes.start.Phone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AcStateRulesTest {

    /**
     * Clears phone.pattern before the press, so a null afterwards proves that this press sent no
     * code; the display must still show the given text.
     */
    private static void pressRefused(Phone phone, String button, String shown) {
        phone.pattern = null;
        phone.press(button);
        // Gives the press time to send before the pattern is checked.
        phone.run(300);
        assertNull(button + " sent a code", phone.pattern);
        assertTrue(phone.shows(shown));
    }

    @Test
    public void degreesStopAt16And30FanWrapsAndWindShowsNoDegree() throws Exception {
        Phone phone = new Phone();
        try {
            phone.start();
            phone.openRemote("AC", "LG");
            phone.run(500);
            // Power-on shows 26 and sends C26F2; the loop then steps up to 30, and each press
            // carries its degree in the pattern, for example C27F2 for 27.
            press(phone, "power", "26", "C26F2");
            for (int degree = 27; degree <= 30; degree++) {
                press(phone, "temp_up", "" + degree, "C" + degree + "F2");
            }
            // At 30 a further temp_up is refused: nothing is sent and 30 stays on the display.
            pressRefused(phone, "temp_up", "30");
            for (int degree = 29; degree >= 16; degree--) {
                press(phone, "temp_down", "" + degree, "C" + degree + "F2");
            }
            pressRefused(phone, "temp_down", "16");
            // fan_speed moves from F2 to F3 and then wraps to F1 on the next press, while the
            // degree stays at 16.
            press(phone, "fan_speed", "16", "C16F3");
            press(phone, "fan_speed", "16", "C16F1");
            press(phone, "mode", "16", "H16F1");
            // The second mode press shows -- and sends WF1 with no degree in it, and temp_up is
            // then refused with -- still shown.
            press(phone, "mode", "--", "WF1");
            pressRefused(phone, "temp_up", "--");
        } finally {
            phone.close();
        }
    }

    @Test
    public void windAfterAiShowsTheLastDegreeOnARemoteWithWindDegrees() {
        Context context = RuntimeEnvironment.getApplication();
        ACRemoteObj remote = new ACRemoteObj("ac", 0);
        // Marks the remote as having wind degrees, which the final assertion depends on.
        remote.setHasWindDegrees();
        List<String> shown = new ArrayList<>();
        // The overrides record each display call instead of drawing, and updateModeIcon is emptied
        // because only the degree display is checked.
        AcRemoteView panel = new AcRemoteView(null, remote, context, null) {
            @Override
            public void updateDegree() {
                shown.add("" + remote.getDegree());
            }

            @Override
            public void showUnknownTemp() {
                shown.add("--");
            }

            @Override
            void updateModeIcon(String modeName) {
            }
        };
        AcModeHandler modes = new AcModeHandler(new AcRemoteController(context, null, remote, null, null, null), panel);
        modes.setModeNames(new String[]{"A", "W"});
        modes.applyMode(remote);
        remote.setModeIdx(1);
        modes.applyMode(remote);
        // Mode 0 shows the remote's degree, still 0 at that point; switching to mode 1 (W) shows
        // 26 rather than --.
        assertEquals(List.of("0", "26"), shown);
    }
}
