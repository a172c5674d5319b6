/*
 * Shows and hides an animated snack bar that asks whether IR control works, and walks the user
 * through a failure flow that escalates with each "no". The first "no" shows a point-to-TV dialog
 * and turns the bar to the failed style. The second asks the ElvoViaController to show its dialog,
 * and once the controller reports onIrGaveUp a further "no" opens NoIrActivity; a "yes" records
 * that IR works. The key handlers call updateVisibility after each key, and attachView must run
 * before any method that touches the views.
 */
package app.remote.control;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import analytics.Analytics;
import app.dialog4.BaseDialog;
import app.prefs.AppPrefs;
import app.remote.AnalyticsEvents;
import app.remote.smart.ElvoViaController;
import app.remote.smart.ElvoViaDialog;
import app.remote5.RemoteRegistry;
import app.remote7.AnimRes;
import app.remote7.AppColors;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;
import com.welvazo.generalremotelib.noir.NoIrActivity;
import com.welvazo.generalremotelib.sendformactivity.SendFormActivity;

/**
 * show/hide the ir/smart snack bar.
 *
 */

public class IrSnackBar implements ElvoViaDialog.DialogListener {
    private RelativeLayout headerBar, leftBar, rightBar;
    private TextView message;
    private LinearLayout snackBarLayout;
    private Animation showAnimation, hideAnimation;
    /**
     * irFailedOnce is set by the first "no" tap and irGaveUp by onIrGaveUp; together they pick the
     * branch the next "no" tap takes and the style applied when the bar finishes hiding.
     */
    private boolean irFailedOnce,irGaveUp;
    private int countdownSeconds = 30;
    /**
     * When false, updateVisibility ignores both show and hide requests.
     */
    private boolean enabled = true;
    private View rootView;
    private final Context context;
    /**
     * True while a delayed show is posted, so repeated show requests within the delay queue only
     * one runnable.
     */
    boolean showPending = false;
    private final IrSnackBarHost host;
    private ElvoViaController irController;

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == AppIds.snackBarYes) {
                AppPrefs.getInstance().setIrWorks();
                Analytics.log("user clicked on snack bar. IR works");
                AnalyticsEvents.logEvent(context, "remote_works", AnalyticsEvents.baseBundle());
                // updateVisibility consults isIrWorks before every show or hide, so this pref
                // decides whether the bar comes back.
                snackBarLayout.startAnimation(hideAnimation);
            } else {
                // With irGaveUp set the bar stays up and NoIrActivity opens; otherwise a second
                // "no" hides the bar and hands off to the controller's dialog, and the first "no"
                // only marks the failure and shows the point-to-TV dialog.
                if(irGaveUp){
                    Analytics.log("user clicked on snack bar. IR doesn't work third time");
                    context.startActivity(new Intent(context, NoIrActivity.class));
                    AnalyticsEvents.logEvent(context, "remote_not_works", AnalyticsEvents.baseBundle());
                }
                else if (irFailedOnce) {
                    Analytics.log("user clicked on snack bar. IR doesn't work twice");
                    snackBarLayout.startAnimation(hideAnimation);
                            irController.showElvoViaDialog();
                } else {
                    // Set before the hide animation starts, so onAnimationEnd sees it and restyles
                    // the hidden bar as failed for its next appearance.
                    irFailedOnce = true;
                    showPointToTvDialog();
                    snackBarLayout.startAnimation(hideAnimation);
                }
            }
        }
    };
    private Animation.AnimationListener animationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The bar becomes GONE only here, after the hide animation, so it stays on screen
            // while animating out.
            snackBarLayout.setVisibility(View.GONE);
            // Style 1 applies only between the first failure and giving up; once irGaveUp is set,
            // onIrGaveUp has already applied style 2 and this branch leaves it in place.
            if (irFailedOnce && !irGaveUp) {
                updateStyle(1);
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Creates the controller at once, passing this object as its dialog listener; no views are
     * bound until attachView.
     */
    public IrSnackBar(IrSnackBarHost host, Context context, String remoteKey) {
        this.context = context;
        this.host = host;
        irController = new ElvoViaController(context, this, remoteKey);
    }

    /**
     * Both icons share one click listener, which tells yes from no by the clicked view's id.
     */
    private void bindViews(boolean isSmart) {
        headerBar = (RelativeLayout) rootView.findViewById(AppIds.snackBarHeader);
        leftBar = (RelativeLayout) rootView.findViewById(AppIds.snackBarLeft);
        rightBar = (RelativeLayout) rootView.findViewById(AppIds.snackBarRight);
        message = (TextView) rootView.findViewById(AppIds.snackBarText);


        snackBarLayout = (LinearLayout) rootView.findViewById(AppIds.snackBarLayout);
        ImageView left = (ImageView) rootView.findViewById(AppIds.snackBarYes);
        ImageView right = (ImageView) rootView.findViewById(AppIds.snackBarNo);
        left.setOnClickListener(clickListener);
        right.setOnClickListener(clickListener);
    }

    /**
     * A yes goes to the host when RemoteRegistry reports enabled, otherwise it records the request
     * in prefs and opens SendFormActivity with the controller's remote type; a no is logged and
     * passed back to the controller through onElvoViaDeclined.
     */
    @Override
    public void onElvoViaDialogResult(boolean clickedYes) {
        if (clickedYes) {
            if(RemoteRegistry.Companion.getEnabled()){
                host.onElvoViaRequested();
            } else{
                AnalyticsEvents.logEvent(context, "smart_remote_dialog_clicked_yes", AnalyticsEvents.baseBundle());
                AppPrefs.getInstance().setElvoViaSent(true);
                context.startActivity(new Intent(context, SendFormActivity.class).putExtra("no_tv", 4).putExtra("remoteType",irController.getRemoteType()));
            }
        } else {
            AnalyticsEvents.logEvent(context, "smart_remote_dialog_clicked_no", AnalyticsEvents.baseBundle());
            irController.onElvoViaDeclined();
        }
    }

    public void setBottomMargin(int bottomMargin) {
        // Requires attachView first and a parent that gives MarginLayoutParams, or the cast throws
        // ClassCastException; only the bottom margin of the existing params object is changed.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) snackBarLayout.getLayoutParams();
        params.bottomMargin = bottomMargin;
    }

    /**
     * Called by the controller; marks the final stage so the next "no" tap opens NoIrActivity, and
     * repaints with the gave-up colours at once.
     */
    @Override
    public void onIrGaveUp() {
        irGaveUp = true;
        updateStyle(2);
    }

    /**
     * @param currentStyle 1 after the first IR failure, any other value once IR gave up
     */
    public void updateStyle(int currentStyle) {
        // Both styles share the failed text and differ only in the header and side colours; the
        // views must already be bound by attachView.
        message.setText(context.getString(AppStrings.snackBarFailedText));
        int snackColor;
        int snackColorEnd;
        if (currentStyle == 1) {
            snackColor = AppColors.snackFailedHeader;
            snackColorEnd = AppColors.snackFailedSide;
        } else {
            snackColor = AppColors.snackGaveUpHeader;
            snackColorEnd = AppColors.snackGaveUpSide;
        }
        headerBar.setBackgroundColor(ContextCompat.getColor(context, snackColor));

        // The two side bars always share one colour.
        leftBar.setBackgroundColor(ContextCompat.getColor(context, snackColorEnd));
        rightBar.setBackgroundColor(ContextCompat.getColor(context, snackColorEnd));
    }


    public void attachView(boolean isSmart, View v) {
        rootView = v;
        // Only the hide animation gets the listener, because the GONE state and the restyle depend
        // on it ending; for showing, the runnable sets VISIBLE itself.
        hideAnimation = AnimationUtils.loadAnimation(context, AnimRes.snackBarHide);
        showAnimation = AnimationUtils.loadAnimation(context, AnimRes.snackBarShow);
        hideAnimation.setAnimationListener(animationListener);
        bindViews(isSmart);
    }

    /**
     * The dialog cannot be closed by back or by an outside touch, so the OK button is the way out;
     * the returned Dialog gives callers a handle to it.
     */
    public Dialog showPointToTvDialog() {
         final BaseDialog dialog = new BaseDialog(context);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(LayoutRes.pointToTvDialog);
        TextView button = (TextView) dialog.findViewById(AppIds.pointToTvOk);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismissDialog(dialog);
            }
        });
        dialog.show();

        Analytics.log("show dialog:  Point to tv dialog (user clicked on NO on snackbar)");
        dialog.setOnCancelListener(createCancelListener(dialog));
        return dialog;
    }

    public void updateVisibility(boolean show) {
        if(!enabled)
            return;
        // Acts only on a bound layout, and a show request is skipped while the bar is already
        // visible; a hide request always goes on to the checks below.
        if (snackBarLayout != null && (snackBarLayout.getVisibility() != View.VISIBLE || !show)) {
            // The bar appears only during the first launches and only while IR is not confirmed: a
            // launch count of 6 passes, 7 or more skips it.
            if (AppPrefs.getInstance().getLaunchCount() < 7) {
                if(!AppPrefs.getInstance().isIrWorks()) {
                    if (show) {
                        // A Handler built this way binds to the calling thread's Looper, so this
                        // must run on a thread that has one, normally the main thread.
                        Handler handler = new Handler();
                        Runnable runnable = new Runnable() {
                                public void run() {
                                    snackBarLayout.startAnimation(showAnimation);
                                    snackBarLayout.setVisibility(View.VISIBLE);
                                    showPending = false;
                                }
                        };
                        // Example: three key presses within 500 ms post one runnable, because the
                        // first sets showPending and the later two find it set; the runnable
                        // clears it once the bar is shown.
                        if (!showPending) {
                            handler.postDelayed(runnable, 500);
                        }
                        showPending = true;
                    } else {
                        // Hiding only animates a visible bar; the listener then sets it GONE.
                        if (snackBarLayout.getVisibility() == View.VISIBLE) {
                            snackBarLayout.startAnimation(hideAnimation);
                        }
                    }
                }
            }
        }
    }

    /**
     * The listener only logs and dismisses the same dialog through its own dismissDialog.
     */
    private DialogInterface.OnCancelListener createCancelListener(final BaseDialog dialog) {

        return (new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface arg0) {
                Analytics.log("dismiss dialog:  Point to tv dialog");
                dialog.dismissDialog(dialog);
            }

        });

    }

    /**
     * Passes the controller's question request straight through to the host.
     */
    @Override
    public String getSmartDeviceQuestion() {
        return host.getSmartDeviceQuestion();
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Implemented by the screen that owns the bar; supplies the question text and handles a
     * confirmed request while RemoteRegistry is enabled.
     */
    public interface IrSnackBarHost {
        String getSmartDeviceQuestion();

        void onElvoViaRequested();
    }
}
