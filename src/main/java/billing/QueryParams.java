package billing;

import androidx.annotation.NonNull;

/** Parameters holding the product type to query. */
public final class QueryParams {

    private final String productType;

    /**
     * Copies the product type from the builder; later builder changes don't affect this instance.
     */
    private QueryParams(Builder builder) {
        this.productType = builder.productType;
    }

    /** Returns the product type. */
    @NonNull
    public final String getProductType() {
        // Never null, because build rejects an unset product type.
        return productType;
    }

    /** Returns a new Builder instance. */
    @NonNull
    public static Builder newBuilder() {
        return new Builder();
    }

    /** The Builder class for {@link QueryParams}. */
    public static class Builder {
        private String productType;

        private Builder() {}

        /**
         * Sets the product type of the {@link QueryParams}. This field is required.
         */
        @NonNull
        public Builder setProductType(@NonNull String productType) {
            this.productType = productType;
            return this;
        }
        /**
         * Returns a new {@link QueryParams} instance; the product type must be set.
         */
        @NonNull
        public QueryParams build() {
            // Fails at build time with IllegalArgumentException when setProductType was never
            // called.
            if (productType == null) {
                throw new IllegalArgumentException("Product type must be set");
            }
            return new QueryParams(this);
        }
    }
}
