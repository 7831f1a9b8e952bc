/*
 * Sets up app-wide services when the process starts. After the base context is attached it calls
 * MultiDexHelper.install; onCreate then optionally enables test mode, and initializes VipManager,
 * Mobile Ads, FilterRepository and FontLoader in that order.
 */
package prinetro.photoeditor.pic.grid.effect.application;

import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import prinetro.photoeditor.pic.grid.effect.libpublic.core.vip.VipManager;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;

import util.AppLogger;

import multidex.MultiDexHelper;

import config.TestConfig;

import font.FontLoader;

import repository.FilterRepository;

public class PicPicCollageApp extends Application {
  /**
   * The initialization status is ignored, so nothing waits for the ads SDK to finish.
   */
  private static void onAdsInitialized(InitializationStatus status) {}

  private void initAds() {
    try {
      // Any Throwable is swallowed so an ads failure cannot stop onCreate from reaching the filter
      // and font setup.
      MobileAds.initialize(this, (status) -> PicPicCollageApp.onAdsInitialized(status));
    } catch (Throwable err) {
    }
  }

  @Override
  protected void attachBaseContext(Context base) {
    super.attachBaseContext(base);
    // Runs on the base context because attachBaseContext is called before onCreate.
    MultiDexHelper.install(base);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    if(TestConfig.isTestMode) {
      Toast.makeText(this, "Test Mode", Toast.LENGTH_LONG).show();
      AppLogger.setDebug(true);
    }
    try {
      // Errors are swallowed so startup continues without VIP state.
      VipManager.initVip(getApplicationContext());
    } catch (Throwable err) {
    }
    initAds();
    FilterRepository.init(getApplicationContext());
    FontLoader.init(getApplicationContext());
  }
}
