/*
 * Drives SendFormActivity as opened for a missing company request. After an anonymous sign-in, a
 * form with a name and email but no company is refused with the formInvalid toast and stores
 * nothing. Once the company is typed, a second submit closes the form and stores one request. The
 * test reads firebase-database.json in the files directory as JSON to check where the record lands
 * and what it holds.
 */
package com.welvazo.generalremotelib.sendformactivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;

import app.prefs.AppPrefs;
import app.remote.AnonymousAuth;
import app.remote7.AppIds;

@RunWith(RobolectricTestRunner.class)
public class SendFormActivityTest {

    /**
     * The cast throws ClassCastException if the id belongs to a view that is not an EditText.
     */
    private static void type(SendFormActivity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    @Test
    public void aMissingTvRequestIsRefusedWithoutItsCompanyAndStoredOnceFilled() throws Exception {
        // The app signs in anonymously at start, before any form can be opened.
        new AnonymousAuth().signInAnonymously();
        // Pending main-looper work from the sign-in runs here. The stored request is later looked
        // up under the current user's id, so that user must already exist.
        shadowOf(Looper.getMainLooper()).idle();
        // "My company is not listed" opens the form with no_tv 3.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SendFormActivity.class).putExtra("no_tv", 3);
        SendFormActivity activity = Robolectric.buildActivity(SendFormActivity.class, intent).setup().get();
        // The file not existing is the sign that nothing was stored, so it is checked before
        // anything reads it.
        File database = new File(activity.getFilesDir(), "firebase-database.json");

        type(activity, AppIds.fullNameInput, "Ann");
        type(activity, AppIds.emailInput, "ann@example.com");
        activity.findViewById(AppIds.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The toast text is trimmed first, so spaces around the string resource do not fail the
        // match.
        assertEquals(activity.getString(app.remote7.AppStrings.formInvalid), ShadowToast.getTextOfLatestToast().trim());
        assertFalse(database.exists());

        type(activity, AppIds.firstDetailInput, "Nokia");
        activity.findViewById(AppIds.submitButton).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // isFinishing being true shows that the accepted submit closed the form.
        assertTrue(activity.isFinishing());

        JsonObject root;
        try (Reader in = new FileReader(database)) {
            root = JsonParser.parseReader(in).getAsJsonObject();
        }
        // Under the stored value (empty in this run, so no path segment) and the user id.
        assertEquals("", AppPrefs.getInstance().getStoredValue());
        JsonObject requests = root.getAsJsonObject(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Exactly one child under the user shows that the refused submit added nothing and the
        // accepted one added a single entry. That entry's key is not checked; its value is taken
        // from the first map entry.
        assertEquals(1, requests.size());
        JsonObject request = requests.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("missingTVRequests", request.get("requestType").getAsString());
        assertEquals("Nokia", request.get("tvCompany").getAsString());
        assertEquals("ann@example.com", request.get("email").getAsString());
    }
}
