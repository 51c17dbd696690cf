package com.bralerix;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.bralerix.ui.activity.NavigationActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's start here: `mvn -B -q test -Dtest=AppHost` opens the launcher's screen,
 * NavigationActivity, as a new user would and writes it to target/app.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class AppHost extends AppTestBase {

    @Test
    public void start() throws IOException {
        System.out.println("Screenshot: " + screenshot(Robolectric.setupActivity(NavigationActivity.class), "app"));
    }

    /** Draws the activity's window to target/NAME.png and gives the file's path. */
    public static String screenshot(Activity activity, String name) throws IOException {
        return screenshot(activity.getWindow().getDecorView(), name);
    }

    public static String screenshot(View root, String name) throws IOException {
        // The view must have been laid out: createBitmap throws on a width or height of 0.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and FileOutputStream fails if target does
        // not exist there.
        String path = "target/" + name + ".png";
        try (FileOutputStream out = new FileOutputStream(path)) {
            // Android ignores the quality of 100 for PNG, which is lossless.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return path;
    }
}
