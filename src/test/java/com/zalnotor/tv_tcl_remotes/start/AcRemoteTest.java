/*
 * Plays the AC remote through the Phone helper. After each key, the panel must show the expected
 * temperature, and phone.pattern must equal the catalogue code for the resulting state, converted
 * to microseconds. The test ends by pressing a key and going back at once.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AcRemoteTest {

    /** The catalogue's Pronto code for the state key of the LG AC, in microseconds at its carrier. */
    public static int[] code(String key) throws Exception {
        String catalogue = new String(Files.readAllBytes(Paths.get("src/main/assets/catalogue/com.zalnotor.tv_tcl_remotes.xml")));
        Matcher setting = Pattern.compile("<setting name=\"" + key + "\">([^<]*)<").matcher(catalogue);
        assertTrue(key, setting.find());
        String[] words = setting.group(1).split(" ");
        // The carrier word times 0.241246 µs gives the carrier period, and a million divided by it
        // gives hertz, truncated. For a word of 0x6D: 109 × 0.241246 = 26.2958 µs, and 1000000 /
        // 26.2958 ≈ 38028.9, which gives 38028.
        int frequency = (int) (1000000 / (.241246 * Integer.parseInt(words[1], 16)));
        // The first four Pronto words form the header, so only the words after them are on/off
        // durations in carrier cycles.
        int[] micros = new int[words.length - 4];
        for (int i = 0; i < micros.length; i++) {
            // Cycles times a million over the frequency give microseconds, rounded. For example,
            // 0x15 = 21 cycles at 38028 Hz is 552.2, so 552.
            micros[i] = (int) Math.round(Integer.parseInt(words[i + 4], 16) * 1000000.0 / frequency);
        }
        return micros;
    }

    /** Presses the AC key; the panel then shows the degree and the last code sent is that of the state. */
    public static void press(Phone phone, String button, String shown, String state) throws Exception {
        phone.press(button);
        // Running 300 ms lets the press finish before the panel and the sent pattern are read.
        phone.run(300);
        assertTrue(shown + " after " + button + ":\n" + phone.describe(), phone.shows(shown));
        assertArrayEquals(state + " after " + button, code(state), phone.pattern);
    }

    @Test
    public void powerTemperatureModeAndFanChangeThePanelAndSendTheCodeOfTheNewState_backRightAfterAKeyLeaves() throws Exception {
        Phone phone = new Phone();
        try {
            MainActivity activity = phone.start();
            phone.openRemote("AC", "LG");
            phone.run(500);
            press(phone, "power", "26", "C26F2");
            press(phone, "temp_up", "27", "C27F2");
            press(phone, "mode", "27", "H27F2");
            press(phone, "fan_speed", "27", "H27F3");
            // Back comes right after this press with no run in between. The pending key must not
            // keep the remote open: back still lands on the remote selection screen.
            phone.press("temp_up");
            activity.onBackPressed();
            phone.run(300);
            assertEquals("remote_select_frag", phone.screen());
        } finally {
            phone.close();
        }
    }
}
