package billing;

import androidx.annotation.NonNull;

/** Params holding a purchase token. */
public final class ConsumeParams {

    private String purchaseToken;

    /**
     * Private, so instances come only from the builder.
     */
    private ConsumeParams() {}

    public static final class Builder {
        private String purchaseToken;

        /** Builder for constructing a ConsumeParams instance. */
        private Builder() {}

        /** Set the purchase token; {@link #build()} fails without it. */
        @NonNull
        public Builder setPurchaseToken(@NonNull String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        /** Creates the {@link ConsumeParams} object with the provided parameters */
        @NonNull
        public ConsumeParams build() {
            // A missing token fails here, not later at use.
            if (purchaseToken == null) {
                throw new IllegalArgumentException("Purchase token must be set");
            }
            // Each build makes a new instance holding the token at that moment; later setter calls
            // don't change it.
            ConsumeParams consumeParams = new ConsumeParams();
            consumeParams.purchaseToken = this.purchaseToken;
            return consumeParams;
        }
    }

    /**
     * Creates a builder instance to be used with {@code ConsumeParams}.
     *
     * @return a new {@link Builder} instance.
     */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Returns the purchase token.
     *
     * @return The purchase token.
     */
    @NonNull
    public String getPurchaseToken() {
        // Never null for a built instance, since build rejects a missing token.
        return purchaseToken;
    }
}
