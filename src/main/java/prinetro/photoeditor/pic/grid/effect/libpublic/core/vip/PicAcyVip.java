/*
 * Shows a full-screen purchase offer: a subscription with a free trial, or a one-time purchase.
 * onCreate inflates the layout, wires the views and click listeners, and starts looping arrow and
 * light animations. It then posts a pass that fits the layout to the screen, fills the price texts
 * from VipManager's current values, and asks VipManager to load prices, refreshing the texts when
 * they arrive. Continue starts the selected purchase through a PicAcyVipListener, which toggles
 * the loading spinner and closes the screen on success. Subclasses change the product and texts
 * through getProductId and updatePriceTexts.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.core.vip;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.TextView;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;
import prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity.PicBaseAcy;

import util.AppLogger;
import util.BorderWidthCalculator;

public class PicAcyVip extends PicBaseAcy {

    private TextView oneTimePriceView;
    protected TextView subPriceView;
    protected TextView newUserFreeView;
    protected TextView newUserDesView;
    protected View arrowHeadView;
    protected View lightView;
    protected View continueContent;
    protected View continueLoading;

    /**
     * Set once in the constructor and used both for price lookups and for starting the
     * subscription purchase.
     */
    protected String productId;

    public PicAcyVip() {
        // This is an overridable call inside a constructor. Overrides run before subclass fields
        // are initialized, so they must return values that do not depend on those fields.
        productId = getProductId();
    }

    protected String getProductId() {
        return "photocollage_year_sub";
    }

    private void initViews() {
        subPriceView = (TextView) findViewById(R.id.txt_sub_price);
        continueContent = findViewById(R.id.continue_content);
        continueLoading = findViewById(R.id.continue_loading);

        TextView oneTimePriceTextView = (TextView) findViewById(R.id.txt_one_time);
        newUserFreeView = (TextView) findViewById(R.id.txt_new_user_free);
        newUserDesView = (TextView) findViewById(R.id.txt_new_user_des);
        newUserFreeView.getPaint().setFakeBoldText(true);

        final View freeForNewUserContent = findViewById(R.id.btn_free_for_new_user);
        oneTimePriceView = (TextView) findViewById(R.id.txt_one_time_purchase_price);
        final View oneTimePurchaseContent = findViewById(R.id.btn_one_time_purchase);
        // The free trial starts out selected, and onContinueClick reads this selection state to
        // decide which purchase to start.
        freeForNewUserContent.setSelected(true);
        oneTimePurchaseContent.setSelected(false);
        freeForNewUserContent.setOnClickListener(
                l -> selectFreeTrial(freeForNewUserContent, oneTimePurchaseContent, oneTimePriceTextView, l));
        oneTimePurchaseContent.setOnClickListener(
                l -> selectOneTimePurchase(oneTimePurchaseContent, freeForNewUserContent, oneTimePriceTextView, l));

        findViewById(R.id.btn_vip_close).setOnClickListener(
                l -> onCloseClick(l));
        findViewById(R.id.btn_continue).setOnClickListener(
                l -> onContinueClick(freeForNewUserContent, l));

        arrowHeadView = findViewById(R.id.view_continue_arrow_head);
        Animation translate = new TranslateAnimation(
                -BorderWidthCalculator.dpToPx(this, 8f), 0f, 0.0f, 0.0f);
        // -1 is Animation.INFINITE and 2 is Animation.REVERSE, so the arrow slides in from 8dp to
        // the left and back, without end.
        translate.setRepeatCount(-1);
        translate.setRepeatMode(2);
        translate.setInterpolator(new OvershootInterpolator());
        translate.setDuration(500);
        arrowHeadView.startAnimation(translate);

        lightView = findViewById(R.id.light);
        // No repeat mode is set, so the default restart applies and the light sweeps one screen
        // width every 3 seconds, jumping back each time.
        float lightTo = BorderWidthCalculator.getScreenWidth(this);
        Animation translateLight = new TranslateAnimation(
                0.0f, lightTo, 0.0f, 0.0f);
        translateLight.setRepeatCount(-1);
        translateLight.setDuration(3000);
        lightView.startAnimation(translateLight);
    }

    /**
     * 适配购买布局大小
     */
    private void setupFitLayout() {
        final View funcContent = findViewById(R.id.view_func);
        final View oneTimePurchaseContent = findViewById(R.id.btn_one_time_purchase);
        final View freeForNewUserContent = findViewById(R.id.btn_free_for_new_user);
        // This is posted so it runs after layout, when getTop and getHeight return measured values
        // instead of zero.
        oneTimePurchaseContent.post(() -> fitPriceLayout(
                funcContent, oneTimePurchaseContent, freeForNewUserContent));
    }

    /**
     * Replaces the existing top margin rather than adding to it, using 30% of the given gap
     * truncated. For example, 108px becomes 32px.
     */
    private void adjustTopMargin(View view, int topMargin) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        lp.topMargin = (int) (topMargin * 0.3);
        view.setLayoutParams(lp);
        AppLogger.log("fit_test", "func center");
    }

    /**
     * Tries three fallbacks in order. If the feature view plus 12dp clears the one-time button, it
     * only moves the view down. Otherwise it hides the one-time button and tests against the
     * free-trial button. If there is still overlap, it shrinks several margins and then the
     * feature view itself.
     */
    private void fitPriceLayout(View funcView,View oneTimeView,View freeForNewUserContent){
        int funcBottom = funcView.getTop() + funcView.getHeight() + BorderWidthCalculator.dpToPx(getApplicationContext(), 12);
        int oneTimeTop = oneTimeView.getTop();
        int freeForNewUserTop = freeForNewUserContent.getTop();
        if (funcBottom <= oneTimeTop) {
            // Example at density 1: a top of 100 and a height of 200 give funcBottom 312. With
            // oneTimeTop at 400, the gap is 88 + 20 = 108, and adjustTopMargin applies 32.
            int topMargin = oneTimeTop - funcBottom
                    + BorderWidthCalculator.dpToPx(getApplicationContext(), 20);
            adjustTopMargin(funcView, topMargin);
        }else {
            oneTimeView.setVisibility(View.GONE);
            AppLogger.log("fit_test", "one time gone");
            if (funcBottom <= freeForNewUserTop) {
                int topMargin = freeForNewUserTop - funcBottom
                        + BorderWidthCalculator.dpToPx(getApplicationContext(), 20);
                adjustTopMargin(funcView, topMargin);
            }else {
                View closeContent = findViewById(R.id.btn_vip_close);
                ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) closeContent.getLayoutParams();
                lp.topMargin = BorderWidthCalculator.dpToPx(this, 6);
                closeContent.setLayoutParams(lp);

                lp = (ViewGroup.MarginLayoutParams) funcView.getLayoutParams();
                lp.topMargin = BorderWidthCalculator.dpToPx(this, 2);
                funcView.setLayoutParams(lp);

                lp = (ViewGroup.MarginLayoutParams) subPriceView.getLayoutParams();
                lp.bottomMargin = 0;
                subPriceView.setLayoutParams(lp);

                lp = (ViewGroup.MarginLayoutParams) freeForNewUserContent.getLayoutParams();
                lp.bottomMargin = BorderWidthCalculator.dpToPx(this, 14);
                freeForNewUserContent.setLayoutParams(lp);
                AppLogger.log("fit_test", "margin small");
                // This is posted again so zoomInView sees the positions after the margin changes
                // have been laid out.
                oneTimeView.post(() -> zoomInView(funcView, freeForNewUserContent));
            }
        }
    }

    private void zoomInView(View funcView,View freeForNewUserContent) {
        int funcBottom = funcView.getTop() + funcView.getHeight() + BorderWidthCalculator.dpToPx(getApplicationContext(), 12);
        int freeForNewUserTop = freeForNewUserContent.getTop();
        if (funcBottom > freeForNewUserTop) {
            // This height leaves a 12dp gap above the free-trial button. For example, a func top
            // of 50 and a button top of 300 at density 1 give 238. It is used for both width and
            // height, which keeps the view square.
            int fixHeight = freeForNewUserTop - funcView.getTop() - BorderWidthCalculator.dpToPx(getApplicationContext(), 12);
            ViewGroup.LayoutParams lp = funcView.getLayoutParams();
            lp.height = fixHeight;
            lp.width = fixHeight;
            funcView.setLayoutParams(lp);
            AppLogger.log("fit_test", "func zoom in");
        }
    }

    /**
     * v1 becomes selected and v2 deselected, and the bold text marks which price option is chosen.
     */
    private void selectFreeTrial(View v1, View v2, TextView statePriceView, View v) {
        v1.setSelected(true);
        v2.setSelected(false);
        newUserFreeView.getPaint().setFakeBoldText(true);
        statePriceView.getPaint().setFakeBoldText(false);
    }

    private void selectOneTimePurchase(View v1, View v2, TextView statePriceView, View v) {
        v1.setSelected(true);
        v2.setSelected(false);
        newUserFreeView.getPaint().setFakeBoldText(false);
        statePriceView.getPaint().setFakeBoldText(true);
    }

    private void onCloseClick(View v) {
        finishVip();
    }

    private void onContinueClick(View freeForNewUserContent, View v) {
        // Taps are ignored while the spinner is visible, which lasts from the listener's onPrepare
        // until its onStart.
        if (continueLoading.getVisibility() == View.VISIBLE) {
            return;
        }
        VipManager.CollageTemplate purchaseCallback = new PicAcyVipListener(this);
        // The selection state set by the two option click handlers chooses between the productId
        // subscription and the one-time purchase.
        if (freeForNewUserContent.isSelected()) {
            VipManager.purchaseSub(this, productId, purchaseCallback);
        } else {
            VipManager.purchaseOneTime(this, purchaseCallback);
        }
    }

    /**
     * The close button comes here, so subclasses can override this without changing back-press or
     * success handling.
     */
    protected void finishVip() {
        closeActivity();
    }

    /**
     * Finishes the activity with no enter animation and plays vip_activity_close on exit. Back
     * press, success and, by default, the close button all end here.
     */
    protected void closeActivity() {
        finish();
        overridePendingTransition(0, R.anim.vip_activity_close);
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pic_vip_acy);
        initViews();
        setupFitLayout();

        updatePriceTexts();
        // Shows the one-time price VipManager already holds; onOneTimeLoaded refreshes it once
        // loadSkuPrices reports it.
        oneTimePriceView.setText("Only " + VipManager.getOneTimePrice(getApplicationContext()));

        VipManager.SkuCallback skuCallback = new VipManager.SkuCallback() {

            @Override
            public void onOneTimeLoaded() {
                // Both callbacks hop to the UI thread before touching the text views.
                runOnUiThread(()->{
                    refreshOneTimePrice();
                });
            }

            @Override
            public void onSubLoaded(String price) {
                runOnUiThread(()->{
                    updatePriceTexts();
                });
            }

            private void refreshOneTimePrice() {
                oneTimePriceView.setText("Only " + VipManager.getOneTimePrice(getApplicationContext()));
            }
        };

        VipManager.loadSkuPrices(getApplicationContext(), productId, skuCallback);
    }

    /**
     * Builds each text as label, a space, the price, then the suffix with no space before it. It
     * runs at creation and again whenever the subscription price loads.
     */
    protected void updatePriceTexts() {
        newUserDesView.setText(String.format("%s %s%s",
                getResources().getString(R.string.vip_sub_des),
                VipManager.getSubPrice(this, productId),
                getResources().getString(R.string.vip_sub_des_year)));
        subPriceView.setText(String.format("%s %s%s",
                getResources().getString(R.string.vip_sub_price_7_free_try),
                VipManager.getSubPrice(this, productId),
                getResources().getString(R.string.vip_sub_price_year)));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets VipManager's pending callback once this screen is destroyed, because the
        // PicAcyVipListener it was given holds this activity.
        VipManager.resetPendingCallback();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    final void showContinueLoading() {
        // INVISIBLE keeps the content's space in the layout, while showContinueContent uses GONE
        // for the spinner, which removes it from the layout.
        continueContent.setVisibility(View.INVISIBLE);
        continueLoading.setVisibility(View.VISIBLE);
    }

    final void showContinueContent() {
        continueContent.setVisibility(View.VISIBLE);
        continueLoading.setVisibility(View.GONE);
    }
}
