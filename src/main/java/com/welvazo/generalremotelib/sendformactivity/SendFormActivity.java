/*
 * Shows one request form and drives its sending. onCreate picks the FormPage from the intent, sets
 * up its fields and wires the submit button to send. send checks both upload flags and the page's
 * validation before calling submit. The page reports back through the FormListener methods
 * onResult and setUploading.
 */
package com.welvazo.generalremotelib.sendformactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import analytics.Analytics;
import app.forms.GeneralRequestForm;
import app.forms.MissingRemoteForm;
import app.forms.MissingTvForm;
import app.forms2.FormListener;
import app.forms2.FormPage;
import app.photo.PhotoCapture;
import app.remote.ActivityUtils;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;

/**
 * Hosts one request form page, chosen by the extra "no_tv": 1 and 4 missing remote (4 comes from
 * the IR snack bar with "remoteType"), 2 general request, 3 missing TV.
 */
public class SendFormActivity extends AppCompatActivity implements FormListener {

    /**
     * Set by MissingRemoteForm while its photo goes to S3; sending waits until it clears.
     */
    public static boolean uploadInProgress;

    private FormPage page;
    private View submitButton;
    /**
     * Sending is refused while this is false. It starts true, so a form can be sent at once, and
     * the page changes it through setUploading.
     */
    private boolean uploading = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(LayoutRes.sendForm);
        // An intent without the extra gets 2, a general request; remoteType is only logged here.
        int type = getIntent().getIntExtra("no_tv", 2);
        String remoteType = getIntent().getStringExtra("remoteType");
        Analytics.log("[SendForm] opened with no_tv " + type + ", remote type " + remoteType);
        page = createPage(type);
        page.setupFields();
        submitButton = findViewById(AppIds.submitButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                send();
            }
        });
    }

    private FormPage createPage(int type) {
        // Any value other than 1, 3 or 4, such as 0 or 5, also opens the general request form.
        switch (type) {
            case 1:
            case 4:
                return new MissingRemoteForm(this, this);
            case 3:
                return new MissingTvForm(this, this);
            default:
                return new GeneralRequestForm(this, this);
        }
    }

    private void send() {
        // Two flags are checked: the static one shared across activities and this activity's own,
        // set through setUploading.
        if (uploadInProgress || !uploading) {
            ActivityUtils.showToast(this, getString(AppStrings.formUploading));
            return;
        }
        if (!page.isValid()) {
            ActivityUtils.showToast(this, getString(AppStrings.formInvalid));
            return;
        }
        // Disabled before submitting so that a second tap can't send twice; onResult(false)
        // enables it again.
        submitButton.setEnabled(false);
        // A false return is reported as a failure at once; a true return leaves the button
        // disabled until onResult is called.
        if (!page.submit()) {
            onResult(false);
        }
    }

    @Override
    public void onResult(boolean success) {
        if (success) {
            ActivityUtils.showToast(this, getString(AppStrings.formSent));
            finish();
        } else {
            submitButton.setEnabled(true);
            ActivityUtils.showToast(this, getString(AppStrings.formFailed));
        }
    }

    @Override
    public void setUploading(boolean uploading) {
        this.uploading = uploading;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result, whatever its request code, to PhotoCapture.
        PhotoCapture.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // page is never null here, because onCreate always sets it.
        page.onDestroy();
    }
}
