package billing;

import com.android.billingclient.api.BillingResult;

/** Stand-in for Play Billing's BillingClientStateListener, under the name the app uses. */
public interface ConnectionListener {
    void onSetupFinished(BillingResult billingResult);

    void onDisconnected();
}
