package billing;

import androidx.annotation.NonNull;

/**
 * Receives the result of a billing operation.
 */
public interface BillingResultListener {

    /**
     * Called with the result of the operation.
     *
     * @param billingResult the result.
     */
    void onResult(@NonNull com.android.billingclient.api.BillingResult billingResult);
}
