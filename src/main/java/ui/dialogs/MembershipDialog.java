/*
 * Offers a golden membership purchase in a dialog and reports the user's choice to a listener as
 * an int type: 0 once a purchase result finds the user premium, 1 when the dialog is cancelled.
 * The button is bound and the dialog shown only by the BackgroundTask builder from
 * buildMembershipDialog. Tapping the golden button starts the BillingManager purchase flow with
 * resultListener and logs a Firebase event through AnalyticsEvents.
 */
package ui.dialogs;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.Toast;

import com.welvazo.generalremotelib.tools.views.RippleView;

import analytics.Analytics;
import app.remote.AnalyticsEvents;
import app.remote7.AppIds;
import app.remote7.AppStrings;
import app.remote7.LayoutRes;
import app.remote7.OtherIds;
import asynctask.BackgroundTask;
import billing2.BillingManager;
import app.dialog4.BaseDialog;

public class MembershipDialog extends BaseDialog {

    private final SelectionListener callback;
    /**
     * Used for the purchase flow and the toast; setActivity rewrites it with the same value during
     * the builder job.
     */
    private Activity activity;

    public interface SelectionListener {
        void onSelected(int type);
    }

    /**
     * Shows a success toast only for a positive result while an activity is held. Separately,
     * whenever the user is premium afterwards it reports type 0 and dismisses, so a failed result
     * for a user who is already premium also selects 0.
     */
    private BillingManager.PurchaseListener resultListener = new BillingManager.PurchaseListener() {
        @Override
        public void onPurchaseResult(boolean result) {
            if(result && activity != null) {
                Toast.makeText(activity, activity.getString(AppStrings.purchaseSuccessMessage),
                        Toast.LENGTH_LONG).show();
            }
            if(BillingManager.isPremium()) {
                callback.onSelected(0);
                dismiss();
            }
        }
    };

    private RippleView  goldenButton;

    public MembershipDialog(Activity activity, SelectionListener listener) {

        super(activity, OtherIds.dialogTheme);

        this.activity = activity;

        this.callback = listener;

        setContentView(LayoutRes.membershipDialog);

        // Tapping outside closes the dialog and chooses the rewarded video (type 1). The purchase
        // button is bound only through buildMembershipDialog.
        setCanceledOnTouchOutside(true);
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                callback.onSelected(1);
            }
        });

        // As wide as the screen, so the golden button has width; as high as its content, so
        // there is an outside to tap.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Also sets the title text through LabelBinder, which looks up the title view in this dialog,
     * so it must run after setContentView.
     */
    private void bindGoldenButton() {

        //noinspection ConstantConditions
        goldenButton = (RippleView) findViewById(AppIds.goldenButton);

        goldenButton.setOnRippleCompleteListener(goldenClickListener());

        LabelBinder binder = new LabelBinder();
        binder.bindTitle(activity, this);
    }

    /**
     * Only the button reference is cleared; callback and activity stay set, so a later purchase
     * result can still reach them.
     */
    @Override
    public void dismiss() {
        //noinspection ConstantConditions
        goldenButton = null;
        super.dismissDialog(this);
    }

    public BackgroundTask.Builder buildMembershipDialog() {
        return new BackgroundTask.Builder<Boolean>()
                .setJob(new BackgroundTask.Job<Boolean>() {
                    @Override
                    public Boolean call() {
                        setActivity(activity);
                        bindGoldenButton();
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

    private RippleView.OnRippleCompleteListener goldenClickListener() {
        return new RippleView.OnRippleCompleteListener() {
            @Override
            public void onComplete(RippleView rippleView) {
                // The purchase flow is launched before the Firebase event is logged, and the event
                // carries only the common flags.
                Analytics.track("[Membership] GOLDEN membership clicked");

                BillingManager.getInstance().launchPurchaseFlow(activity, resultListener);

                AnalyticsEvents.logEvent(activity, "golden_member_process_started", AnalyticsEvents.baseBundle());

            }
        };
    }

    private void setActivity(Activity activity) {
        this.activity = activity;
    }
}
