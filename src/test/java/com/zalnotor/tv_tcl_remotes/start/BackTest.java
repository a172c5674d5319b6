/*
 * Checks back navigation from a company list. A company is tapped and back pressed before the pick
 * lands, which returns to the category list. One more back calls System.exit, which a temporary
 * security manager turns into a SecurityException carrying the status.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class BackTest {

    /** Turns the app's System.exit into an exception the test can see. */
    private static class NoExit extends SecurityManager {
        /**
         * Left empty, so any check routed through checkPermission passes. That includes the later
         * setSecurityManager(null) that removes this manager.
         */
        @Override
        public void checkPermission(Permission permission) {
        }

        @Override
        public void checkExit(int status) {
            // The status goes into the message so the test can assert an exit code of 0.
            throw new SecurityException("exit " + status);
        }
    }

    @Test
    public void backReturnsToTheCategoriesThenExits() throws Exception {
        Phone phone = new Phone();
        try {
            MainActivity activity = phone.start();
            phone.tap("TV");
            phone.waitFor("the company list", () -> phone.shows("TCL"));

            // A company tapped, and back before its pick lands: the pick is dropped with the list.
            phone.tap("TCL");
            activity.onBackPressed();
            phone.waitFor("the category list", () -> "category_select_frag".equals(phone.screen()));
            // Pending work is given time to settle on the category list before the final back is
            // pressed.
            phone.run(300);

            System.setSecurityManager(new NoExit());
            try {
                assertEquals("exit 0", assertThrows(SecurityException.class, activity::onBackPressed).getMessage());
            } finally {
                // Removing the manager in finally means later code is no longer blocked from
                // exiting, even when the assertion fails.
                System.setSecurityManager(null);
            }
        } finally {
            phone.close();
        }
    }
}
