package billing;

import androidx.annotation.NonNull;

/**
 * Notified when billing setup finishes and when the billing service disconnects.
 */
public interface BillingClientStateListener {

    /**
     * Called when billing setup has finished.
     *
     * @param billingResult The result of the setup.
     */
    void onBillingSetupFinished(@NonNull com.android.billingclient.api.BillingResult billingResult);

    /**
     * Called when the connection to the billing service has been lost.
     */
    void onBillingServiceDisconnected();
}
