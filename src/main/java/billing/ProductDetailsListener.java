package billing;

import androidx.annotation.NonNull;

/**
 * Receives the result of a product details query.
 */
public interface ProductDetailsListener {

    /**
     * Called when the product details query has finished.
     *
     * @param productDetailsQueryResult result.
     */
    void onProductDetailsResponse(@NonNull com.android.billingclient.api.ProductDetailsResult productDetailsQueryResult);
}
