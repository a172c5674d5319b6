/*
 * Shows a confirmation dialog with two text buttons: close only dismisses it, while exit dismisses
 * it, tracks a 'close app' event and then calls the listener's onExit. Content and buttons are set
 * up in the constructor, and the overridden dismiss drops the button references before handing off
 * to BaseDialog.dismissDialog.
 */
package app.remote;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import analytics.Analytics;
import app.remote7.AppIds;
import app.remote7.LayoutRes;
import app.remote7.OtherIds;
import app.dialog4.BaseDialog;

public class ExitDialog extends BaseDialog {
    private final ExitListener listener;
    private TextView closeButton, exitButton;

    public ExitDialog(Activity activity, ExitListener listener) {

        super(activity, OtherIds.dialogTheme);

        setContentView(LayoutRes.exitDialog);

        this.listener = listener;

        setCanceledOnTouchOutside(true);

        setupButtons();
    }

    private void setupButtons() {

        closeButton = (TextView) findViewById(AppIds.closeButton);
        exitButton = (TextView) findViewById(AppIds.exitButton);

        closeButton.setOnClickListener(this.createCloseListener());
        exitButton.setOnClickListener(this.createExitListener());

    }

    @Override
    public void dismiss() {

        // With no window there is nothing to dismiss, so the button fields are left as they are.
        if (getWindow() == null) return;

        closeButton = null;
        exitButton = null;

        this.dismissDialog(this);

    }

    private View.OnClickListener createExitListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Dismisses before notifying, so the dialog is already closed when the listener
                // runs.
                dismiss();
                Analytics.track("close app");
                listener.onExit();
            }
        };
    }

    private View.OnClickListener createCloseListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        };
    }

    public interface ExitListener {
        void onExit();
    }
}
