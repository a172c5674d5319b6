/*
 * A non-cancelable loading dialog that plays an animation and changes its message as a countdown
 * runs. The constructor loads five strings and four thresholds, sets the layout, creates the timer
 * with this class as its tick callback, and binds the views. show starts the timer and defers the
 * real show by one second through handler. onTick picks a message from the remaining time, and
 * dismiss stops the timer and any delayed show before it hands over to BaseDialog.dismissDialog.
 */
package app.dialog4;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;

import com.airbnb.lottie.LottieAnimationView;
import com.welvazo.generalremotelib.tools.views.VarelaTextView;

import app.remote.ActivityUtils;

import app.remote7.AppIds;
import app.remote7.AppStrings;
import res.Layouts;
import app.remote7.OtherIds;

public class LoadingDialog extends BaseDialog implements ActivityUtils.TimerCallback {
    private CountDownTimer timer;
    private LottieAnimationView animationView;
    private VarelaTextView messageView;
    private String initialMessage;
    private String midMessage;
    private String lateMessage;
    private String finalMessage;
    private String closingMessage;

    private long initialThresholdMs;
    private long midThresholdMs;
    private long lateThresholdMs;
    private long finalThresholdMs;

    private long startTimeMs;
    public LoadingDialog(Context context) {
        super(context, OtherIds.loadingDialogTheme);
        // Strings and thresholds are loaded first. bindViews has to follow setContentView, because
        // findViewById searches only the inflated layout.
        this.loadMessages(context);
        setContentView(Layouts.loadingDialog);
        // 18000 and 2500 go to the helper with this as the TimerCallback. The thresholds are
        // compared with the millisUntilFinished it reports to onTick.
        timer = ActivityUtils.createCountDownTimer(18000, 2500, this);
        configureWindow();
        this.bindViews();

    }

    private void configureWindow() {
        if (getWindow() != null) {
            getWindow().setDimAmount(0.5f);
        }
        setCanceledOnTouchOutside(false);
        // With outside touches and back ignored, the dialog closes only through dismiss, reset or
        // DialogManager.
        setCancelable(false);
    }

    private void setThresholds() {
        // Thresholds are remaining milliseconds, 3700 apart, and must stay descending. onTick
        // tests the smallest first, so with 8000 ms left, lateMessage is shown.
        this.initialThresholdMs = 14300;
        this.midThresholdMs = 10600;
        this.lateThresholdMs = 6900;
        this.finalThresholdMs = 3200;
    }

    private void bindViews() {
        this.animationView = findViewById(AppIds.loadingAnimation);
        this.messageView = findViewById(AppIds.loadingMessage);
    }

    private void startTimer() {
        startTimeMs = System.currentTimeMillis();
        this.timer.start();
    }

    @Override
    public void dismiss() {
        // The timer is cancelled first so no tick touches the view after dismissal, and a show
        // still delayed is dropped so it does not bring the dialog back.
        timer.cancel();
        handler.removeCallbacksAndMessages(null);
        super.dismissDialog(this);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if (isShowing()) {
            // No tick changes the text while it equals initialMessage.
            if (!this.messageView.getText().equals(this.initialMessage)) {
                if (millisUntilFinished <= this.finalThresholdMs) {
                    this.messageView.setText(this.closingMessage);
                } else if (millisUntilFinished <= this.lateThresholdMs) {
                    this.messageView.setText(this.finalMessage);
                } else if (millisUntilFinished <= this.midThresholdMs) {
                    this.messageView.setText(this.lateMessage);
                } else if (millisUntilFinished <= this.initialThresholdMs) {
                    // Above 14300 ms nothing matches, so with 15000 ms left the text stays as it
                    // is, and with 3000 ms left it becomes closingMessage.
                    this.messageView.setText(this.midMessage);
                }
            }
        }
    }

    @Override
    public void onFinish() {

    }

    public void reset() {
        // With animationView null, any later show only restarts the timer and never displays the
        // dialog.
        this.animationView = null;
        this.dismiss();
    }

    /**
     * Public, so it can reload the strings for another context; the thresholds are set again to
     * the same values.
     */
    public void loadMessages(Context context) {
        loadMessageStrings(context);
        setThresholds();
    }

    public void loadMessageStrings(Context context) {
        this.initialMessage = context.getString(AppStrings.loadingInitial);
        this.midMessage = context.getString(AppStrings.loadingMid);
        this.lateMessage = context.getString(AppStrings.loadingLate);
        this.finalMessage = context.getString(AppStrings.loadingFinal);
        this.closingMessage = context.getString(AppStrings.loadingClosing);
    }

    /**
     * Set by the first show and never cleared. Every later show, including one after a dismiss
     * that dropped the delayed call, therefore shows at once.
     */
    private LoadingDialog pendingShow;
    // Binds to the constructing thread's looper, so the dialog must be built on a looper thread.
    private final Handler handler = new Handler();

    // The first call only schedules a second call a second later, which plays the animation and shows the dialog.
    @Override
    public void show() {
        // Runs on every call, the deferred one included, so the countdown restarts when the dialog
        // actually appears.
        startTimer();
        if (this.animationView != null) {
            if (pendingShow != null) {
                this.animationView.playAnimation();
                super.show();
            } else {
                this.pendingShow = this;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pendingShow.show();
                    }
                }, 1000L);
            }
        }
    }

    public VarelaTextView getMessageView() {
        // Null if the layout has no view with AppIds.loadingMessage.
        return messageView;
    }
}
