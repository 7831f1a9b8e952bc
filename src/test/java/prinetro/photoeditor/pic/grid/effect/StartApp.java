/*
 * Launches the app inside Robolectric the way the launcher would. It resolves the launcher
 * activity from the package's launch intent, creates and resumes it, and runs pending main-thread
 * work. It then draws the window into a bitmap and writes it as a PNG under target, so the first
 * screen can be inspected.
 */
package prinetro.photoeditor.pic.grid.effect;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start command (mvn -q test -Dtest=StartApp): the Application starts, then the manifest's launcher
 * activity as a phone launches it; the screen is written to target/home.png.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class named in the manifest is loaded by reflection; asSubclass throws if it is not
        // an Activity.
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() drives the activity through create, start, postCreate, resume and visible, so
        // its views get laid out.
        Activity screen = Robolectric.buildActivity(launcher, launch).setup().get();
        // Idling the main looper runs the tasks posted during startup, so their effects appear in
        // the screenshot.
        shadowOf(Looper.getMainLooper()).idle();

        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's size after layout. A zero size would make createBitmap
        // throw.
        Bitmap shot = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        File png = new File("target", "home.png");
        // The target folder is created if needed, relative to the working directory.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(app.getClass().getName() + " started, then " + launcher.getName() + "; screen: " + png.getAbsolutePath());
    }
}
