package billing;

import androidx.annotation.NonNull;

/** Receives a consume response. */
@Deprecated
public interface ConsumeResponseListener {

    /**
     * Called with the response.
     */
    void onConsumeResponse(@NonNull com.android.billingclient.api.BillingResult billingResult);
}
