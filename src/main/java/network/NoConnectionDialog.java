/*
 * Modal dialog for a missing network connection. It dims the background, turns off cancelling by
 * outside touch and by the cancel action, and plays a Lottie animation beside a message each time
 * it is shown.
 */
package network;

import android.content.Context;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import app.dialog4.BaseDialog;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;
import app.remote7.OtherIds;

public class NoConnectionDialog extends BaseDialog {
    private String animationFile = "no_connection.json";

    private LottieAnimationView animationView;
    private VarelaTextView messageView;


    public NoConnectionDialog(Context context) {
        super(context, OtherIds.dialogTheme);
        setContentView(LayoutRes.noConnectionDialog);
        configureWindow();
        // Views exist only after setContentView, so binding has to follow it.
        bindViews();
    }

    private void configureWindow() {
        if(getWindow() != null) {
            getWindow().setDimAmount(0.5f);
        }
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    private void bindViews() {
        animationView = findViewById(AppIds.noConnectionAnimation);
        animationView.setAnimation(animationFile);
        messageView = findViewById(AppIds.noConnectionMessage);
        messageView.setText(getContext().getString(AppStrings.noConnectionMessage));
    }

    @Override
    public void dismiss() {
        // With the reference cleared, a later show() on this dialog skips playing the animation.
        animationView = null;
        super.dismissDialog(this);
    }

    @Override
    public void show() {
        super.show();
        if(animationView != null) {
            animationView.playAnimation();
        }
    }
}
