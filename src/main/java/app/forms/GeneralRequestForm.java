/*
 * Collects a general request from on-screen fields and writes it, with device and app details, as
 * a new record in Firebase Realtime Database. The constructor reads the signed-in user's uid and
 * binds views by id from the host activity, so that activity's layout must already be set.
 * setupFields relabels the shared form layout, isValid gates on the entered text, and submit
 * pushes the record. The write's outcome reaches the listener's onResult from the completion
 * callback, after submit has returned, and onDestroy drops the input views.
 */
package app.forms;

import android.app.Activity;
import android.content.res.Resources;
import android.os.Build;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.remote.ActivityUtils;
import app.prefs.AppPrefs;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.forms2.FormListener;
import app.forms2.FormPage;

import java.util.HashMap;
import java.util.Map;

public class GeneralRequestForm implements FormPage {
   private final FormListener listener;
   private final Resources resources;
   private final DatabaseReference database;
   /**
    * Uid of the current Firebase user, read once in the constructor; every record this form writes
    * goes under it.
    */
   private final String userId;
   private TextView titleView;
   private EditText nameField;
   private EditText emailField;
   private EditText subjectField;
   /**
    * secondaryField and tertiaryField are bound only so setupFields can hide them; submit sends
    * neither.
    */
   private EditText secondaryField;
   private EditText tertiaryField;
   private EditText messageField;
   private final Activity activity;

   public GeneralRequestForm(Activity activity, FormListener listener) {
      this.activity = activity;
      this.listener = listener;
      this.resources = activity.getResources();
      this.database = FirebaseDatabase.getInstance().getReference();
      this.userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
      this.bindViews();
   }

   private void bindViews() {
      this.titleView = (TextView)this.activity.findViewById(AppIds.formTitle);
      this.nameField = (EditText)this.activity.findViewById(AppIds.fullNameInput);
      this.emailField = (EditText)this.activity.findViewById(AppIds.emailInput);
      this.subjectField = (EditText)this.activity.findViewById(AppIds.firstDetailInput);
      this.secondaryField = (EditText)this.activity.findViewById(AppIds.secondDetailInput);
      this.tertiaryField = (EditText)this.activity.findViewById(AppIds.thirdDetailInput);
      this.messageField = (EditText)this.activity.findViewById(AppIds.contentInput);
   }

   @Override
   public boolean isValid() {
      // Checks in order and stops at the first failure: name non-empty, email non-empty and
      // containing '@', subject non-empty, message non-empty. For example name "A", email "a@b",
      // subject "x" and an empty message yields false; with message "hi" it yields true. Only the
      // presence of '@' is checked for the email.
      return this.nameField.getText().toString().equals("") ? false : (this.emailField.getText().toString().equals("") ? false : (!this.emailField.getText().toString().contains("@") ? false : (this.subjectField.getText().toString().equals("") ? false : !this.messageField.getText().toString().equals(""))));
  }

   @Override
   public void setupFields() {
      this.titleView.setText(this.resources.getString(AppStrings.generalRequestTitle));
      this.subjectField.setHint(this.resources.getString(AppStrings.generalRequestSubjectHint));
      this.messageField.setHint(this.resources.getString(AppStrings.generalRequestContentHint));
      // The same view ids are bound by the other forms, so each field's visibility is set here for
      // this form.
      ActivityUtils.setVisible(this.subjectField, true);
      ActivityUtils.setVisible(this.secondaryField, false);
      ActivityUtils.setVisible(this.tertiaryField, false);
      ActivityUtils.setVisible(this.messageField, true);
   }

   @Override
   public boolean submit() {
      boolean result;
      try {
         // getPackageInfo can throw NameNotFoundException; the catch below turns that, or any
         // other exception while building or starting the write, into a false return.
         String appVer = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
         Map request = new HashMap();
         request.put("fullName", this.nameField.getText().toString());
         request.put("email", this.emailField.getText().toString());
         request.put("subject", this.subjectField.getText().toString());
         request.put("content", this.messageField.getText().toString());
         request.put("device", Build.MODEL);
         request.put("android", Build.VERSION.RELEASE);
         request.put("brand", Build.BRAND);
         request.put("manufacturer", Build.MANUFACTURER);
         request.put("appVersion", appVer);
         // requestType tells this record apart from the other forms' records, which are written
         // under the same stored-value and uid path.
         request.put("openIssue", true);
         request.put("hasInternalIr", AppPrefs.getInstance().getConfigFlag());
         request.put("requestType", "generalRequests");
         // The record lands at <stored value>/<uid>/<push key>; push() makes a new unique key each
         // time, so repeated submits add records rather than overwrite one.
         this.database.child(AppPrefs.getInstance().getStoredValue()).child(this.userId).push().setValue(request, new DatabaseReference.CompletionListener() {

            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
               // A null error means the write was accepted; the listener hears true, otherwise
               // false.
               if (error == null) {
                  GeneralRequestForm.this.listener.onResult(true);
               } else {
                  GeneralRequestForm.this.listener.onResult(false);
               }

            }
         });
         // True here only means the write was started without an exception.
         result = true;
      } catch (Exception e) {
         e.printStackTrace();
         result = false;
      }

      return result;
   }

   @Override
   public void onDestroy() {
      // After these are nulled, isValid and submit would throw on them, so neither may run after
      // onDestroy.
      this.emailField = null;
      this.nameField = null;
      this.subjectField = null;
      this.secondaryField = null;
      this.tertiaryField = null;
      this.messageField = null;
   }
}
