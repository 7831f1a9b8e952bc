/*
 * Tracks whether the user holds a paid VIP entitlement and runs the Google Play Billing flows that
 * grant, restore and price it. All state is static and shared: one BillingClient built by initVip,
 * a volatile isVip flag mirrored to the "vip" preferences file, the callback of the purchase in
 * progress, and a source tag that prefixes the analytics event names. initVip must run before the
 * other billing methods, because they all use billingClient; it seeds isVip from preferences, then
 * re-checks subscriptions and, if none is active, one-time purchases. A purchase fetches SKU
 * details, launches the billing flow and ends in onPurchasesUpdated, which sets the flag, notifies
 * the stored callback and acknowledges new purchases. Prices are cached per SKU in the "vip_price"
 * file.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.core.vip;

import billing.AckListener;
import billing.AckParams;
import billing.ConnectionListener;
import billing.PurchaseQuery;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import util.AppLogger;
import util.BackgroundExecutor;
import util.PrefsStore;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Declared abstract and holds only static members, so callers use it as a namespace and never need
 * an instance.
 */
public abstract class VipManager {
    private static final String TAG = "PAVipManager";

    private static final String VIP_SHARED_PREFS_NAME = "vip";
    private static final String VIP_PRICE_SHARED_PREFS_NAME = "vip_price";
    private static final String KEY_IS_VIP = "is_vip";

    /**
     * Product id of the one-time purchase; it is also the key under which its price is cached in
     * the price preferences.
     */
    public static final String SKU_ONE_TIME = "photocollage_one_time";

    /**
     * Receives price-load results from loadSkuPrices. onSubLoaded gets the subscription SKU whose
     * price was just cached, and onOneTimeLoaded fires after the one-time price was cached. The
     * two queries are independent, so either call may come first or never come.
     */
    public interface SkuCallback {
        void onSubLoaded(String sub);

        void onOneTimeLoaded();
    }

    /**
     * Progress callback for launchPurchase. onPrepare fires before the SKU query, onStart fires
     * when that query returns with any result, and onSuccess fires when a purchase completes, when
     * the item is already owned (code 7), or at once if the user is already VIP.
     */
    public interface CollageTemplate {
        void onStart();

        void onSuccess();

        void onPrepare();
    }

    /**
     * onDone is called only when restorePurchases ends with the user being VIP; failures and
     * not-VIP results only show a toast.
     */
    public interface RestoreCallback {
        void onDone();
    }

    /**
     * Toasts are posted through this handler so they run on the main looper, whatever thread the
     * billing callback arrives on.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Assigned only in createBillingClient, which only initVip calls. It is null until then, and
     * every billing method dereferences it.
     */
    private static BillingClient billingClient;
    /**
     * Volatile because it is written from billing callbacks and the background executor and read
     * by UI callers through isVipPurchased.
     */
    private static volatile boolean isVip;
    /**
     * Set just before the billing flow launches. onPurchasesUpdated calls it and then clears it,
     * so only one purchase is tracked at a time and a second launch overwrites the first.
     */
    private static volatile CollageTemplate pendingCallback;
    /**
     * Entry-point tag prepended to analytics event names. The open methods set it, and it stays
     * "anull" until one of them runs.
     */
    public static String source = "anull";

    // Short readable name of a billing response code, used in logs and analytics events
    private static String responseCodeName(BillingResult billingResultCode) {
        // Example: a result with code 7 gives "ITEM_ALREAL_OWN", a code outside -3..8 gives
        // "UNKNOWN_CODE", and a null result gives "Result_Null" rather than throwing.
        return billingResultCode == null ? "Result_Null" :
                (billingResultCode.getResponseCode() == 0 ? "OK" :
                        (billingResultCode.getResponseCode() == 1 ? "USER_CANCEL" :
                                (billingResultCode.getResponseCode() == 2 ? "SVICE_UNAVAIL" :
                                        (billingResultCode.getResponseCode() == 3 ? "BLING_UNAVAIL" :
                                                (billingResultCode.getResponseCode() == 4 ? "ITEM_UNAVAIL" :
                                                        (billingResultCode.getResponseCode() == 5 ? "DEVELOP_ERR" :
                                                                (billingResultCode.getResponseCode() == 6 ? "ERROR" :
                                                                        (billingResultCode.getResponseCode() == 7 ? "ITEM_ALREAL_OWN" :
                                                                                (billingResultCode.getResponseCode() == 8 ? "ITEM_NOT_OWN" :
                                                                                        (billingResultCode.getResponseCode() == -1 ? "SVICE_DISCONECT" :
                                                                                                (billingResultCode.getResponseCode() == -2 ? "FTURE_NOT_SUPPOR" :
                                                                                                        (billingResultCode.getResponseCode() == -3 ? "SVICE_TIMEOUT" : "UNKNOWN_CODE"))))))))))));
    }

