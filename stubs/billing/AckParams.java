package billing;

/** Stand-in for Play Billing's AcknowledgePurchaseParams, under the name the app uses (every acknowledgement succeeds). */
public class AckParams {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setPurchaseToken(String purchaseToken) {
            return this;
        }

        public AckParams build() {
            return new AckParams();
        }
    }
}
