/*
 * Static helpers that list recent files from the statuses folder or from a saved folder under
 * Pictures, copy and delete saved files, and send files to the com.whatsapp app or to a share
 * chooser. Both listing methods write the static fileDirectory, turn each image or video into a
 * model, sort newest first and hide statuses whose names are already saved. All three share
 * methods use one isShareClicked flag, so a share from any of them blocks the others for one
 * second. Further helpers convert between dp and pixels, resolve ripple backgrounds, replace the
 * current toast, and request an interstitial ad on every fifth call.
 */
package panorama.photolab.utility;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.R;
import android.text.format.DateUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

import panorama.photolab.model.PanoramaModelSaved;
import panorama.photolab.model.PanoramaModelStatus;

public final class PanoramaUtility {

    public static final int FILE_TYPE_IMAGE = 0x01;
    public static final int FILE_TYPE_VIDEO = 0x02;
    /**
     * In the listing methods STATUS_WHATSAPP selects the statuses folder, and any other value,
     * STATUS_SAVED included, selects the saved folder.
     */
    public static final int STATUS_WHATSAPP = 0x05,STATUS_SAVED = 0x06;
    /**
     * Counts loadInterstialAds calls and goes back to 0 when it reaches 5.
     */
    public static int interstialAdsCounter = 0;
    /**
     * Each listing call overwrites this with the folder it is listing.
     */
    static File fileDirectory;
    public final static String subject = "WhatsApp Status Downloader";
    // blocks repeated share taps until reset one second later
    private static boolean isShareClicked = false;
    /**
     * Only the most recent toast is kept, so showToast can cancel it before showing the next one.
     */
    private static Toast toast;

    // =============================================================================================
    // 🔰 App
    // =============================================================================================

    public static void openWhatsApp(Context context) {
        // Any exception from the lookup or the launch is logged and answered with the install
        // toast.
        try {
            PackageManager manager = context.getPackageManager();
            Intent waIntent = manager.getLaunchIntentForPackage("com.whatsapp");
            context.startActivity(waIntent);
        } catch (Exception e) {
            e.printStackTrace();
            showToast(context, "Install WhatsApp first");
        }
    }

