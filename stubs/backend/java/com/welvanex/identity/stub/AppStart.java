/*
 * The app's start under Robolectric, its host; not a test. With the backend stand-in running and
 * Const.APP_URL_HTTP pointed at it, it launches the manifest's launcher activity, lets the ad
 * pages load, skips them as a user would and stops on the login screen, printing each screen
 * that opens and saving a PNG of it in target/screens.
 */
package com.welvanex.identity.stub;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.welvanex.identity.BackendTestBase;
import com.welvanex.identity.R;
import com.welvanex.identity.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart extends BackendTestBase {

    @Test
    public void start() throws Exception {
        System.out.println("backend stand-in at " + com.welvanex.identity.constant.Const.APP_URL_HTTP);
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity adver = Robolectric.buildActivity(launcher, launch).setup().get();
        View skip = adver.findViewById(R.id.btn_start_button);
        waitFor(() -> skip.getVisibility() == View.VISIBLE);
        show(adver, 1);
        skip.performClick();
        show(next(MainActivity.class), 2);
    }

    private static void show(Activity screen, int number) throws IOException {
        waitFor(() -> true);
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + number + "-" + screen.getClass().getSimpleName() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen " + number + ": " + screen.getClass().getSimpleName() + " -> " + file);
    }
}
