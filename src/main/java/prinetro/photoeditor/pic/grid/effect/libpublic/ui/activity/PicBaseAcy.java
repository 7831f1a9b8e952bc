/*
 * A base activity that sets up window chrome from screen shape. onCreate loads shared colours into
 * static fields, classifies the screen as tall when height over width is at least 1.85, and makes
 * the window fullscreen on shorter screens. The status-bar colour, light system-bar icons and an
 * optional subclass background view are then applied from that classification.
 * applyTransparentBars switches the window to draw edge to edge behind coloured bars.
 */
package prinetro.photoeditor.pic.grid.effect.libpublic.ui.activity;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import prinetro.photoeditor.pic.grid.effect.libcommon.R;

import util.BorderWidthCalculator;

public class PicBaseAcy extends AppCompatActivity {
    /**
     * These statics are shared by all instances, and each onCreate overwrites blackColor and
     * darkGrayColor.
     */
    public static int themeColor;
    public static int blackColor;
    public static int darkGrayColor;
    private boolean isTallScreen;
    private boolean isStarted;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        blackColor = getResources().getColor(R.color.main_color_black);
        darkGrayColor = getResources().getColor(R.color.main_color_dark_gray);
        float screenWidth = BorderWidthCalculator.getScreenWidth(this);
        float screenHeight = BorderWidthCalculator.getScreenHeight(this);
        // For example, 1080×2160 gives 2.0 and counts as tall, while 1080×1920 gives about 1.78
        // and goes fullscreen.
        float aspectRatio = screenHeight/screenWidth;
        isTallScreen = aspectRatio>=1.85;
        if(!isTallScreen) {
            getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        applyStatusBarColor(darkGrayColor);
        setNavigationBarColorCompat(darkGrayColor);
        updateSystemUiFlags();
    }

    public void updateSystemUiFlags() {
        // setSystemUiVisibility replaces the whole flag set instead of adding to it, so this
        // overwrites any layout flags set earlier.
        if(isTallScreen) {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }else if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }else {
            if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            }
        }
    }

    public void setNavigationBarColorCompat(int navigationBarColor){
        // Only from API 26; earlier versions keep their default navigation bar colour.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
            getWindow().setNavigationBarColor(navigationBarColor);
        }
    }

    public void applyStatusBarColor(int color){
        // The status bar is coloured only on tall screens, because shorter screens hide it by
        // going fullscreen.
        if(isTallScreen) {
            getWindow().setStatusBarColor(color);
        }
        View bgView = getBackgroundTarget();
        if(bgView!=null){
            bgView.setBackgroundColor(color);
        }
    }

    /**
     * Subclasses return a view that should share the status-bar colour; with null, only the window
     * is coloured.
     */
    protected View getBackgroundTarget(){
        return null;
    }



    @Override
    protected void onStart() {
        super.onStart();
        // True only between onStart and onStop.
        isStarted = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStarted = false;
    }


    /**
     * Works on any activity's window but reads this activity's isTallScreen.
     */
    public void applyTransparentBars(
        Activity activity, int statusBarColor, int navigationBarColor) {
        Window window = activity.getWindow();
        int sdkVersion = Build.VERSION.SDK_INT;
        // Translucent flags must be cleared, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS added below,
        // for the bar colours set afterwards to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION
            | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // Dark status-bar icons only on tall screens from API 23, where the light-status flag
        // exists.
        if(isTallScreen && sdkVersion >= Build.VERSION_CODES.M) {
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }else {
            window.getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
        }
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(statusBarColor);
        window.setNavigationBarColor(navigationBarColor);
    }



}
