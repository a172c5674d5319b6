package billing;

import androidx.annotation.Nullable;

/**
 * A response code with an optional debug message.
 */
public final class BillingResult {

    /**
     * Immutable: both fields are set once; debugMessage may be null.
     */
    private final int responseCode;

    @Nullable private final String debugMessage;

    public BillingResult(int responseCode, @Nullable String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

}
