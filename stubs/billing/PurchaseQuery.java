package billing;

/** Stand-in for Play Billing's QueryPurchasesParams, under the name the app uses: the product type to list. */
public class PurchaseQuery {
    private final String productType;

    private PurchaseQuery(String productType) {
        this.productType = productType;
    }

    public static Builder builder() {
        return new Builder();
    }

    public String getProductType() {
        return productType;
    }

    public static class Builder {
        private String productType;

        public Builder setProductType(String productType) {
            this.productType = productType;
            return this;
        }

        public PurchaseQuery build() {
            return new PurchaseQuery(productType);
        }
    }
}
