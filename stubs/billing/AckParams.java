package billing;

/** Stand-in for Play Billing's AcknowledgePurchaseParams, under the name the app uses: the purchase token. */
public class AckParams {
    private final String purchaseToken;

    private AckParams(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String purchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            this.purchaseToken = purchaseToken;
            return this;
        }

        public AckParams build() {
            return new AckParams(purchaseToken);
        }
    }
}
