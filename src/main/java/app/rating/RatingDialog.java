/*
 * Shows a two-step rating prompt. The layout is set at construction, but the views are only looked
 * up and wired inside the job of the BackgroundTask builder from createBuilder; its callback then
 * sets up the Lottie star animation and shows the dialog. The action button's first tap swaps the
 * texts to their follow-up strings and plays the stars. Once its text no longer equals the
 * default, a tap opens the store through ActivityUtils. Dismissing clears every view reference
 * before handing the dialog to BaseDialog.
 */
package app.rating;

import android.app.Activity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import app.dialog4.BaseDialog;
import app.remote.ActivityUtils;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;
import app.remote7.OtherIds;
import asynctask.BackgroundTask;

import com.airbnb.lottie.LottieAnimationView;

public class RatingDialog extends BaseDialog {

    // ================================================================================
    // Init
    // ================================================================================

    public RatingDialog(Activity activity) {
        super(activity, OtherIds.dialogTheme);

        this.activity = activity;
        setContentView(LayoutRes.ratingDialog);
        setCanceledOnTouchOutside(false);
    }

    // ================================================================================
    // Views
    // ================================================================================

    private TextView messageView;
    private TextView actionButton;
    private TextView dismissButton;
    private LottieAnimationView starAnimation;
    private TextView hintView;

    /**
     * Must run before the dialog is used: every view field and both listeners stay unset until
     * then, and the click handlers read all of them.
     */
    private void bindViews() {
        starAnimation = findViewById(AppIds.ratingStarsAnimation);
        hintView = findViewById(AppIds.ratingHint);
        messageView = findViewById(AppIds.ratingMessage);
        dismissButton = findViewById(AppIds.ratingDismissButton);
        actionButton = findViewById(AppIds.ratingActionButton);

        dismissButton.setOnClickListener(createDismissListener());
        actionButton.setOnClickListener(createActionListener());
    }

    /**
     * Only configures the animation from the asset file, looping at 0.85 speed. Playback starts on
     * the action button's first tap.
     */
    private void startStarAnimation() {
        starAnimation.setAnimation("5_stars.json");
        starAnimation.loop(true);
        starAnimation.setSpeed(0.85f);
    }

    @Override
    public void dismiss() {
        // With no window the method returns early, leaving the views bound and the dialog
        // untouched.
        Window window = getWindow();
        if (window == null)
            return;

        starAnimation = null;
        actionButton = null;
        dismissButton = null;
        hintView = null;
        messageView = null;

        super.dismissDialog(this);
    }

    // ================================================================================
    // Public
    // ================================================================================

    public BackgroundTask.Builder createBuilder() {
        // Binding happens in the job and showing in the callback, so show is reached only after
        // bindViews has returned true.
        return new BackgroundTask.Builder<Boolean>().setJob(new BackgroundTask.Job<Boolean>() {
            @Override
            public Boolean call() {
                setActivity(activity);
                bindViews();
                return true;
            }
        }).setCallback(new BackgroundTask.Callback<Boolean>() {
            @Override
            public void onResult(Boolean v) {
                startStarAnimation();
                show();
            }

        });
    }

    // ================================================================================
    // Listeners
    // ================================================================================

    private View.OnClickListener createDismissListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        };
    }

    private View.OnClickListener createActionListener() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action button's own text marks the state: the default text means this is the
                // first tap, and anything else means the follow-up texts are already in place.
                if (hasDefaultText()) {
                    hintView.setVisibility(View.GONE);
                    messageView.setText(getStringRes(AppStrings.ratingMessageAfter));
                    dismissButton
                            .setText(getStringRes(AppStrings.ratingDismissAfter));

                    actionButton.setText(getStringRes(AppStrings.ratingActionAfter));
                    starAnimation.setVisibility(View.VISIBLE);
                    starAnimation.playAnimation();

                } else {
                    // Open play store
                    ActivityUtils.openPlayStore(activity);
                }
            }
        };
    }

    // ================================================================================
    // Unwrapping
    // ================================================================================

    private boolean hasDefaultText() {
        // Compares the button's current text with the default string from the activity's
        // resources. It stops matching once the first tap sets ratingActionAfter.
        return actionButton
                .getText()
                .equals(
                        getStringRes(AppStrings.ratingActionDefault));
    }

    private String getStringRes(int res) {
        return activity.getString(res);
    }

    // ================================================================================
    // Activity
    // ================================================================================

    private Activity activity;

    private void setActivity(Activity activity) {
        this.activity = activity;
    }

}