    /**
     * Returns the cached formatted price for the given subscription SKU, or "$19.99" when nothing
     * (or an empty string) is cached. The UI therefore always has text before loadSkuPrices
     * succeeds.
     */
    public static String getSubPrice(Context context, String sKu) {
        String price = PrefsStore.getString(context, VIP_PRICE_SHARED_PREFS_NAME, sKu);
        return TextUtils.isEmpty(price) ? "$19.99" : price;
    }

    /**
     * Same lookup for SKU_ONE_TIME, falling back to "$89.99" until a price has been cached.
     */
    public static String getOneTimePrice(Context context) {
        String price = PrefsStore.getString(context, VIP_PRICE_SHARED_PREFS_NAME, SKU_ONE_TIME);
        return TextUtils.isEmpty(price) ? "$89.99" : price;
    }

    /**
     * Once setup reports 0, it starts two SKU detail queries back to back without waiting: "inapp"
     * for SKU_ONE_TIME and "subs" for subSku. Each caches its own price and fires its own callback
     * method. billingClient must already exist from initVip.
     */
    public static void loadSkuPrices(final Context context, final String subSku, final SkuCallback callback) {
        billingClient.f(new ConnectionListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                // A failed setup returns silently, so callers keep the cached or default prices
                // from getSubPrice and getOneTimePrice.
                if (responseCode != 0) {
                    return;
                }
                AppLogger.log(TAG, "Init vip>>>Start query onetime sku details async");
                List<String> skuList = new ArrayList<>();
                skuList.add(VipManager.SKU_ONE_TIME);
                VipManager.billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType("inapp").build(), (billingResult1, skuDetailsList) -> {
                    AppLogger.log(VipManager.TAG, "Init vip>>>Query onetime sku response code >>>" + VipManager.responseCodeName(billingResult1));

                    int responseCode1 = billingResult1.getResponseCode();
                    if (responseCode1 != 0) {
                        return;
                    }

                    if (skuDetailsList == null || skuDetailsList.size() == 0) {
                        AppLogger.log(VipManager.TAG, "Init vip>>>Query onetime sku is null");
                        return;
                    }

                    // The reply may list other SKUs, so only the entry whose id equals
                    // SKU_ONE_TIME exactly is used; without a match nothing is cached and no
                    // callback fires.
                    SkuDetails skuDetails = null;
                    Iterator<SkuDetails> onetimeSkuIterator = skuDetailsList.iterator();

                    while (onetimeSkuIterator.hasNext()) {
                        SkuDetails curSkuDetails = onetimeSkuIterator.next();
                        if (VipManager.SKU_ONE_TIME.equals(curSkuDetails.getSku())) {
                            skuDetails = curSkuDetails;
                            break;
                        }
                    }
                    if (skuDetails == null) {
                        return;
                    }
                    // saveOneTimePrice skips an empty price, so a blank reply cannot erase a
                    // previously cached price.
                    VipManager.saveOneTimePrice(context, skuDetails.getPrice());
                    AppLogger.log(VipManager.TAG, "Init vip>>>Query onetime sku success>>>Sku id is " + skuDetails.getSku());
                    if (callback != null) {
                        callback.onOneTimeLoaded();
                    }
                });
                AppLogger.log(VipManager.TAG, "Init vip>>>Start query sub sku details async");
                List<String> skuList1 = new ArrayList<>();
                skuList1.add(subSku);
                // Runs in parallel with the one-time query above; the price is saved under subSku
                // itself, which is the key getSubPrice reads.
                VipManager.billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList1).setType("subs").build(), (billingResult12, skuDetailsList1) -> {
                    AppLogger.log(VipManager.TAG, "Init vip>>>Query sub sku response code >>>" + VipManager.responseCodeName(billingResult12));

                    int responseCode12 = billingResult12.getResponseCode();
                    if (responseCode12 != 0) {
                        return;
                    }

                    if (skuDetailsList1 == null || skuDetailsList1.size() == 0) {
                        AppLogger.log(VipManager.TAG, "Init vip>>>Query sub sku is null");
                        return;
                    }

                    SkuDetails skuDetails = null;
                    for (SkuDetails skuDetails1 : skuDetailsList1) {
                        if (subSku.equals(skuDetails1.getSku())) {
                            skuDetails = skuDetails1;
                            break;
                        }
                    }
                    if (skuDetails == null) {
                        return;
                    }
                    VipManager.saveSubPrice(context, subSku, skuDetails.getPrice());
                    AppLogger.log(VipManager.TAG, "Init vip>>>Query sub sku success>>>Sku id is " + skuDetails.getSku());
                    if (callback != null) {
                        callback.onSubLoaded(subSku);
                    }
                });
            }

            @Override
            public void onDisconnected() {
            }
        });

    }

    /**
     * Builds the client, then loads the cached flag so isVipPurchased answers at once with the
     * last known value while the live check runs. Calling it again replaces billingClient with a
     * new instance.
     */
    public static void initVip(Context context) {
        createBillingClient(context);
        isVip = PrefsStore.getBoolean(context, VIP_SHARED_PREFS_NAME, KEY_IS_VIP);
        AppLogger.log(TAG, "Start Init Vip " + isVip);
        billingClient.f(new ConnectionListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                AppLogger.log(TAG, "Init vip>>>BillingSetupFinished response code >>>" + VipManager.responseCodeName(billingResult));

                if (responseCode != 0) {
                    return;
                }
                AppLogger.log(TAG, "Init Vip query purchase");
                // The purchase check moves to BackgroundExecutor. Any exception is caught and
                // printed in querySubPurchasesSafely, so a failure leaves the cached flag
                // unchanged.
                BackgroundExecutor.execute(() -> querySubPurchasesSafely(context));
            }

            private void querySubPurchasesSafely(Context context) {
                try {
                    querySubPurchases(context);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    /**
     * Re-checks the store for purchases to restore. If the in-memory flag is already true, it only
     * shows the is-VIP toast and calls onDone, without contacting billing.
     */
    public static void restorePurchases(final Context context, final RestoreCallback callback) {
        if (isVip) {
            mainHandler.post(() -> {
                showRestoreIsVipToast(context);
            });
            if (callback != null) {
                callback.onDone();
            }
            return;
        }
        billingClient.f(new ConnectionListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                AppLogger.log(TAG, "Restore>>>BillingSetupFinished response code >>>" + VipManager.responseCodeName(billingResult));

                // A failed setup shows the connection error and does not call the callback.
                if (responseCode != 0) {
                    mainHandler.post(() -> {
                        showConnectError(context);
                    });
                    return;
                }

                // Subscriptions are checked first, one-time purchases only when no subscription is active
                VipManager.billingClient.d(PurchaseQuery.builder().setProductType("subs").build(), (billingResult1, purchases) -> {
                    int responseCode1 = billingResult1.getResponseCode();

                    if (responseCode1 == 0) {
                        if (purchases != null && purchases.size() > 0) {
                            for (Purchase purchase : purchases) {
                                // Only state 1 (Purchase.PurchaseState.PURCHASED) counts. Restore
                                // only ever raises the flag and persists it; an empty reply leaves
                                // it false as it was on entry.
                                if (purchase.getPurchaseState() == 1) {
                                    isVip = true;
                                    VipManager.putVipFlag(context, true);
                                }
                            }
                        }
                        if (isVip) {
                            AppLogger.log(VipManager.TAG, "Restore>>>Restore sub success");
                        } else {
                            AppLogger.log(VipManager.TAG, "Restore>>>Restore sub fail");
                        }
                    }

                    // This check also runs when the subscription query failed, so a sub error
                    // still falls through to the one-time query instead of ending the restore.
                    if (isVip) {
                        mainHandler.post(() -> {
                            showRestoreIsVipToastSub(context);
                        });
                        if (callback != null) {
                            callback.onDone();
                        }
                    } else {
                        VipManager.billingClient.d(PurchaseQuery.builder()
                                .setProductType("inapp").build(), (billingResult3, purchases1) -> {

                            // A one-time purchase is counted only when the query returned 0 and at
                            // least one purchase is in state 1.
                            if (billingResult3.getResponseCode() == 0 && purchases1 != null
                                    && purchases1.size() > 0) {
                                for (Purchase purchase : purchases1) {
                                    if (purchase.getPurchaseState()
                                            == 1) {
                                        isVip = true;
                                        VipManager.putVipFlag(context, true);
                                    }
                                }
                            }

                            if (isVip) {
                                AppLogger.log(VipManager.TAG, "Restore>>>Restore one time purchase success");
                            } else {
                                AppLogger.log(VipManager.TAG, "Restore>>>Restore one time fail");
                            }

                            // If either query found a purchased item, the one-time toast shows and
                            // onDone runs; the flag may already have come from the sub branch, but
                            // that branch never reaches here.
                            if (isVip) {
                                mainHandler.post(() -> {
                                    showRestoreIsVipToastOne(context);
                                });
                                if (callback != null) {
                                    callback.onDone();
                                }
                            } else {
                                // A connection error is shown only when both queries failed
                                if (responseCode1
                                        != 0 && billingResult3.getResponseCode() != 0) {
                                    mainHandler.post(() -> {
                                        showRestoreConnectError(context);
                                    });
                                } else {
                                    // Reached when at least one query answered and nothing was
                                    // found. Example: subs returns 0 with an empty list and inapp
                                    // fails, which shows the not-VIP toast, not the connection
                                    // error.
                                    mainHandler.post(() -> {
                                        showRestoreNotVipToast(context);
                                    });
                                }
                            }
                        });
                    }
                });
            }

            @Override
            public void onDisconnected() {
            }
        });
    }

    /**
     * An empty price is ignored so a cached value is never replaced by a blank one.
     */
    private static void saveOneTimePrice(Context context, String price) {
        if (!TextUtils.isEmpty(price)) {
            PrefsStore.putString(context, VIP_PRICE_SHARED_PREFS_NAME, SKU_ONE_TIME, price);
        }
    }

    /**
     * Caches the price under the SKU id, the same key getSubPrice reads; empty prices are ignored.
     */
    private static void saveSubPrice(Context context, String sku, String price) {
        if (!TextUtils.isEmpty(price)) {
            PrefsStore.putString(context, VIP_PRICE_SHARED_PREFS_NAME, sku, price);
        }
    }

    /**
     * Persists the flag so the next initVip can seed isVip before any billing query returns.
     */
    private static void putVipFlag(Context context, boolean isVip) {
        PrefsStore.putBoolean(context, VIP_SHARED_PREFS_NAME, KEY_IS_VIP, isVip);
    }

    /**
     * isLaunch picks PicAcyLaunchVip over PicAcyVip. isActivity=true disables the transition
     * animation, otherwise the custom open/close animations run. An event named after the current
     * source is then logged, so callers must set source first, as the three public wrappers do.
     */
    private static void openVipActivity(Activity activity, boolean isActivity, boolean isLaunch) {
        Intent intent;
        if (isLaunch) {
            intent = new Intent(activity, PicAcyLaunchVip.class);
        } else {
            intent = new Intent(activity, PicAcyVip.class);
        }
        activity.startActivity(intent);
        if (isActivity) {
            activity.overridePendingTransition(0, 0);
        } else {
            activity.overridePendingTransition(R.anim.vip_activity_open, R.anim.main_activity_close);
        }

        Context context = activity.getApplicationContext();
        FirebaseAnalytics.getInstance(context).logEvent(source, null);
    }

    /**
     * Opens PicAcyLaunchVip with no transition and tags analytics with "alanch".
     */
    public static void startVipActivityLaunch(Activity activity) {
        source = "alanch";
        openVipActivity(activity, true, true);
    }

    /**
     * Opens PicAcyVip with no transition and tags analytics with "alanch2".
     */
    public static void startVipActivityLaunch2(Activity activity) {
        source = "alanch2";
        openVipActivity(activity, true, false);
    }

    /**
     * Opens PicAcyVip with the custom animations and records the caller's tag. Later purchase
     * events are named after it, e.g. newSource + "_purchsub".
     */
    public static void openVipWithSource(Activity activity, String newSource) {
        source = newSource;
        openVipActivity(activity, false, false);
    }

    /**
     * Pending purchases are enabled on the builder, and the listener sends every purchase update
     * to onPurchasesUpdated with the context given to initVip.
     */
    private static void createBillingClient(Context context) {
        billingClient = BillingClient.newBuilder(context)
                .enablePendingPurchases()
                .setListener((billingResult, purchases) -> {
                    VipManager.onPurchasesUpdated(context, billingResult, purchases);
                }).build();
    }

    /**
     * Lets a caller drop the stored purchase callback so a later purchase update does not call it.
     */
    public static void resetPendingCallback() {
        pendingCallback = null;
    }

    private static void onPurchasesUpdated(Context context, BillingResult billingResult, List<Purchase> purchases) {
        AppLogger.log(TAG, "Purchase update>>>Response code >>>" + responseCodeName(billingResult));

        // The code is copied into a second local; both hold the same value.
        int responseCode = billingResult.getResponseCode();
        int myLogResponseCode = responseCode;

        // Any non-zero code ends the update and clears the callback after logging
        // "<source>_er<NAME>". Example: source "alanch" with user cancel (1) logs
        // "alanch_erUSER_CANCEL".
        if (myLogResponseCode != 0) {
            // 7: the item is already owned, which counts as a successful purchase
            if (myLogResponseCode == 7) {
                mainHandler.post(() -> {
                    showPurchaseSuccessLong(context);
                });
                if (pendingCallback != null) {
                    pendingCallback.onSuccess();
                }
            }
            FirebaseAnalytics.getInstance(context).logEvent(source + "_er" + responseCodeName(billingResult), null);
            pendingCallback = null;
            return;
        }
        // An OK result with no purchases also clears the callback, so it is never called for this
        // flow.
        if (purchases == null || purchases.size() == 0) {
            pendingCallback = null;
            AppLogger.log(TAG, "Purchase update>>>Purchases is null");
            return;
        }
        Iterator<Purchase> purchaseItem = purchases.iterator();

        while (purchaseItem.hasNext()) {
            Purchase purchase = purchaseItem.next();

            int mPurchaseState = purchase.getPurchaseState();

            // Only state 1 grants VIP. Items in other states are skipped, so nothing is granted
            // until a later update or the initVip query reports state 1.
            if (mPurchaseState == 1) {
                isVip = true;
                putVipFlag(context, true);

                mainHandler.post(() -> {
                    showPurchaseSuccessShort(context);
                });

                FirebaseAnalytics.getInstance(context).logEvent(source + "_sucess", null);

                // The callback runs once per purchased item, so a list with two purchased items
                // calls onSuccess twice.
                if (pendingCallback != null) {
                    pendingCallback.onSuccess();
                }

                boolean isAcknowledged = purchase.isAcknowledged();
                // Unacknowledged purchases are acknowledged with their token; PurchaseAckListener
                // only logs the result code.
                if (!isAcknowledged) {
                    String purchaseToken = purchase.getPurchaseToken();

                    AckParams acknowledgePurchaseParams = AckParams.builder()
                            .setPurchaseToken(purchaseToken)
                            .build();

                    billingClient.a(acknowledgePurchaseParams, new PurchaseAckListener(context));
                }
            }
        }

        // Cleared after the loop rather than inside it, so the callback stays reachable for every
        // item in the list.
        pendingCallback = null;
    }

    /**
     * Runs on the background executor from initVip. A failed query returns and keeps the cached
     * flag. Any subscription in state 1 makes the user VIP and gets acknowledged if needed; if
     * none is found, the one-time purchases are queried next.
     */
    private static void querySubPurchases(Context context) {
        billingClient.d(PurchaseQuery.builder().setProductType("subs").build(), (billingResult, purchases) -> {
            AppLogger.log(TAG, "Init vip>>>Query sub purchase response code >>>" + VipManager.responseCodeName(billingResult));

            int responseCode = billingResult.getResponseCode();
            if (responseCode != 0) {
                return;
            }

            boolean isSub = false;
            if (purchases != null && purchases.size() > 0) {
                for (Purchase purchase : purchases) {
                    int purchasesState = purchase.getPurchaseState();
                    if (purchasesState == 1) {
                        isSub = true;

                        boolean isPurchases = purchase.isAcknowledged();

                        if (!isPurchases) {
                            String token = purchase.getPurchaseToken();
                            billingClient.a(AckParams.builder()
                                    .setPurchaseToken(token).build(), result -> {
                                VipManager.onAckSubResult(result);
                            });
                        }
                    }
                }
            }
            // The preference is written only when the flag actually changes from false to true.
            if (isSub) {
                if (!isVip) {
                    isVip = true;
                    putVipFlag(context, true);
                }
                AppLogger.log(TAG, "Init vip>>>Query sub purchase>>>Has purchase sub");
            } else {
                AppLogger.log(TAG, "Init vip>>>Query sub purchase>>>Not purchase sub");
                // Only a successful subscription query with no purchased item gets here, which is
                // what lets onQueryOneTimePurchases safely clear the flag.
                billingClient.d(PurchaseQuery.builder().setProductType("inapp").build(),
                        (billingResult1, purchases1) -> {
                            VipManager.onQueryOneTimePurchases(context, billingResult1, purchases1);
                        }
                );
            }
        });
    }

    /**
     * Final step of the initVip check and the only place the flag is cleared. Example: cached
     * true, subs returns 0 with nothing purchased, inapp returns 0 with nothing purchased, so
     * false is stored. A failed inapp query returns early and keeps the flag.
     */
    private static void onQueryOneTimePurchases(Context context, BillingResult billingResult, List<Purchase> purchases) {
        AppLogger.log(TAG, "Init vip>>>Query one time purchase response code >>>" + VipManager.responseCodeName(billingResult));
        int responseCode = billingResult.getResponseCode();
        if (responseCode != 0) {
            return;
        }

        boolean hasPurchase = false;

        if (purchases != null && purchases.size() > 0) {
            for (Purchase purchase : purchases) {
                int purchasesState = purchase.getPurchaseState();
                if (purchasesState == 1) {
                    hasPurchase = true;
                    boolean acknowledged = purchase.isAcknowledged();
                    if (!acknowledged) {
                        String purchaseToken = purchase.getPurchaseToken();
                        billingClient.a(AckParams.builder()
                                .setPurchaseToken(purchaseToken).build(), result -> {
                            onAckOneTimeResult(result);
                        });
                    }
                }
            }
        }
        if (hasPurchase) {
            if (!isVip) {
                isVip = true;
                putVipFlag(context, true);
            }
            AppLogger.log(TAG, "Init vip>>>Query one time purchase>>>Has purchase one time");
        } else {
            AppLogger.log(TAG, "Init vip>>>Query one time purchase>>>Not purchase one time");
            if (isVip) {
                isVip = false;
                putVipFlag(context, false);
                AppLogger.log(TAG, "Init vip>>>Query purchase not vip");
            }
        }
    }

    /**
     * Returns the in-memory flag: false before initVip, then the cached value until the background
     * queries finish.
     */
    public static boolean isVipPurchased() {
        return isVip;
    }

    /**
     * Logs "<source>_purchone" and launches the "inapp" flow for SKU_ONE_TIME.
     */
    public static void purchaseOneTime(final Activity activity, final CollageTemplate callback) {
        AppLogger.log(TAG, "Perform one time purchase");
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(source + "_purchone", null);
        launchPurchase(activity, SKU_ONE_TIME, false, callback);
    }

    /**
     * Logs "<source>_purchsub" and launches the "subs" flow for the caller's subscription SKU.
     */
    public static void purchaseSub(final Activity activity, final String sku, final CollageTemplate callback) {
        AppLogger.log(TAG, "Perform sub purchase");
        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(source + "_purchsub", null);
        launchPurchase(activity, sku, true, callback);
    }

    /**
     * Order: VIP short-circuit, setup, onPrepare, SKU query, onStart, SKU match, store
     * pendingCallback, launch flow. The outcome then arrives in onPurchasesUpdated through the
     * listener set in createBillingClient.
     */
    private static void launchPurchase(final Activity activity, final String sku, final boolean isSub, final CollageTemplate callback) {
        // An existing VIP gets the is-VIP toast and an immediate onSuccess, with no billing calls
        // and no onPrepare or onStart.
        if (isVip) {
            mainHandler.post(() -> {
                showRestoreIsVipToastActivity(activity);
            });
            if (callback != null) {
                callback.onSuccess();
            }
            return;
        }
        billingClient.f(new ConnectionListener() {
            @Override
            public void onSetupFinished(BillingResult billingResult) {
                int responseCode = billingResult.getResponseCode();
                AppLogger.log(TAG, "Perform purchase>>>BillingSetupFinished response code >>>" + VipManager.responseCodeName(billingResult));

                // On setup failure, only "<source>_erconnect" and a toast result; the callback
                // receives no call at all.
                if (responseCode != 0) {
                    FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(source + "_erconnect", null);
                    mainHandler.post(() -> {
                        showConnectErrorOnSetup(activity);
                    });
                    return;
                }

                AppLogger.log(TAG, "Perform purchase>>>Start query sku details async");
                List<String> skuList = new ArrayList<>();
                skuList.add(sku);

                // The query type must match the product kind: "subs" for subscriptions and "inapp"
                // for the one-time SKU.
                String skuType;
                if (isSub) {
                    skuType = "subs";
                } else {
                    skuType = "inapp";
                }
                if (callback != null) {
                    callback.onPrepare();
                }
                VipManager.billingClient.querySkuDetailsAsync(SkuDetailsParams.newBuilder().setSkusList(skuList).setType(skuType).build(), (billingResult1, skuDetailsList) -> {
                    // onStart runs before the result is checked, so callers get it even when the
                    // query fails and no purchase follows.
                    if (callback != null) {
                        callback.onStart();
                    }
                    AppLogger.log(VipManager.TAG, "Perform purchase>>>Query sku response code >>>" + VipManager.responseCodeName(billingResult1));

                    int i = billingResult1.getResponseCode();
                    if (i != 0) {
                        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(source + "erconnect", null);
                        mainHandler.post(() -> {
                            showConnectErrorOnSkuQuery(activity);
                        });
                        return;
                    }

                    if (skuDetailsList == null || skuDetailsList.size() == 0) {
                        AppLogger.log(VipManager.TAG, "Perform purchase>>>Query sku is null");
                        FirebaseAnalytics.getInstance(activity.getApplicationContext())
                                .logEvent(source + "erconnect", null);

                        mainHandler.post(() -> {
                            showConnectErrorNoSku(activity);
                        });
                        return;
                    }

                    // The purchase proceeds only for the entry whose id equals the requested sku;
                    // without one, an error toast ends the flow.
                    SkuDetails skuDetails = null;
                    for (SkuDetails skuDetails1 : skuDetailsList) {
                        if (sku.equals(skuDetails1.getSku())) {
                            skuDetails = skuDetails1;
                            break;
                        }
                    }
                    if (skuDetails == null) {
                        AppLogger.log(VipManager.TAG, "Perform purchase>>>Query sku is null");
                        FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(source + "_erconnect", null);
                        mainHandler.post(() -> {
                            showSkuNotFoundError(activity);
                        });
                        return;
                    }
                    AppLogger.log(VipManager.TAG, "Perform purchase>>>Query sku success>>>Sku id is " + skuDetails.getSku());
                    // Stored only after every check passes, so earlier failures leave
                    // pendingCallback as it was.
                    pendingCallback = callback;
                    AppLogger.log(VipManager.TAG, "Perform purchase>>>Start launch billing flow");
                    FirebaseAnalytics.getInstance(activity.getApplicationContext()).logEvent(source + "_lachflow", null);
                    // The returned result is only logged. If the flow does not start,
                    // pendingCallback stays set until the next purchase update or
                    // resetPendingCallback.
                    BillingResult launchFlowResult = VipManager.billingClient.launchBillingFlow(activity, BillingFlowParams.newBuilder()
                            .setSkuDetails(skuDetails)
                            .build());
                    AppLogger.log(VipManager.TAG, "Perform purchase>>>Launch billing flow response code>>>" + VipManager.responseCodeName(launchFlowResult));
                });
            }

            // A disconnect during a purchase is only logged.
            @Override
            public void onDisconnected() {
                AppLogger.log(TAG, "Perform purchase>>>BillingServiceDisconnected");
            }
        });
    }

    private static void onAckOneTimeResult(BillingResult billingResult) {

    }

    private static void onAckSubResult(BillingResult billingResult) {

    }

    /**
     * Keeps the context handed over by onPurchasesUpdated so the acknowledge result can be logged
     * as "<source>_confm<NAME>". source is read when the result arrives, not when the acknowledge
     * was sent.
     */
    static class PurchaseAckListener implements AckListener {
        final Context savedContext;

        PurchaseAckListener(Context context) {
            savedContext = context;
        }

        @Override
        public void onAcknowledgeResult(BillingResult billingResult) {
            Context context = savedContext;
            FirebaseAnalytics.getInstance(context).logEvent(source + "_confm" + responseCodeName(billingResult), null);
        }
    }

    /**
     * The short success toast follows a new purchase, and the long variant below is used when the
     * store reports the item as already owned (code 7).
     */
    private static void showPurchaseSuccessShort(Context context) {
        Toast.makeText(context, R.string.vip_purchase_success_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showPurchaseSuccessLong(Context context) {
        Toast.makeText(context, R.string.vip_purchase_success_tip, Toast.LENGTH_LONG).show();
    }

    /**
     * This method and the three after it show the same connection-error text; each belongs to one
     * failure point of launchPurchase (setup, query error, empty list, no matching SKU).
     */
    private static void showConnectErrorOnSetup(Activity activity) {
        Toast.makeText(activity, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    private static void showConnectErrorOnSkuQuery(Activity activity) {
        Toast.makeText(activity, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    private static void showConnectErrorNoSku(Activity activity) {
        Toast.makeText(activity, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    private static void showSkuNotFoundError(Activity activity) {
        Toast.makeText(activity, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown by restorePurchases when billing setup fails; showRestoreConnectError below is used
     * when both restore queries fail.
     */
    private static void showConnectError(Context context) {
        Toast.makeText(context, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * This method and the restore variants below it that show vip_restore_success_is_vip_tip
     * differ only in the call site: already VIP before restore, found by the subscription query,
     * found by the one-time query, or found at purchase start.
     */
    private static void showRestoreIsVipToast(Context context) {
        Toast.makeText(context, R.string.vip_restore_success_is_vip_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showRestoreConnectError(Context context) {
        Toast.makeText(context, R.string.vip_connect_google_error, Toast.LENGTH_SHORT).show();
    }

    /**
     * Shown when restore got at least one answer and found no purchased item.
     */
    private static void showRestoreNotVipToast(Context context) {
        Toast.makeText(context, R.string.vip_restore_success_is_not_vip_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showRestoreIsVipToastOne(Context context) {
        Toast.makeText(context, R.string.vip_restore_success_is_vip_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showRestoreIsVipToastSub(Context context) {
        Toast.makeText(context, R.string.vip_restore_success_is_vip_tip, Toast.LENGTH_SHORT).show();
    }

    private static void showRestoreIsVipToastActivity(Activity activity) {
        Toast.makeText(activity, R.string.vip_restore_success_is_vip_tip, Toast.LENGTH_SHORT).show();
    }
}
