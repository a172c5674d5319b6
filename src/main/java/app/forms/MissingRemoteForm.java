/*
 * Collects a request naming a remote company and requires a photo, then sends the form to Firebase
 * Realtime Database and the photo through S3Uploader. Tapping the photo view calls takePhoto,
 * which opens PhotoCapture; onPhotoTaken compresses the result into the static photoFile and shows
 * its bitmap. submit writes the record without waiting for it, then uploadPhoto sends photoFile,
 * and the listener's onResult fires from upload progress or failure. A focus listener on the
 * company field posts a delayed required-note check through the handler, which onDestroy clears
 * before dropping the views.
 */
package app.forms;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;

import app.photo.PhotoCapture;
import app.photo.PhotoProcessor;
import app.remote.ActivityUtils;
import app.remote.AnalyticsEvents;
import app.remote.Logger;
import app.remote.S3Uploader;
import app.prefs.AppPrefs;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.forms2.FormListener;
import app.forms2.FormPage;
import app.forms2.ViewStyler;
import analytics.Analytics;

import java.io.File;
import java.util.HashMap;

/**
 * Implements PhotoListener so the PhotoCapture created in takePhoto can hand the captured file
 * back through onPhotoTaken.
 */
public class MissingRemoteForm implements FormPage, PhotoCapture.PhotoListener {
   private final FormListener listener;
   private final Resources resources;
   private final DatabaseReference database;
   private TextView titleView;
   private EditText nameField;
   private EditText emailField;
   private EditText companyField;
   private EditText extraField;
   private String userId;
   /**
    * Static, so the captured file and bitmap belong to the class, not to one form, and are still
    * set when a new instance is built; isValid counts a non-null photoFile as a photo being
    * present.
    */
   private static File photoFile = null;
   private static Bitmap photoBitmap = null;
   private LinearLayout photoLayout;
   private ImageView photoView;
   private TextView photoErrorView;
   /**
    * Created during field initialization, before the constructor body runs, and attached to
    * photoView in bindViews.
    */
   private View.OnClickListener photoClickListener = new View.OnClickListener() {
      @Override
      public void onClick(View view) {
         MissingRemoteForm.this.takePhoto();
      }
   };
   private TextView uploadStatusView;
   private ProgressBar uploadProgress;
   private final Activity activity;
   /**
    * Set by submit to the trimmed, lower-cased company text; buildPhotoPath reads it, so
    * uploadPhoto has to run after submit sets it.
    */
   private String remoteCompanyName;
   /**
    * Guards against reporting success twice if the uploader reports 100 more than once.
    */
   private boolean uploaded;
   /**
    * new Handler() with no arguments binds to the looper of the thread that builds the form; it
    * only delays the company-field check.
    */
   private Handler handler;

   public MissingRemoteForm(Activity activity, FormListener listener) {
      this.activity = activity;
      this.listener = listener;
      this.resources = activity.getResources();
      this.database = FirebaseDatabase.getInstance().getReference();
      this.userId = currentUserId();
      this.handler = new Handler();
      this.bindViews();
   }

   /**
    * With nobody signed in, the current time in milliseconds is used as text, e.g. "123456" when
    * the clock reads 123456 ms, so the record path and photo name still get an id segment; the
    * constructor keeps this value for the form's life.
    */
   public static String currentUserId() {
      return FirebaseAuth.getInstance().getCurrentUser() != null ? FirebaseAuth.getInstance().getCurrentUser().getUid() : String.valueOf(System.currentTimeMillis());
   }

   private void bindViews() {
      this.titleView = (TextView)this.activity.findViewById(AppIds.formTitle);
      this.nameField = (EditText)this.activity.findViewById(AppIds.fullNameInput);
      this.emailField = (EditText)this.activity.findViewById(AppIds.emailInput);
      this.companyField = (EditText)this.activity.findViewById(AppIds.firstDetailInput);
      this.extraField = (EditText)this.activity.findViewById(AppIds.contentInput);
      this.photoLayout = (LinearLayout)this.activity.findViewById(AppIds.photoContainer);
      this.photoView = (ImageView)this.activity.findViewById(AppIds.photoButton);
      this.photoView.setOnClickListener(this.photoClickListener);
      this.photoErrorView = (TextView)this.activity.findViewById(AppIds.photoMissingText);
      this.uploadStatusView = (TextView)this.activity.findViewById(AppIds.uploadStatusText);
      this.uploadProgress = (ProgressBar)this.activity.findViewById(AppIds.uploadProgressBar);
      // The company field gets the delayed required-note check on every focus change.
      this.companyField.setOnFocusChangeListener(this.createFocusListener());
   }

