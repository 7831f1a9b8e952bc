/*
 * A variant of the purchase screen that sells a weekly subscription instead of the yearly one. It
 * keeps the base layout, purchase flow and sizing logic, and changes only the product id, one
 * label and the price texts.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.core.vip;

import android.os.Bundle;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

public class PicAcyLaunchVip extends PicAcyVip {

    @Override
    protected String getProductId() {
        // This is a constant because the base constructor calls getProductId before this
        // subclass's own fields are initialized.
        return "photocollage_week_sub";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs after super.onCreate, so the base class has already looked up newUserFreeView.
        newUserFreeView.setText(R.string.vip_sub_new_user_free);
    }

    @Override
    protected void updatePriceTexts() {
        // The base class calls this at creation and again each time the subscription price loads.
        newUserDesView.setText(String.format("%s %s%s",
                getResources().getString(R.string.vip_sub_new_user_describe),
                VipManager.getSubPrice(this, productId),
                getResources().getString(R.string.vip_sub_new_user_describe2)));
        subPriceView.setText(String.format("%s %s%s",
                getResources().getString(R.string.vip_sub_price_3_free_try),
                VipManager.getSubPrice(this, productId),
                getResources().getString(R.string.vip_sub_price_week)));
    }
}
