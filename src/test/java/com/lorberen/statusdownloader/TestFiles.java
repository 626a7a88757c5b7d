package com.lorberen.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.Drawable;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;

import org.apache.commons.io.FileUtils;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;

import javax.imageio.ImageIO;

/** Files of a test's own in the status and saved folders, and the main looper's pending work. */
public final class TestFiles {
    private static final long HOUR = 60 * 60 * 1000L;

    private TestFiles() {
    }

    public static File statusDir() {
        return new File(Environment.getExternalStorageDirectory(), "WhatsApp/Media/.Statuses");
    }

    public static File savedDir() {
        return new File(Environment.getExternalStorageDirectory(), "Pictures/Status Downloader");
    }

    /** Writes a small file, a real picture for a .jpg or .png name, whose last change lies the given hours back. */
    public static File file(File dir, String name, double hoursAgo) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        if (name.endsWith(".jpg") || name.endsWith(".png")) {
            ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), name.substring(name.length() - 3), file);
        } else {
            try (FileOutputStream out = new FileOutputStream(file)) {
                out.write(name.getBytes("UTF-8"));
            }
        }
        file.setLastModified(System.currentTimeMillis() - (long) (hoursAgo * HOUR));
        return file;
    }

    /** Puts a plain file where the Pictures folder goes, so the saved folder can't be made. */
    public static void blockSavedDir() throws IOException {
        File pictures = savedDir().getParentFile();
        FileUtils.deleteDirectory(pictures);
        file(pictures.getParentFile(), "Pictures", 0);
    }

    /** Pulls to refresh, through the listener the screen gave its SwipeRefreshLayout. */
    public static void pull(View swipeToRefresh) throws Exception {
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipeToRefresh)).onRefresh();
    }

    /** Runs AsyncTask work that the test held back on a thread of its own, as the pool does. */
    public static void onWorker(List<Runnable> tasks) throws InterruptedException {
        for (Runnable task : tasks) {
            Thread worker = new Thread(task);
            worker.start();
            worker.join();
        }
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until Glide, loading on its own threads, has put a picture in the view. */
    public static Drawable loaded(ImageView view) throws InterruptedException {
        for (int i = 0; i < 100 && view.getDrawable() == null; i++) {
            Thread.sleep(50);
            idle();
        }
        return view.getDrawable();
    }
}
