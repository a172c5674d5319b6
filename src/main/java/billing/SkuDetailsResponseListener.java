package billing;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Receives the result of a SKU details query.
 */
public interface SkuDetailsResponseListener {

    /**
     * Called when the SKU details query has finished.
     *
     * @param billingResult The result of the query.
     * @param skuDetailsList The list of {@link com.android.billingclient.api.ProductDetails} returned by the
     *     query.
     */
    void onSkuDetailsResponse(
            @NonNull com.android.billingclient.api.BillingResult billingResult,
            @NonNull List<com.android.billingclient.api.ProductDetails> skuDetailsList);
}
