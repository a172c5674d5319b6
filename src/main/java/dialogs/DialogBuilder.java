/*
 * Wraps an AlertDialog.Builder made on the activity. withDefaults fills in the app name as title,
 * the point-to-TV text as message and an OK button, and build creates the dialog from whatever was
 * set.
 */
package dialogs;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

import app.remote7.AppStrings;

/**
 * The drawer's "remote does not work" dialog.
 */
public class DialogBuilder {

    private final Activity activity;
    private final AlertDialog.Builder builder;

    public DialogBuilder(Activity activity) {
        this.activity = activity;
        this.builder = new AlertDialog.Builder(activity);
    }

    public DialogBuilder withDefaults() {
        builder.setTitle(activity.getString(AppStrings.app_name))
                .setMessage(activity.getString(AppStrings.pointToTvText))
                .setPositiveButton(android.R.string.ok, null);
        return this;
    }

    public AlertDialog build() {
        return builder.create();
    }
}