    public static void shareFileOnWhatsApp(Context context, PanoramaModelStatus model) {
        if (!isShareClicked) {
            isShareClicked = true;
            // The reset is posted before the launch, so the guard clears even if the launch fails.
            new Handler().postDelayed(new WhatsAppShareResetTask(), 1000);

            // filePath is an absolute path, so it is shared as a file:// Uri.
            Uri imagePath = Uri.fromFile(new File(model.filePath));

            Intent intentWhatsApp = new Intent();
            intentWhatsApp.setAction(Intent.ACTION_SEND);
            intentWhatsApp.setPackage("com.whatsapp");
            intentWhatsApp.putExtra(Intent.EXTRA_STREAM, imagePath);
            if (isVideoFile(model.filePath)) {
                intentWhatsApp.setType("video/*");
            } else {
                intentWhatsApp.setType("image/*");
            }
            intentWhatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intentWhatsApp);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                showToast(context, "Install WhatsApp first");
            }
        }
    }

    /**
     * Posted by both com.whatsapp share methods; it clears the shared flag so the next tap can
     * share again.
     */
    static class WhatsAppShareResetTask implements Runnable {
        @Override
        public void run() {
            isShareClicked = false;
        }
    }

    /**
     * Follows the same guarded flow as the status overload, but for an entry from the saved
     * folder.
     */
    public static void shareFileOnWhatsApp(Context context, PanoramaModelSaved model) {
        if (!isShareClicked) {
            isShareClicked = true;
            new Handler().postDelayed(new WhatsAppShareResetTask(), 1000);

            Uri imagePath = Uri.fromFile(new File(model.filePath));

            Intent intentWhatsApp = new Intent();
            intentWhatsApp.setAction(Intent.ACTION_SEND);
            intentWhatsApp.setPackage("com.whatsapp");
            intentWhatsApp.putExtra(Intent.EXTRA_STREAM, imagePath);
            if (isVideoFile(model.filePath)) {
                intentWhatsApp.setType("video/*");
            } else {
                intentWhatsApp.setType("image/*");
            }
            intentWhatsApp.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                context.startActivity(intentWhatsApp);
            } catch (ActivityNotFoundException ex) {
                ex.printStackTrace();
                showToast(context, "Install WhatsApp first");
            }
        }
    }

    /**
     * Copies the file into getSavedDir under its own name. Any exception, such as a missing source
     * or a null saved folder, makes it return false.
     */
    public static boolean copyFileInSavedDir(String srcFilePath) {
        boolean isSavedInSaveDir;
        try {
            // copy file to destination
            FileUtils.copyFileToDirectory(new File(srcFilePath), getSavedDir());
            isSavedInSaveDir = true;
        } catch (Exception e) {
            e.printStackTrace();
            isSavedInSaveDir = false;
        }
        return isSavedInSaveDir;
    }

    /**
     * Deletes whatever path it is given. A path that does not exist counts as deleted and returns
     * true.
     */
    public static boolean deleteFileInSavedDir(String filePathToDelete) {
        boolean isFileDeleted;
        try {
            File file = new File(filePathToDelete);
            if (file.exists()) {
                // File.delete returns false when the entry cannot be removed, for example a
                // non-empty folder.
                isFileDeleted = file.delete();
            } else {
                isFileDeleted = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
            isFileDeleted = false;
        }
        return isFileDeleted;
    }

    /**
     * Looks for fileName directly inside the saved folder and logs the path it checks. Any
     * exception leaves the result false.
     */
    public static boolean isFileExistInSavedDire(String fileName) {
        boolean isExist = false;
        try {
            File file = new File(getSavedDir() + File.separator + fileName);
            Log.d("myFile", file.getAbsolutePath());
            isExist = file.exists();
        } catch (Exception e) {

        }
        return isExist;
    }

    /**
     * getSavedDir creates the folder if it is missing, so in that case the folder is created and
     * then removed. Any exception makes the method return false.
     */
    public static boolean deleteSavedDir() {
        boolean isDeleted = false;
        try {
            File file = getSavedDir();
            FileUtils.deleteDirectory(file);
            isDeleted = true;
        } catch (Exception e) {
            e.printStackTrace();
            isDeleted = false;
        }
        return isDeleted;
    }


    // =============================================================================================
    // 🔰 File Utility
    // =============================================================================================
    @Nullable
    public static File getSavedDir() throws NullPointerException {
        // Builds <external storage>/Pictures/Status Downloader and creates it, parents included,
        // if it is absent. The result is null only when the folder is absent and mkdirs fails.
        File savedDir = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Status Downloader" + File.separator);
        if (savedDir.exists() == false && savedDir.isDirectory() == false) {
            if (savedDir.mkdirs() == false) {
                savedDir = null;
            }
        }
        return savedDir;
    }

    public static File  getWhatsappStatusDir() {
        // Only builds the path; it does not check that the folder exists.
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * Clears the given list and refills it with image and video entries, newest first. For
     * STATUS_WHATSAPP it takes statuses changed within the last day whose names are not in the
     * saved folder. Any other code takes every file in the saved folder. Because the list is
     * cleared first, it stays empty when the folder is null or unusable.
     */
    public static void getListFile(int fileAccessType, final ArrayList<PanoramaModelStatus> listStatusAdapter) {
        listStatusAdapter.clear();
        if (fileAccessType == STATUS_WHATSAPP) {
            try {
                fileDirectory = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }else{
            // getSavedDir returns null when the folder cannot be created.
            fileDirectory = getSavedDir();
        }


        // Returns with the list empty when the folder is null, missing or not a directory.
        if (fileDirectory == null || !(fileDirectory.exists() && fileDirectory.isDirectory())) {
            return;
        }
        final ArrayList<File> listFilesArray = new ArrayList<>();

        if (fileAccessType == STATUS_WHATSAPP) {
            // now is read once, so every file is judged against the same instant. For example, a
            // file modified 23 hours ago passes and one modified 25 hours ago does not.
            final long now = System.currentTimeMillis();
            // listFiles returns null when the folder cannot be read; nothing is listed then.
            File[] recentFiles = fileDirectory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    // Keeps files changed within the last 24 hours.
                    if (now - pathname.lastModified() <= DateUtils.DAY_IN_MILLIS) {
                        return true;
                    }
                    return false;
                }
            });
            final ArrayList<File> listFilesLastModified = new ArrayList<>(Arrays.asList(recentFiles == null ? new File[0] : recentFiles));

            // Files whose names already appear in the saved folder are dropped so only unsaved
            // statuses are listed.
            // getSavedDir and listFiles can return null; then no saved file hides a status.
            File savedDir = getSavedDir();
            File[] listSaveFiles = savedDir == null ? null : savedDir.listFiles();
            final ArrayList<File> duplicateEntries = new ArrayList<>();

            // Matching uses the file name alone, so a saved file with the same name hides the
            // status whatever its content.
            Iterator<File> newItr = listFilesLastModified.iterator();
            while (newItr.hasNext()) {
                File newItrObj = newItr.next();
                for (File saveFile : listSaveFiles == null ? new File[0] : listSaveFiles) {
                    if (newItrObj.getName().equals(saveFile.getName())) {
                        duplicateEntries.add(newItrObj);
                    }
                }
            }
            // Remove entries already present in the saved directory
            listFilesLastModified.removeAll(duplicateEntries);
            listFilesArray.addAll(listFilesLastModified);
        } else {
            // Files in the saved folder are taken regardless of age, and non-media files are
            // dropped by the type check below.
            listFilesArray.addAll(Arrays.asList(fileDirectory.listFiles()));

        }

        // Sorting
        Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

        // Only names that map to an image or video type become entries. For example, a.jpg becomes
        // FILE_TYPE_IMAGE, while a name with no known extension, such as .nomedia, adds nothing.
        for (File file : listFilesArray) {
            if (isImageFile(file.getAbsolutePath())) {
                listStatusAdapter.add(new PanoramaModelStatus(FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
            } else if (isVideoFile(file.getAbsolutePath())) {
                listStatusAdapter.add(new PanoramaModelStatus(FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
            }
        }

    }


    // =============================================================================================
    // 🔰 File Utility
    // =============================================================================================
    public static void getListFile1(int fileAccessType, final ArrayList<PanoramaModelSaved> listSavedAdapter) {
        listSavedAdapter.clear();
        if (fileAccessType == STATUS_WHATSAPP) {
            try {
                fileDirectory = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }else{
            fileDirectory = getSavedDir();
        }


        if (fileDirectory == null || !(fileDirectory.exists() && fileDirectory.isDirectory())) {
            return;
        }
        final ArrayList<File> listFilesArray = new ArrayList<File>();

        if (fileAccessType == STATUS_WHATSAPP) {
            final long now = System.currentTimeMillis();
            // listFiles returns null when the folder cannot be read; nothing is listed then.
            File[] recentFiles = fileDirectory.listFiles(new FileFilter() {
                @Override
                public boolean accept(File pathname) {
                    if (now - pathname.lastModified() <= DateUtils.DAY_IN_MILLIS) {
                        return true;
                    }
                    return false;
                }
            });
            final ArrayList<File> listFilesLastModified = new ArrayList<>(Arrays.asList(recentFiles == null ? new File[0] : recentFiles));

            // getSavedDir and listFiles can return null; then no saved file hides a status.
            File savedDir = getSavedDir();
            File[] listSaveFiles = savedDir == null ? null : savedDir.listFiles();
            final ArrayList<File> duplicateEntries = new ArrayList<>();

            // Uses the same name-only match against the saved folder as getListFile.
            Iterator<File> newItr = listFilesLastModified.iterator();
            while (newItr.hasNext()) {
                File newItrObj = newItr.next();
                for (File saveFile : listSaveFiles == null ? new File[0] : listSaveFiles) {
                    if (newItrObj.getName().equals(saveFile.getName())) {
                        duplicateEntries.add(newItrObj);
                    }
                }
            }
            // Remove entries already present in the saved directory
            listFilesLastModified.removeAll(duplicateEntries);
            listFilesArray.addAll(listFilesLastModified);
        } else {
            listFilesArray.addAll(Arrays.asList(fileDirectory.listFiles()));

        }

        // Sorting
        Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);

        // Image and video files become entries by extension, and other files are skipped.
        for (File file : listFilesArray) {
            if (isImageFile(file.getAbsolutePath())) {
                listSavedAdapter.add(new PanoramaModelSaved(FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
            } else if (isVideoFile(file.getAbsolutePath())) {
                listSavedAdapter.add(new PanoramaModelSaved(FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
            }
        }
    }


    // =============================================================================================
    // 🔰 Utility
    // =============================================================================================
    public static boolean isImageFile(String path) {
        // The type is guessed from the name's extension, not from the content. A null guess gives
        // false.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        // Uses the same extension-based guess as isImageFile, tested for a video type.
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    /**
     * Offers the file through the system chooser. It shares the isShareClicked guard with the
     * com.whatsapp methods, so a tap within a second of any share is ignored.
     */
    public static void shareVideoAndImage(Context context, String fileToShare) {
        if (!isShareClicked) {
            isShareClicked = true;
            new Handler().postDelayed(new ChooserShareResetTask(), 1000);

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            if (isVideoFile(fileToShare)) {
                shareIntent.setType("video/*");
            } else {
                shareIntent.setType("image/*");
            }
            shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
            shareIntent.putExtra(Intent.EXTRA_TITLE, "Status Downloader App ");
            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(fileToShare)));
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            try {
                // Any launch failure is answered with a toast instead of being thrown.
                context.startActivity(Intent.createChooser(shareIntent, "Choose one..."));
            } catch (Exception e) {
                showToast(context, "Not any app to handle this action");
            }
        }
    }

    /**
     * Performs the same reset as WhatsAppShareResetTask, but is posted by the chooser share.
     */
    static class ChooserShareResetTask implements Runnable {
        @Override
        public void run() {
            isShareClicked = false;
        }
    }

    /**
     * Scales by densityDpi / 160 and truncates. For example, 10 dp at 480 dpi gives 10 * 3.0 = 30
     * px, and at 240 dpi gives 15.
     */
    public static int convertDpToPixel(int dp, Context context) {
        return (int) (dp * ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Inverse of convertDpToPixel, also truncated. For example, 25 px at 480 dpi gives 25 / 3.0 =
     * 8.33, returned as 8.
     */
    public static int convertPixelsToDp(int px, Context context) {
        return (int) (px / ((float) context.getResources().getDisplayMetrics().densityDpi / DisplayMetrics.DENSITY_DEFAULT));
    }

    /**
     * Returns the theme's borderless selectable background on API 21 and later, and the bounded
     * one below that. The result is 0 when the theme leaves it undefined.
     */
    public static int getClickableBGBorderLessIfGreaterThen21(Context context) {
        TypedArray typedArray = null;
        int backgroundResource = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackgroundBorderless});
        } else {
            typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        }
        backgroundResource = typedArray.getResourceId(0, 0);
        // recycle returns the array to the framework, so the id has to be read before this call.
        typedArray.recycle();
        return backgroundResource;
    }

    /**
     * Resolves the theme's selectableItemBackground to a resource id, or 0 when it is unset.
     */
    public static int getClickableBG(Context context) {
        TypedArray typedArray = context.obtainStyledAttributes(new int[]{R.attr.selectableItemBackground});
        int backgroundResource = typedArray.getResourceId(0, 0);
        typedArray.recycle();
        return backgroundResource;
    }

    /**
     * Cancels the previous toast first, so rapid calls replace the message instead of queuing
     * behind it.
     */
    public static void showToast(Context context, String toastMessage) {
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(context, toastMessage, Toast.LENGTH_SHORT);
        toast.show();
    }

    // =============================================================================================
    // 🔰 Ads
    // =============================================================================================
    static InterstitialAd mInterstitialAd = null;

    /**
     * Shows the ad held in the static field as soon as loading succeeds.
     */
    static class InterstitialAdListener extends AdListener {
        @Override
        public void onAdLoaded() {
            mInterstitialAd.show();
        }
    }

    /**
     * Counts calls and, on every fifth one, builds a new interstitial and requests an ad that
     * shows itself once loaded. For example, calls 1 to 4 only count, and call 5 resets the
     * counter to 0 and makes the request.
     */
    public static void loadInterstialAds(Context context) {
        interstialAdsCounter++;
        if (interstialAdsCounter == 5) {
            interstialAdsCounter = 0;
            mInterstitialAd = new InterstitialAd(context);
            mInterstitialAd.setAdUnitId(context.getString(com.lorberen.statusdownloader.R.string.interstitial_ad_id));
            AdRequest adRequest = new AdRequest.Builder().build();
            mInterstitialAd.loadAd(adRequest);
            mInterstitialAd.setAdListener(new InterstitialAdListener());
        }
    }
}
