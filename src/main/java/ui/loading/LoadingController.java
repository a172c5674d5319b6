/*
 * Runs a loading sequence. An animated dialog shows for 4000 ms, then either an error result or a
 * prompt appears, depending on a stored flag. start prepares the prompt, sets up the dialog, shows
 * the loading state and schedules the switch. Prompt answers reach the caller through onResult,
 * and the dialog's cancel button reaches the caller through onCancel.
 */
package ui.loading;

import android.content.Context;
import android.os.Handler;

import org.jetbrains.annotations.NotNull;

import app.Strings;
import app.prefs.AppPrefs;
import prompt.PromptDialog;
import prompt.PromptListener;

public class LoadingController implements AnimatedDialog.DialogListener, PromptListener {

    private PromptDialog promptDialog;
    private AnimatedDialog dialog;
    /**
     * The no-argument constructor binds this handler to the looper of the thread that builds the
     * controller, so the delayed step runs there.
     */
    private final Handler handler = new Handler();
    private AnimatedDialog.DialogListener callback;
    private String messageAfter;
    private String messageError;

    public LoadingController(Context context, AnimatedDialog.DialogListener callback, String message) {
        loadMessages(context);
        // Passes this object as the listener, so cancel events come here first and are then
        // forwarded to the caller.
        dialog = new AnimatedDialog(context, this);
        this.callback = callback;
        promptDialog = new PromptDialog(context, this);
        // The constructor's message becomes the prompt subtitle, shown if the prompt path is
        // taken.
        promptDialog.setSubtitle(message);
    }

    @Override
    public void onPromptResult(boolean ok) {
        // The prompt closes before the result is reported.
        promptDialog.dismiss();
        callback.onResult(ok);
    }

    private void startLoading() {
        dialog.showLoading(messageAfter);
        dialog.show();
        dialog.playAnimation();
        scheduleAutoDismiss();
    }

    public void start() {
        promptDialog.prepare();
        // Passing true makes the dialog ignore back presses and outside touches, so while loading
        // it closes only through the timed callback.
        dialog.setup(true, "gears.json");
        // Scaled after setup because getAnimationView returns null until the views are bound.
        dialog.getAnimationView().setScale(0.7f);
        startLoading();
    }

    public void showError() {
        dialog.showResult(messageError);
        dialog.show();
    }

    public void loadMessages(Context context) {
        this.messageAfter = context.getString(Strings.messageAfter);
        this.messageError = context.getString(Strings.messageError);
    }

    private void showPrompt() {
        promptDialog.show();
    }

    private void scheduleAutoDismiss() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the follow-up if the dialog was already closed during the delay.
                if (dialog != null && dialog.isShowing() && dialog.getWindow() != null) {
                    dialog.onAnimationStop();
                    dialog.dismiss();
                    AppPrefs prefs = AppPrefs.getInstance();
                    // When the flag is set, the same dialog is shown again in its result state
                    // with the error text, and the prompt is not shown.
                    if(prefs.isElvoViaSent()) {
                        showError();
                    } else {
                        showPrompt();
                    }
                }
            }
        }, 4000);
    }

    @NotNull
    @Override
    public String getLoadingText() {
        return callback.getLoadingText();
    }

    @Override
    public void onResult(boolean result) {
    }

    @Override
    public void onCancel() {
        callback.onCancel();
    }

    public String getSubtitle() {
        return promptDialog.getSubtitle();
    }
}
