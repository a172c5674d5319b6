/*
 * Drives the app from a remote that does not work to the send form for a missing remote, attaches
 * a photo from a test resource and submits it twice: first against an unreachable S3 endpoint,
 * then against the configured one. It then checks the uploaded object's bytes and the database
 * file, and sends a second form for a missing TV. openForm builds each form from the activity
 * MainActivity last started, so it is called only after the step that launches that form. The
 * "remoteconfig.s3_endpoint" system property is shared state: the test changes it before a submit
 * and restores it before the next one.
 */
package com.zalnotor.tv_tcl_remotes.start;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.zalnotor.tv_tcl_remotes.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;

import app.prefs.AppPrefs;
import app.remote7.AppIds;
import remoteconfig.RemoteConfig;

@RunWith(RobolectricTestRunner.class)
public class PhotoUploadTest {

    /**
     * Builds the form from the intent recorded by MainActivity's shadow and runs setup, which
     * takes the activity through create, start and resume. It fills the name, a fixed email and
     * the first detail field, using the company for that field. Callers still press submit
     * themselves.
     */
    private static ActivityController<SendFormActivity> openForm(MainActivity main, String name, String company) {
        ActivityController<SendFormActivity> form = Robolectric.buildActivity(SendFormActivity.class,
                shadowOf(main).getNextStartedActivity()).setup();
        ((EditText) form.get().findViewById(AppIds.fullNameInput)).setText(name);
        ((EditText) form.get().findViewById(AppIds.emailInput)).setText("ann@example.com");
        ((EditText) form.get().findViewById(AppIds.firstDetailInput)).setText(company);
        return form;
    }

    @Test
    public void theMissingRemoteFormUploadsItsPhotoAndAMissingTvFormFollows() throws Exception {
        Phone phone = new Phone();
        try {
            MainActivity main = phone.start();
            phone.openRemote("AC", "LG");
            // The remote (of a maker with no smart adapter) does not work: No on the bar, OK, No again, and Yes to the question.
            phone.askSmartDevice().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // Gives the dialog's click time to start the form before openForm reads the next
            // started activity.
            phone.run(100);

            ActivityController<SendFormActivity> sending = openForm(main, "Ann", "TCL");
            SendFormActivity form = sending.get();
            // For this form only the first detail field is shown, and the second and third stay
            // GONE.
            assertEquals(View.GONE, form.findViewById(AppIds.secondDetailInput).getVisibility());
            assertEquals(View.GONE, form.findViewById(AppIds.thirdDetailInput).getVisibility());
            // The photo button starts a picker activity, and that same intent is answered below
            // with a file URI.
            form.findViewById(AppIds.photoButton).performClick();
            File picked = new File(form.getCacheDir(), "camera.png");
            try (InputStream in = PhotoUploadTest.class.getResourceAsStream("/photo.png")) {
                // Files.copy without REPLACE throws if camera.png already exists, so this relies
                // on the cache directory starting empty.
                Files.copy(in, picked.toPath());
            }
            shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK,
                    new Intent().setData(Uri.fromFile(picked)));
            // Focusing the company field schedules its delayed check, which the later run(1500)
            // expects to be dropped.
            form.findViewById(AppIds.firstDetailInput).requestFocus();
            // With the S3 server out of reach the upload fails: the form says so and stays to be
            // sent again.
            String endpoint = System.getProperty("remoteconfig.s3_endpoint");
            System.setProperty("remoteconfig.s3_endpoint", "http://127.0.0.1:9");
            form.findViewById(AppIds.submitButton).performClick();
            phone.waitFor("the failed upload", () -> "Sending failed, please try again".equals(phone.toast()));
            // After the failure, submit is enabled again and the activity is not finishing, so the
            // same form can send again.
            assertTrue(form.findViewById(AppIds.submitButton).isEnabled());
            assertFalse(form.isFinishing());
            System.setProperty("remoteconfig.s3_endpoint", endpoint);
            form.findViewById(AppIds.submitButton).performClick();
            // The user leaves at once; the upload goes on and the form still reports it, and the
            // company field's check, due 1.5 s after its focus, is dropped with the form.
            sending.pause().stop().destroy();
            phone.waitFor("the upload", form::isFinishing);
            // Runs past the 1.5 s the company check would need after focus.
            phone.run(1500);

            // Rebuilds the object key as user_uploads/<stored value>/<config flag>_tcl_<uid>.jpg,
            // where "tcl" matches the company typed. This needs a signed-in Firebase user, because
            // getCurrentUser() returns null otherwise.
            String key = "user_uploads/" + AppPrefs.getInstance().getStoredValue() + "/"
                    + AppPrefs.getInstance().getConfigFlag() + "_tcl_" + FirebaseAuth.getInstance().getCurrentUser().getUid() + ".jpg";
            // Path-style URL: endpoint, then bucket, then key.
            try (InputStream in = new URL(System.getProperty("remoteconfig.s3_endpoint") + "/"
                    + RemoteConfig.getInstance().getString("bucket_name") + "/" + key).openStream()) {
                // The expected bytes are those of upload_photo.jpg, the file the app uploads, and
                // not the picked camera.png.
                assertArrayEquals(Files.readAllBytes(new File(form.getCacheDir(), "upload_photo.jpg").toPath()), in.readAllBytes());
            }
            String database = new String(Files.readAllBytes(new File(form.getFilesDir(), "firebase-database.json").toPath()));
            assertTrue(database, database.contains("missingRemotesRequests"));

            // A missing TV after it: back to the company list, "My company is not listed".
            main.onBackPressed();
            main.onBackPressed();
            phone.waitFor("the company list", () -> phone.shows("My company is not listed"));
            phone.tap("My company is not listed");
            // Lets the tap start the form before openForm reads it.
            phone.run(600);
            ActivityController<SendFormActivity> tvSending = openForm(main, "Bob", "Nokia");
            SendFormActivity tvForm = tvSending.get();
            tvForm.findViewById(AppIds.submitButton).performClick();
            // Left before the database write reports.
            tvSending.pause().stop().destroy();
            // The pass condition is that the form finishes even though it was destroyed before the
            // write reported.
            phone.waitFor("the missing TV form sent", tvForm::isFinishing);
        } finally {
            // Closing in finally releases the phone even when an assertion fails.
            phone.close();
        }
    }
}
