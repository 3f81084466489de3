/*
 * A runner rather than a check. It starts ApiServer, points the app at it, resolves the launcher
 * activity from the package manager's launch intent and builds it through Robolectric. It renders
 * the decor view into a 720 by 1280 bitmap saved as target/start.png and prints every visible
 * non-empty text. GraphicsMode NATIVE makes Canvas drawing produce real pixels. The server is
 * stopped in finally even when the launch throws.
 */
package com.dj.djmclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import host.ApiServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start (README): runs the app in its host, Robolectric. Starts the API stand-in, points the
 * app at it, launches the manifest's launcher activity, writes a screenshot of it to
 * target/start.png and prints the texts on screen. Not a test: run it with
 * {@code mvn -B -q test -Dtest=AppStart}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiServer api = new ApiServer();
        System.setProperty("djm.api.base", api.start());
        try {
            Application app = RuntimeEnvironment.getApplication();
            // getLaunchIntentForPackage returns null when the manifest declares no launcher
            // activity. In that case the next line throws a NullPointerException.
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            @SuppressWarnings("unchecked")
            Class<? extends Activity> launcher =
                    (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
            // Passing the launch intent gives the activity the same action and categories as a
            // real launch from the home screen.
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            // Running the main looper's queued work lets start-up callbacks finish before the
            // screen is drawn.
            shadowOf(Looper.getMainLooper()).idle();

            View root = activity.getWindow().getDecorView();
            // The view is measured and laid out explicitly at exactly 720 by 1280, so the drawing
            // has a known size that matches the bitmap.
            root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 720, 1280);
            Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The relative path resolves against the working directory, which is the project root
            // under Maven, and the target directory must already exist.
            File out = new File("target/start.png");
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("Started " + launcher.getName() + "; screenshot: " + out.getAbsolutePath());
            printTexts(root);
        } finally {
            api.stop();
        }
    }

    /**
     * A view that is not VISIBLE returns before its children are visited, so a hidden group hides
     * its whole subtree. Groups are walked depth-first in child order.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
