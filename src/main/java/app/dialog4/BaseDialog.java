/*
 * A Dialog base class that logs each show and dismissal through Analytics and keeps
 * DialogManager's registry in step. show registers the dialog after it appears. dismissDialog
 * closes this window and then unregisters the dialog it is given.
 */
package app.dialog4;

import android.app.Dialog;
import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.StyleRes;

import analytics.Analytics;

public class BaseDialog extends Dialog {

    protected BaseDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public BaseDialog(@NonNull Context context) {
        super(context);
    }

    public void dismissDialog(Dialog dialog) {
        Analytics.log("dismiss dialog: " + dialog.getClass().getSimpleName());
        // With no window there is nothing to dismiss, but the dialog is still unregistered below.
        if (getWindow() != null) {
            try {
                super.dismiss();
            } catch (IllegalArgumentException e) {
                // An IllegalArgumentException from dismissing is only printed, so unregistering
                // still runs.
                e.printStackTrace();
            }
        }
        // Unregisters the passed dialog, not this. unregister dismisses it again only if it still
        // reports showing.
        DialogManager.getInstance().unregister(dialog);
    }

    @Override
    public void show() {
        Analytics.log("show dialog: " + getClass().getSimpleName());
        super.show();
        DialogManager.getInstance().register(this);
    }
}
