/*
 * A dialog that shows a Lottie animation with a message and switches between two states: a loading
 * state (animation shown, button hidden) and a result state (button shown, animation hidden). The
 * constructor only sets the content view. setup must be called before any show or state method,
 * because it binds the views those methods use. The action button reports cancel to the listener
 * and then closes the dialog.
 */
package ui.loading;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import app.Layouts;
import app.Styles;
import app.ViewIds;
import app.dialog4.BaseDialog;

public class AnimatedDialog extends BaseDialog {

    private LottieAnimationView animationView;
    private TextView messageView;
    private VarelaTextView actionButton;
    private DialogListener callback;

    public AnimatedDialog(Context context, DialogListener callback){
        super(context, Styles.dialogTheme);
        setContentView(Layouts.animatedDialog);
        this.callback = callback;
    }

    private void setNotCancelable() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void bindViews(String animationFileName) {
        messageView = findViewById(ViewIds.messageText);
        animationView = findViewById(ViewIds.animationView);
        // The animation is given as an asset file name.
        animationView.setAnimation(animationFileName);
        actionButton = findViewById(ViewIds.actionButton);
        actionButton.setOnClickListener(clickListener);
    }

    @Override
    public void dismiss() {
        // With no window there is nothing to close, so the call is skipped; otherwise closing is
        // handed to the base class's dismissDialog.
        if (getWindow() == null) return;
        super.dismissDialog(this);
    }

    public void setup(boolean notCancelable, String animationFileName) {
        // When the flag is false, the dialog keeps its default cancel behavior.
        if (notCancelable) setNotCancelable();
        bindViews(animationFileName);
        // Set after binding because animationView is null before that; 1.5 plays the animation at
        // one and a half times normal speed.
        animationView.setSpeed(1.5f);
    }

    public void showLoading(String message) {
        messageView.setText(message);
        actionButton.setVisibility(View.GONE);
        animationView.setVisibility(View.VISIBLE);
    }

    /**
     * Package-private, so only code in this package, such as LoadingController, switches the
     * dialog to the result state.
     */
    void showResult(String message) {
        messageView.setText(message);
        actionButton.setVisibility(View.VISIBLE);
        animationView.setVisibility(View.GONE);
    }

    public void playAnimation() {
        animationView.playAnimation();
    }

    public LottieAnimationView getAnimationView() {
        return animationView;
    }

    public void onAnimationStop() {
        // no-op hook, called before the timed dismiss
    }

    public interface DialogListener{
        void onResult(boolean result);
        void onCancel();
        String getLoadingText();
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The listener is told before the dialog closes.
            callback.onCancel();
            dismiss();
        }
    };
}
