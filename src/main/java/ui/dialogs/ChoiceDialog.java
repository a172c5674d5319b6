/*
 * Shows a full-screen three-button choice dialog whose buttons report options one, two and three
 * to a listener, dismissing after each. The constructor sets the layout but binds no buttons;
 * buildChoiceDialog returns a BackgroundTask builder whose job binds the buttons and whose
 * callback shows the dialog, so the buttons work only when that builder's task runs. Touching
 * outside does not close it, but the back key can.
 */
package ui.dialogs;

import android.app.Activity;
import android.view.WindowManager;

import com.welvazo.generalremotelib.tools.views.RippleView;

import app.remote7.AppIds;
import app.remote7.LayoutRes;
import app.remote7.OtherIds;
import asynctask.BackgroundTask;
import app.dialog4.BaseDialog;

public class ChoiceDialog extends BaseDialog  {

    /**
     * May be null; each button checks it before calling.
     */
    private final ChoiceListener callback;
    private Activity activity;

    public interface ChoiceListener {
        void onOptionOne();
        void onOptionTwo();
        void onOptionThree();
    }

    private RippleView  firstButton, secondButton, cancelButton;

    public ChoiceDialog(Activity activity, ChoiceListener listener) {

        super(activity, OtherIds.dialogTheme);

        this.activity = activity;

        this.callback = listener;

        setContentView(LayoutRes.choiceDialog);

        setCanceledOnTouchOutside(false);

        setCancelable(true);

        // Set after setContentView; MATCH_PARENT in both directions makes the window fill the
        // screen.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    }

    private void bindButtons() {

        //noinspection ConstantConditions
        firstButton = findViewById(AppIds.firstButton);
        secondButton = findViewById(AppIds.secondButton);
        cancelButton = findViewById(AppIds.cancelButton);

        // The buttons report their options in order: the first option one, the second option two.
        firstButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // Each action fires after the ripple animation completes, reporting the option
                // before dismissing.
                if (callback != null) {
                    callback.onOptionOne();
                }
                dismiss();
            }
        });

        secondButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (callback != null) {
                    callback.onOptionTwo();
                }
                dismiss();
            }
        });

        cancelButton.setOnRippleCompleteListener(new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                if (callback != null) {
                    // The cancel button is reported as option three rather than as a cancel of the
                    // dialog.
                    callback.onOptionThree();
                }

                dismiss();
            }
        });

    }

    /**
     * Clears the button references before delegating to BaseDialog.dismissDialog; each button's
     * action also ends here.
     */
    @Override
    public void dismiss() {
        //noinspection ConstantConditions
        cancelButton = null;
        secondButton = null;
        firstButton = null;
        super.dismissDialog(this);
    }

    /**
     * Returns an unstarted builder, so the caller decides when the job runs. The job re-sets the
     * activity to the value it already holds and binds the buttons, and the callback ignores the
     * TRUE result.
     */
    public BackgroundTask.Builder buildChoiceDialog() {
        return new BackgroundTask.Builder<Boolean>()
                .setJob(new BackgroundTask.Job<Boolean>() {
                    @Override
                    public Boolean call() {
                        setActivity(activity);
                        bindButtons();
                        return Boolean.TRUE;
                    }
                })
                .setCallback(new BackgroundTask.Callback<Boolean>() {
                    @Override
                    public void onResult(Boolean value) {
                        show();
                    }
                });
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }
}
