package billing;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.billingclient.api.Purchase;

import java.util.List;

/**
 * Receives notifications of changes to purchases.
 */
public interface PurchasesUpdateListener {

    /**
     * Called when purchases have been updated.
     *
     * @param billingResult Result of the purchase.
     * @param purchases List of updated purchases if present.
     */
    void onPurchasesUpdated(
            @NonNull com.android.billingclient.api.BillingResult billingResult, @Nullable List<Purchase> purchases);
}
