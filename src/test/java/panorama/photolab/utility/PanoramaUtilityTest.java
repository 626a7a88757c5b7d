/*
 * Checks PanoramaUtility's static helpers, PanoramaPrefManager and PanoramaRotateDownTransformer
 * under Robolectric, using files that TestFiles writes into the shadowed external storage. Some
 * helpers keep static state, so the test that counts calls resets that state first.
 */
package panorama.photolab.utility;

import static com.lorberen.statusdownloader.TestFiles.blockSavedDir;
import static com.lorberen.statusdownloader.TestFiles.file;
import static com.lorberen.statusdownloader.TestFiles.savedDir;
import static com.lorberen.statusdownloader.TestFiles.statusDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.lorberen.statusdownloader.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;

import panorama.photolab.model.PanoramaModelSaved;
import panorama.photolab.model.PanoramaModelStatus;

@RunWith(RobolectricTestRunner.class)
public class PanoramaUtilityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void listsFollowTheScreensRules() throws Exception {
        // The hours back set modification times, so c.mp4 (2) is newer than a.jpg (3). The status
        // list is expected to leave out old.jpg (30 hours), .nomedia, and kept.png, which is also
        // in the saved folder.
        file(statusDir(), "a.jpg", 3);
        file(statusDir(), "c.mp4", 2);
        file(statusDir(), "old.jpg", 30);
        file(statusDir(), ".nomedia", 1);
        file(statusDir(), "kept.png", 1);
        file(savedDir(), "kept.png", 1);

        ArrayList<PanoramaModelStatus> statuses = new ArrayList<>();
        PanoramaUtility.getListFile(PanoramaUtility.STATUS_WHATSAPP, statuses);
        // The list is newest first: c.mp4 as a video, then a.jpg as an image.
        assertEquals(2, statuses.size());
        assertEquals("c.mp4", statuses.get(0).fileName);
        assertEquals(PanoramaUtility.FILE_TYPE_VIDEO, statuses.get(0).fileType);
        assertEquals("a.jpg", statuses.get(1).fileName);
        assertEquals(PanoramaUtility.FILE_TYPE_IMAGE, statuses.get(1).fileType);

        ArrayList<PanoramaModelSaved> saved = new ArrayList<>();
        PanoramaUtility.getListFile1(PanoramaUtility.STATUS_SAVED, saved);
        assertEquals(1, saved.size());
        assertEquals("kept.png", saved.get(0).fileName);

        // Without a saved folder nothing is left out of the statuses, and nothing is saved.
        blockSavedDir();
        // statuses still holds two entries, so 3 rather than 5 means getListFile refills the list.
        // kept.png comes back because there is no saved folder to match it against.
        PanoramaUtility.getListFile(PanoramaUtility.STATUS_WHATSAPP, statuses);
        assertEquals(3, statuses.size());
        // Likewise, 0 rather than 1 shows that getListFile1 clears the list before filling it.
        PanoramaUtility.getListFile1(PanoramaUtility.STATUS_SAVED, saved);
        assertEquals(0, saved.size());
    }

    @Test
    public void savedFolderCopyExistsDeleteAndDeleteDir() throws Exception {
        String source = file(statusDir(), "s.jpg", 1).getAbsolutePath();
        assertFalse(PanoramaUtility.isFileExistInSavedDire("s.jpg"));
        assertTrue(PanoramaUtility.copyFileInSavedDir(source));
        assertTrue(PanoramaUtility.isFileExistInSavedDire("s.jpg"));
        // A missing source gives false instead of an exception.
        assertFalse(PanoramaUtility.copyFileInSavedDir(statusDir() + "/missing.jpg"));

        assertTrue(PanoramaUtility.deleteFileInSavedDir(savedDir() + "/s.jpg"));
        assertFalse(PanoramaUtility.isFileExistInSavedDire("s.jpg"));
        // Deleting a file that is already gone still reports true.
        assertTrue(PanoramaUtility.deleteFileInSavedDir(savedDir() + "/s.jpg"));

        file(savedDir(), "t.jpg", 1);
        // The folder is removed even though it still holds t.jpg.
        assertTrue(PanoramaUtility.deleteSavedDir());
        assertFalse(savedDir().exists());
    }

    @Test
    @Config(qualifiers = "xxhdpi")
    public void mediaTypesAndDensityConversions() {
        assertTrue(PanoramaUtility.isImageFile("/x/a.jpg"));
        assertTrue(PanoramaUtility.isVideoFile("/x/a.mp4"));
        assertFalse(PanoramaUtility.isImageFile("/x/.nomedia"));
        assertFalse(PanoramaUtility.isVideoFile("/x/a.jpg"));
        // xxhdpi is a density factor of 3 (480/160), so 10 dp is 30 px, and 30 px is 10 dp.
        assertEquals(30, PanoramaUtility.convertDpToPixel(10, context));
        assertEquals(10, PanoramaUtility.convertPixelsToDp(30, context));
        // The background lookups get an AppCompat-themed context and are only checked to be
        // nonzero.
        Context themed = new ContextThemeWrapper(context, R.style.Theme_AppCompat_Light_NoActionBar);
        assertTrue(PanoramaUtility.getClickableBG(themed) != 0);
        assertTrue(PanoramaUtility.getClickableBGBorderLessIfGreaterThen21(themed) != 0);
    }

    @Test
    public void onlyTheFifthInterstitialCallCreatesAnAd() {
        // Both fields are static, so they are reset to keep calls from other tests out of the
        // count.
        PanoramaUtility.interstialAdsCounter = 0;
        PanoramaUtility.mInterstitialAd = null;
        for (int call = 1; call <= 4; call++) {
            PanoramaUtility.loadInterstialAds(context);
            assertNull(PanoramaUtility.mInterstitialAd);
        }
        // The fifth call builds the ad and sets the counter back to 0, so the cycle starts over.
        PanoramaUtility.loadInterstialAds(context);
        assertNotNull(PanoramaUtility.mInterstitialAd);
        assertEquals(0, PanoramaUtility.interstialAdsCounter);
    }

    @Test
    public void prefManagerAndPageTransformer() {
        PanoramaPrefManager prefs = new PanoramaPrefManager(context);
        assertFalse(prefs.getPermissionStatus("storage"));
        prefs.setPermissionStatus("storage", true);
        // A second manager on the same context reads true, so the flag is stored in preferences,
        // not in the instance.
        assertTrue(new PanoramaPrefManager(context).getPermissionStatus("storage"));
        assertFalse(prefs.isDialogHowToShown());
        prefs.setDialogHowToIsShown();
        assertTrue(prefs.isDialogHowToShown());

        View page = new View(context);
        page.layout(0, 0, 200, 400);
        new PanoramaRotateDownTransformer().transformPage(page, 1f);
        // Position 1 is a page one width to the right. It rotates by 18.75 degrees about the
        // bottom centre, at x = 200/2 = 100 and y = 400.
        assertEquals(18.75f, page.getRotation(), 0.001f);
        assertEquals(100f, page.getPivotX(), 0.001f);
        assertEquals(400f, page.getPivotY(), 0.001f);
    }
}
