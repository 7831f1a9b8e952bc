package billing;

import com.android.billingclient.api.BillingResult;

/** Stand-in for Play Billing's AcknowledgePurchaseResponseListener, under the name the app uses. */
public interface AckListener {
    void onAcknowledgeResult(BillingResult billingResult);
}
