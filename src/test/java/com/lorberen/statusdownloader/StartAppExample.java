/*
 * Renders the splash screen, and then the start screen it launches after 5 s of simulated time,
 * into PNG files. Native graphics mode is used so that drawing produces real pixels.
 */
package com.lorberen.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

/**
 * Starts the app as its launcher would, under Robolectric: the splash, then after its 5 s the
 * start screen. Each screen is written as a PNG under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppExample {

    @Test
    public void start() throws IOException {
        Activity splash = Robolectric.setupActivity(PanoramaStatusSplash.class);
        snapshot(splash, "target/screen-splash.png");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The start screen is built from the very intent the splash fired, so it sees the same
        // extras.
        Activity start = Robolectric.buildActivity(PanoramaStatusStart.class, next).setup().get();
        snapshot(start, "target/screen-start.png");
    }

    private static void snapshot(Activity activity, String file) throws IOException {
        View root = activity.getWindow().getDecorView();
        // The decor view must already have a size, as a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream does not create directories, so target/ has to exist before the test
        // runs; the quality of 100 is ignored for PNG, which is lossless.
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Wrote " + file + " (" + activity.getClass().getSimpleName() + ")");
    }
}
