/*
 * Shows the privacy policy in a dialog that only its accept or decline buttons can close, with a
 * clickable link in the message built from string resources. Each button reports to the
 * PrivacyListener and then dismisses the dialog.
 */
package app.privacy;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.text.Html;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialog;

import app.remote7.AppStrings;
import app.remote7.OtherIds;

public class PrivacyDialog {

    private PrivacyListener listener;

    private final Activity activity;

    public PrivacyDialog(@NonNull Activity context, PrivacyListener listener){
        this.activity = context;
        this.listener = listener;
    }

    /**
     * Nests three resource strings: the link text and URL go into the link format, and that HTML
     * goes into the policy text. Html.fromHtml then turns the markup into styled text with a link
     * span.
     */
    protected Spanned buildPolicyText(){
        Resources resources = activity.getResources();
        String link = resources.getString(AppStrings.policyLinkText);
        String href = resources.getString(AppStrings.policyLinkFormat, "https://apps.example/en/app-privacy-policy/", link);
        String policy = resources.getString(AppStrings.policyTextFormat, href);
        return Html.fromHtml(policy);
    }

    public void show() {
        // setCancelable(false) keeps back presses and outside taps from closing the dialog, so the
        // listener always hears accept or decline.
        AppCompatDialog dialog = new AlertDialog.Builder(activity, OtherIds.dialogTheme)
                .setNegativeButton(AppStrings.declineButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onDecline();
                        dialogInterface.dismiss();
                    }
                })
                .setPositiveButton(AppStrings.acceptButton, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        listener.onAccept();
                        dialogInterface.dismiss();
                    }
                })
                .setCancelable(false)
                .setTitle(AppStrings.policyTitle)
                .setMessage(buildPolicyText())
                .show();

        // Makes the policy link in the message clickable
        if (dialog.findViewById(android.R.id.message) != null) {
            ((TextView) dialog.findViewById(android.R.id.message)).setMovementMethod(LinkMovementMethod.getInstance());
        }
    }
}
