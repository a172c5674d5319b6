/*
 * Checks NoIrActivity's page switching under Robolectric. Each press clicks a button on the page
 * currently in the fragment container, runs pending main-looper work, and reads the tag of the
 * page shown afterwards. The second test goes to the first option page, presses its videos button,
 * and checks which activity was started.
 */
package com.welvazo.generalremotelib.noir;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.fragment.app.Fragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.remote7.AppIds;

@RunWith(RobolectricTestRunner.class)
public class NoIrActivityTest {

    private static Fragment shownPage(NoIrActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(AppIds.fragmentContainer);
    }

    /**
     * The button is looked up in the shown page's view, not the activity's, so it must belong to
     * the current page. Idling the main looper lets the page change take effect before the tag is
     * read; without it the old tag could come back.
     */
    private static String press(NoIrActivity activity, int buttonId) {
        shownPage(activity).requireView().findViewById(buttonId).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shownPage(activity).getTag();
    }

    @Test
    public void opensOnTheMainPage_eachPageButtonSwitchesToThePageItNames() {
        NoIrActivity activity = Robolectric.buildActivity(NoIrActivity.class).setup().get();
        assertEquals("no ir main frag", shownPage(activity).getTag());

        // The six presses visit every ordered pair of the three pages, so each page is reached
        // from each of the other two.
        assertEquals("no ir opt 1 frag", press(activity, AppIds.noIrOpt1Button));
        assertEquals("no ir opt 2 frag", press(activity, AppIds.noIrOpt2Button));
        assertEquals("no ir main frag", press(activity, AppIds.noIrMainButton));
        assertEquals("no ir opt 2 frag", press(activity, AppIds.noIrOpt2Button));
        assertEquals("no ir opt 1 frag", press(activity, AppIds.noIrOpt1Button));
        assertEquals("no ir main frag", press(activity, AppIds.noIrMainButton));
    }

    @Test
    public void theBlasterPageOpensTheYoutubePage() {
        NoIrActivity activity = Robolectric.buildActivity(NoIrActivity.class).setup().get();
        press(activity, AppIds.noIrOpt1Button);
        // The videos button is found on the first option page, so the press before this one must
        // have switched to it.
        press(activity, AppIds.noIrVideosButton);
        assertEquals(YoutubeActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