   /**
    * Needs photoFile to be non-null; isValid ensures that when it is checked before submit.
    */
   private void uploadPhoto() {
     // This shared flag stays true until progress reaches 100 or the upload fails; a stalled
     // upload leaves it set.
     SendFormActivity.uploadInProgress = true;
      this.uploadStatusView.setVisibility(View.VISIBLE);
      this.uploadStatusView.invalidate();
      // The bar starts at 3 so it shows progress at once; onProgress ignores values of 3 or less,
      // so the bar never drops below this start.
      this.uploadProgress.setProgress(3);
      Log.d("MissingRemote", "file exists? " + photoFile.exists());
      S3Uploader.upload(this.buildPhotoPath(), photoFile, new S3Uploader.ProgressListener() {
         @Override
         public void onProgress(int progressInt) {
            // The bar is gone once the form is destroyed; the upload still goes on to report.
            if (progressInt > 3 && MissingRemoteForm.this.uploadProgress != null) {
               MissingRemoteForm.this.uploadProgress.setProgress(progressInt);
            }

            // E.g. reports 50, 100, 100: the first 100 sets uploaded, clears the shared flag,
            // reports success and logs the event; the second 100 does nothing.
            if (progressInt == 100 && !MissingRemoteForm.this.uploaded) {
               MissingRemoteForm.this.uploaded = true;
                SendFormActivity.uploadInProgress = false;
               MissingRemoteForm.this.listener.onResult(true);
               AnalyticsEvents.logEvent(MissingRemoteForm.this.activity, "missing_remote_form_sent", AnalyticsEvents.baseBundle());
            }

         }

         @Override
         public void onFailed() {
            // The photo did not arrive, so the form is not sent and can be sent again.
            MissingRemoteForm.this.listener.onResult(false);
         }
      }, this.activity);
   }

   @Override
   public boolean isValid() {
      // Checks name, then email, then company, then the photo, and stops at the first failure; the
      // failing view gets state true and every view checked before it gets false, so earlier error
      // states clear as the user fixes them.
      if (!ViewStyler.Validators.isNotEmpty(this.nameField.getText().toString())) {
         ViewStyler.applyState(this.activity, this.nameField, true);
         return false;
      } else {
         ViewStyler.applyState(this.activity, this.nameField, false);
         if (!ViewStyler.Validators.isValidEmail(this.emailField.getText().toString())) {
            ViewStyler.applyState(this.activity, this.emailField, true);
            return false;
         } else {
            ViewStyler.applyState(this.activity, this.emailField, false);
            if (!ViewStyler.Validators.hasText(this.companyField.getText().toString())) {
               ViewStyler.applyState(this.activity, this.companyField, true);
               return false;
            } else {
               ViewStyler.applyState(this.activity, this.companyField, false);
               boolean hasPhoto = photoFile != null;
               // The photo error view gets the inverse of hasPhoto: true when no photo is held.
               ViewStyler.applyState(this.activity, this.photoErrorView, !hasPhoto);
               return hasPhoto;
            }
         }
      }
   }

   @Override
   public void setupFields() {
      this.titleView.setText(this.resources.getString(AppStrings.missingRemoteTitle));
      this.companyField.setHint(this.resources.getString(AppStrings.remoteCompanyHint));
      ActivityUtils.setVisible(this.companyField, true);
      // The second and third detail inputs are looked up here rather than bound, since this form
      // only hides them.
      ActivityUtils.setVisible(this.activity.findViewById(AppIds.secondDetailInput), false);
      ActivityUtils.setVisible(this.activity.findViewById(AppIds.thirdDetailInput), false);
      ActivityUtils.setVisible(this.extraField, false);
      ActivityUtils.setVisible(this.photoLayout, true);
   }

