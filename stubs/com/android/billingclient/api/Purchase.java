package com.android.billingclient.api;

/** Stand-in for Play Billing's Purchase: an owned product, purchased (state 1) and not yet acknowledged. */
public class Purchase {
    private final String purchaseToken;

    Purchase(String purchaseToken) {
        this.purchaseToken = purchaseToken;
    }

    public int getPurchaseState() {
        return 1;
    }

    public boolean isAcknowledged() {
        return false;
    }

    public String getPurchaseToken() {
        return purchaseToken;
    }
}
