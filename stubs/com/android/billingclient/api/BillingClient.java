package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import billing.AckListener;
import billing.AckParams;
import billing.ConnectionListener;
import billing.PurchaseQuery;

/**
 * Stand-in for Play Billing's BillingClient (Google's Maven is not reachable). Method names are the ones the app
 * calls: f = startConnection, d = queryPurchasesAsync, a = acknowledgePurchase. It connects at once, answers
 * product queries with the asked-for products and purchase queries with what the account owns (nothing, unless a
 * test calls addOwnedProduct), and ends every purchase flow as cancelled by the user: nobody pays, nobody becomes VIP.
 */
public class BillingClient {
    private static final String ACCOUNT = "billing_stand_in";
    private final Context context;
    private final PurchasesUpdatedListener listener;

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    /** Test hook: the account owns this product ("subs" or "inapp"), as if bought on another device. */
    public static void addOwnedProduct(Context context, String productType, String productId) {
        SharedPreferences account = context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE);
        HashSet<String> owned = new HashSet<>(account.getStringSet(productType, new HashSet<>()));
        owned.add(productId);
        account.edit().putStringSet(productType, owned).commit();
    }

    public void f(ConnectionListener connectionListener) {
        connectionListener.onSetupFinished(new BillingResult(0));
    }

    public void d(PurchaseQuery query, PurchasesResponseListener responseListener) {
        List<Purchase> purchases = new ArrayList<>();
        for (String productId : context.getSharedPreferences(ACCOUNT, Context.MODE_PRIVATE)
                .getStringSet(query.getProductType(), new HashSet<>())) {
            purchases.add(new Purchase(productId + "-token"));
        }
        responseListener.onQueryPurchasesResponse(new BillingResult(0), purchases);
    }

    public void a(AckParams params, AckListener ackListener) {
        ackListener.onAcknowledgeResult(new BillingResult(0));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        for (String sku : params.getSkusList()) {
            details.add(new SkuDetails(sku, "subs".equals(params.getSkuType()) ? "$29.99" : "$99.99"));
        }
        responseListener.onSkuDetailsResponse(new BillingResult(0), details);
    }

    /** The user cancels: code 1 (USER_CANCELED) here and to the purchases listener, with no purchase. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult cancelled = new BillingResult(1);
        listener.onPurchasesUpdated(cancelled, null);
        return cancelled;
    }

    public static class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        Builder(Context context) {
            this.context = context.getApplicationContext();
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }
}