   @Override
   public boolean submit() {
      boolean result;
      try {
         String appVer = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0).versionName;
         HashMap request = new HashMap();
         request.put("fullName", this.nameField.getText().toString());
         request.put("email", this.emailField.getText().toString());
         // The company is stored trimmed and lower-cased, e.g. " Foo Bar " becomes "foo bar", and
         // the same value goes into remoteCompanyName for the photo file name.
         request.put("remoteCompany", this.remoteCompanyName = this.companyField.getText().toString().trim().toLowerCase());
         request.put("device", Build.MODEL);
         request.put("android", Build.VERSION.RELEASE);
         request.put("brand", Build.BRAND);
         request.put("manufacturer", Build.MANUFACTURER);
         request.put("appVersion", appVer);
         request.put("openIssue", true);
         request.put("hasInternalIr", AppPrefs.getInstance().getConfigFlag());
         request.put("requestType", "missingRemotesRequests");
         Logger.log("UID: " + this.userId);
         // No completion listener: the form's result is reported only when the photo upload
         // reaches 100 or fails, not when this write finishes.
         this.database.child(AppPrefs.getInstance().getStoredValue()).child(this.userId).push().setValue(request);
         Analytics.track("user picture uploading");
         this.uploadPhoto();
         // Returning true only means the write and the upload both began without an exception.
         result = true;
      } catch (Exception e) {
         e.printStackTrace();
         result = false;
      }

      return result;
   }

   public void takePhoto() {
      // setUploading(false) is called before capture; onPhotoTaken calls setUploading(true) once a
      // photo is stored.
      this.listener.setUploading(false);
      PhotoCapture capture = new PhotoCapture(this);
      capture.open();
      Analytics.track("user trying to take a photo");
   }

   @Override
   public void onDestroy() {
      // A required-note check still delayed would read the company field nulled below.
      this.handler.removeCallbacksAndMessages(null);
      // After this, the upload's onProgress checks uploadProgress for null, and its other calls
      // use only listener and activity.
      this.titleView = null;
      this.nameField = null;
      this.emailField = null;
      this.companyField = null;
      this.extraField = null;
      this.photoLayout = null;
      this.photoView = null;
      this.photoErrorView = null;
      this.uploadStatusView = null;
      this.uploadProgress = null;
   }

   /**
    * The captured file is compressed and the result replaces any earlier photoFile and
    * photoBitmap, so a retake changes what will be uploaded.
    */
   public void onPhotoTaken(String uri) {
      File compressed = new File(uri);
      PhotoProcessor processor = new PhotoProcessor(compressed);
      photoFile = processor.compress(this.activity);
      photoBitmap = processor.getBitmap();
      this.listener.setUploading(true);
      this.photoView.setImageBitmap(photoBitmap);
   }

   private View.OnFocusChangeListener createFocusListener() {
      return new View.OnFocusChangeListener() {
         @Override
         public void onFocusChange(View view, boolean hasFocus) {
            // Runs 1.5 seconds after any focus change, gaining or losing, and reads the field
            // then, unless the form is destroyed first.
            MissingRemoteForm.this.handler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  // Adds the required note to the hint at most once, since the contains check
                  // blocks a second append on later focus changes. E.g. hint "Company" becomes
                  // "Company - <note>" in red while the field is empty; filling the field later
                  // leaves the hint as it is.
                  if (MissingRemoteForm.this.companyField.getText().toString().equals("") && !MissingRemoteForm.this.companyField.getHint().toString().contains(MissingRemoteForm.this.getActivity().getResources().getString(AppStrings.requiredFieldNote))) {
                     MissingRemoteForm.this.companyField.setHintTextColor(Color.RED);
                     MissingRemoteForm.this.companyField.setHint(MissingRemoteForm.this.companyField.getHint() + " - " + MissingRemoteForm.this.getActivity().getResources().getString(AppStrings.requiredFieldNote));
                  }

               }
            }, 1500L);
         }
      };
   }

   private String buildPhotoPath() {
      // Builds <stored value>/<config flag>_<company>_<uid>.jpg, e.g. stored value "root", flag F,
      // company "foo" and uid "u1" give "root/F_foo_u1.jpg"; before submit runs, the company part
      // reads "null" by string concatenation.
      return AppPrefs.getInstance().getStoredValue() + "/" + AppPrefs.getInstance().getConfigFlag() + "_" + this.remoteCompanyName + "_" + this.userId + ".jpg";
   }

   @Override
   public Activity getActivity() {
      return this.activity;
   }
}
