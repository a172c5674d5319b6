package billing;

import androidx.annotation.NonNull;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives the result of a purchases query.
 */
public interface PurchasesQueryListener {

    /**
     * Called when the purchases query has finished.
     *
     * @param billingResult The result of the query.
     * @param purchases The list of {@link Purchase}s returned by the query.
     */
    void onQueryPurchasesResponse(
            @NonNull com.android.billingclient.api.BillingResult billingResult, @NonNull List<Purchase> purchases);
}
