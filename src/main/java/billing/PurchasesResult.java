package billing;

import androidx.annotation.Nullable;

import java.util.List;

/**
 * Holds a billing result together with a list of purchases, which may be {@code null}.
 */
public final class PurchasesResult {
    /**
     * May be null; callers must check before iterating. The list is stored as passed, without
     * copying.
     */
    @Nullable private final List purchases;
    private final com.android.billingclient.api.BillingResult billingResult;

    /**
     * Neither argument is checked here, so a null billing result is kept too.
     */
    public PurchasesResult(com.android.billingclient.api.BillingResult billingResult, @Nullable List purchases) {
        this.purchases = purchases;
        this.billingResult = billingResult;
    }

    /**
     * Returns the billing result passed to the constructor.
     */
    public final com.android.billingclient.api.BillingResult getBillingResult() {
        return billingResult;
    }

    /**
     * Returns the list of purchases passed to the constructor, or {@code null} if none was given.
     *
     * @see #getBillingResult
     */
    @Nullable
    public final List getPurchases() {
        return purchases;
    }
}
