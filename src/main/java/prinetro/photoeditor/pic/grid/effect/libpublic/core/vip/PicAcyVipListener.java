/*
 * Relays purchase progress from VipManager back to one PicAcyVip, moving each event onto the UI
 * thread. onPrepare shows the continue spinner, onStart restores the button content, and onSuccess
 * closes the screen.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.core.vip;

class PicAcyVipListener implements VipManager.CollageTemplate {

    final PicAcyVip vip;

    PicAcyVipListener(PicAcyVip vip) {
        this.vip = vip;
    }

    @Override
    public void onPrepare() {
        vip.runOnUiThread(() -> onShowLoading());
    }

    @Override
    public void onStart() {
        vip.runOnUiThread(() -> onShowContent());
    }

    @Override
    public void onSuccess() {
        vip.runOnUiThread(() -> onClose());
    }

    private void onShowContent() {
        vip.showContinueContent();
    }

    private void onShowLoading() {
        vip.showContinueLoading();
    }

    private void onClose() {
        vip.closeActivity();
    }
}
