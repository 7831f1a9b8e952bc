package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingFlowParams (every purchase flow ends cancelled, whatever the product). */
public class BillingFlowParams {
    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {
        public Builder setSkuDetails(SkuDetails skuDetails) {
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams();
        }
    }
}
