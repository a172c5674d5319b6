/*
 * Collects a request naming a TV company and model and writes it, with device and app details, as
 * a new record in Firebase Realtime Database. The constructor reads the signed-in user's uid and
 * binds the shared form views by id, so the activity's layout must already be set. setupFields
 * relabels and shows or hides those views, isValid gates on name, email and company, and submit
 * pushes the record. The outcome reaches the listener's onResult from the completion callback
 * after submit has returned, and a success also logs an analytics event.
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
import app.remote.AnalyticsEvents;
import app.prefs.AppPrefs;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.forms2.FormListener;
import app.forms2.FormPage;

import java.util.HashMap;
import java.util.Map;

public class MissingTvForm implements FormPage {
   private final FormListener listener;
   private final Resources resources;
   private final DatabaseReference database;
   /**
    * Uid of the current Firebase user, read once in the constructor; each record goes under it.
    */
   private final String userId;
   private TextView titleView;
   private EditText nameField;
   private EditText emailField;
   private EditText companyField;
   /**
    * The model is shown and sent, but isValid does not require it.
    */
   private EditText modelField;
   /**
    * extraField and messageField are bound only so setupFields can hide them; submit sends
    * neither.
    */
   private EditText extraField;
   private EditText messageField;
   private final Activity activity;

   public MissingTvForm(Activity activity, FormListener listener) {
      this.activity = activity;
      this.listener = listener;
      this.database = FirebaseDatabase.getInstance().getReference();
      this.userId = FirebaseAuth.getInstance().getCurrentUser().getUid();
      this.resources = activity.getResources();
      this.bindViews();
   }

   private void bindViews() {
      this.titleView = (TextView)this.activity.findViewById(AppIds.formTitle);
      this.nameField = (EditText)this.activity.findViewById(AppIds.fullNameInput);
      this.emailField = (EditText)this.activity.findViewById(AppIds.emailInput);
      this.companyField = (EditText)this.activity.findViewById(AppIds.firstDetailInput);
      this.modelField = (EditText)this.activity.findViewById(AppIds.secondDetailInput);
      this.extraField = (EditText)this.activity.findViewById(AppIds.thirdDetailInput);
      this.messageField = (EditText)this.activity.findViewById(AppIds.contentInput);
   }

   @Override
   public boolean isValid() {
      // Requires, in order, a non-empty name, a non-empty email containing '@', and a non-empty
      // company; the model may be empty. E.g. name "A", email "a@b", company "X", model "" yields
      // true, while email "ab" yields false.
      return this.nameField.getText().toString().equals("") ? false : (this.emailField.getText().toString().equals("") ? false : (!this.emailField.getText().toString().contains("@") ? false : !this.companyField.getText().toString().equals("")));
  }

   @Override
   public void setupFields() {
      this.titleView.setText(this.resources.getString(AppStrings.missingTvTitle));
      this.companyField.setHint(this.resources.getString(AppStrings.tvCompanyHint));
      this.modelField.setHint(this.resources.getString(AppStrings.tvModelHint));
      ActivityUtils.setVisible(this.companyField, true);
      ActivityUtils.setVisible(this.modelField, true);
      ActivityUtils.setVisible(this.extraField, false);
      ActivityUtils.setVisible(this.messageField, false);
   }

   @Override
   public boolean submit() {
      boolean result;
      try {
         // getPackageInfo can throw NameNotFoundException; the catch below turns that, or any
         // failure while building or starting the write, into false.
         String appVer = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
         // Never reassigned, so the completion callback can capture it and read the company sent.
         Map request = new HashMap();
         request.put("fullName", this.nameField.getText().toString());
         request.put("email", this.emailField.getText().toString());
         // tvCompany is sent exactly as typed, with no trimming or case change.
         request.put("tvCompany", this.companyField.getText().toString());
         request.put("tvModel", this.modelField.getText().toString());
         request.put("device", Build.MODEL);
         request.put("android", Build.VERSION.RELEASE);
         request.put("brand", Build.BRAND);
         request.put("manufacturer", Build.MANUFACTURER);
         request.put("appVersion", appVer);
         request.put("openIssue", true);
         request.put("hasInternalIr", AppPrefs.getInstance().getConfigFlag());
         request.put("requestType", "missingTVRequests");
         // The record lands at <stored value>/<uid>/<push key>; push() makes a fresh key each
         // time, so repeated submits add records.
         this.database.child(AppPrefs.getInstance().getStoredValue()).child(this.userId).push().setValue(request, new DatabaseReference.CompletionListener() {

            @Override
            public void onComplete(DatabaseError error, DatabaseReference ref) {
               // A null error means the write was accepted; the listener hears true and the event
               // is logged, otherwise only false is reported.
               if (error == null) {
                  MissingTvForm.this.listener.onResult(true);
                  // The company is the one sent, not read from the view, which onDestroy may have
                  // nulled by then.
                  AnalyticsEvents.logEvent(MissingTvForm.this.activity, "missing_tv_form_sent", AnalyticsEvents.missingCompanyBundle((String) request.get("tvCompany")));
               } else {
                  MissingTvForm.this.listener.onResult(false);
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
      // Views are dropped on destroy; a write still pending reports without them.
      this.emailField = null;
      this.nameField = null;
      this.companyField = null;
      this.modelField = null;
      this.extraField = null;
      this.messageField = null;
   }
}
