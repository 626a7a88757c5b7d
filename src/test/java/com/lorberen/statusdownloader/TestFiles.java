package com.lorberen.statusdownloader;

import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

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

    /** Writes a small file whose last change lies the given hours back. */
    public static File file(File dir, String name, double hoursAgo) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(name.getBytes("UTF-8"));
        }
        file.setLastModified(System.currentTimeMillis() - (long) (hoursAgo * HOUR));
        return file;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
