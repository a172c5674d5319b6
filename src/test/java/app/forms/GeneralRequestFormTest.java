/*
 * Sends a general request through GeneralRequestForm and checks what was stored. The test builds a
 * layout holding only the title and the input views the form uses, found by id, and signs in
 * anonymously. It then fills the name, email, first detail and content fields and submits. Finally
 * it reads firebase-database.json from the activity's files directory and expects one request
 * under the signed-in user's uid.
 */
package app.forms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.Reader;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.forms2.FormListener;
import app.remote.AnonymousAuth;
import app.remote7.AppIds;

@RunWith(RobolectricTestRunner.class)
public class GeneralRequestFormTest {

    @Test
    public void aSentRequestIsStoredUnderTheSignedInUser() throws Exception {
        // The views of the request screen the form looks up.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The form works with views by id, so a title and six EditTexts carrying the expected ids
        // make up the whole screen.
        LinearLayout root = new LinearLayout(activity);
        TextView title = new TextView(activity);
        title.setId(AppIds.formTitle);
        root.addView(title);
        for (int id : new int[]{AppIds.fullNameInput, AppIds.emailInput, AppIds.firstDetailInput,
                AppIds.secondDetailInput, AppIds.thirdDetailInput, AppIds.contentInput}) {
            EditText field = new EditText(activity);
            field.setId(id);
            root.addView(field);
        }
        // Set as the activity's content so that findViewById on the activity finds these views.
        activity.setContentView(root);

        AnonymousAuth auth = new AnonymousAuth();
        auth.signInAnonymously();
        // Idling the main looper lets the sign-in complete before isSignedIn is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(auth.isSignedIn());

        List<Boolean> results = new ArrayList<>();
        GeneralRequestForm form = new GeneralRequestForm(activity, new FormListener() {
            @Override
            public void onResult(boolean success) {
                results.add(success);
            }

            @Override
            public void setUploading(boolean uploading) {
            }
        });
        // Only four fields are filled: the second and third detail fields stay empty, yet isValid
        // passes.
        form.setupFields();
        ((EditText) activity.findViewById(AppIds.fullNameInput)).setText("Ann");
        ((EditText) activity.findViewById(AppIds.emailInput)).setText("ann@example.com");
        ((EditText) activity.findViewById(AppIds.firstDetailInput)).setText("Sound bar");
        ((EditText) activity.findViewById(AppIds.contentInput)).setText("Please add my sound bar");
        assertTrue(form.isValid());
        // Both submit's true return and a later onResult(true) are expected; the result arrives
        // only after the looper runs queued work.
        assertTrue(form.submit());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of(true), results);

        JsonObject database;
        try (Reader in = new FileReader(new File(activity.getFilesDir(), "firebase-database.json"))) {
            database = JsonParser.parseReader(in).getAsJsonObject();
        }
        // The top-level keys of the stored JSON are user ids, and the current user's object holds
        // one entry per request.
        JsonObject requests = database.getAsJsonObject(FirebaseAuth.getInstance().getCurrentUser().getUid());
        assertEquals(1, requests.size());
        // The entry's key is not checked; its value is the request.
        JsonObject request = requests.entrySet().iterator().next().getValue().getAsJsonObject();
        assertEquals("generalRequests", request.get("requestType").getAsString());
        assertEquals("ann@example.com", request.get("email").getAsString());
        // The first detail field is stored under subject.
        assertEquals("Sound bar", request.get("subject").getAsString());
        assertEquals("Please add my sound bar", request.get("content").getAsString());
        // A new request is stored with openIssue true.
        assertTrue(request.get("openIssue").getAsBoolean());
    }
}
