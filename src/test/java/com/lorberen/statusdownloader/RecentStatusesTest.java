/*
 * Exercises the recent-statuses screen against a prepared status folder and saved folder: the
 * static listing, refresh through a captured worker, saving a row, opening details, and paging and
 * saving inside PanoramaStatusDetails. The setup runs AsyncTask work inline, and the expected
 * order shows that a smaller third argument to file makes a newer file. Of the seven files
 * created, old.jpg (too old), the .nomedia entry and kept.jpg (already saved) are left out,
 * leaving b.jpg, c.mp4 and a.jpg in that order.
 */
package com.lorberen.statusdownloader;

import static com.lorberen.statusdownloader.TestFiles.blockSavedDir;
import static com.lorberen.statusdownloader.TestFiles.file;
import static com.lorberen.statusdownloader.TestFiles.idle;
import static com.lorberen.statusdownloader.TestFiles.loaded;
import static com.lorberen.statusdownloader.TestFiles.onWorker;
import static com.lorberen.statusdownloader.TestFiles.pull;
import static com.lorberen.statusdownloader.TestFiles.savedDir;
import static com.lorberen.statusdownloader.TestFiles.statusDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import panorama.photolab.fragment.PanoramaFragmentStatus;
import panorama.photolab.model.PanoramaModelStatus;

@RunWith(RobolectricTestRunner.class)
public class RecentStatusesTest {

    @Before
    public void statusFolder() throws Exception {
        // Background work runs synchronously on the calling thread unless a test swaps in another
        // executor.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        file(statusDir(), "a.jpg", 3);
        file(statusDir(), "b.jpg", 1);
        file(statusDir(), "c.mp4", 2);
        file(statusDir(), "old.jpg", 30);
        file(statusDir(), "kept.jpg", 0.5);
        // The same name in both folders marks kept.jpg as already saved, which hides it from the
        // recent list.
        file(savedDir(), "kept.jpg", 0.5);
        file(statusDir(), ".nomedia", 0.2);
    }

    /**
     * Renders each model as name:type, where the expected strings show 1 for images and 2 for
     * videos.
     */
    private static ArrayList<String> names(ArrayList<PanoramaModelStatus> models) {
        ArrayList<String> names = new ArrayList<>();
        for (PanoramaModelStatus model : models) {
            names.add(model.fileName + ":" + model.fileType);
        }
        return names;
    }

    @Test
    public void listingKeepsFreshUnsavedMediaNewestFirst() {
        ArrayList<PanoramaModelStatus> list = PanoramaFragmentStatus.getListFile(5, new ArrayList<PanoramaModelStatus>());
        assertEquals("[b.jpg:1, c.mp4:2, a.jpg:1]", names(list).toString());
    }

    @Test
    public void withoutASavedFolderNothingIsLeftOut() throws Exception {
        // Once the saved folder is blocked, kept.jpg is no longer known as saved and is listed
        // first as the newest file.
        blockSavedDir();
        ArrayList<PanoramaModelStatus> list = PanoramaFragmentStatus.getListFile(5, new ArrayList<PanoramaModelStatus>());
        assertEquals("[kept.jpg:1, b.jpg:1, c.mp4:2, a.jpg:1]", names(list).toString());
    }

    @Test
    public void refreshFillsTheRowsOnTheMainThreadOnly() throws Exception {
        PanoramaMainActivity main = Robolectric.setupActivity(PanoramaMainActivity.class);
        idle();
        ArrayList<Runnable> background = new ArrayList<>();
        // From here the worker's runnables are collected instead of run, so the test decides when
        // the listing happens.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        pull(main.findViewById(R.id.swipeToRefresh));
        RecyclerView recycler = (RecyclerView) main.findViewById(R.id.recyclerViewStatus);
        assertEquals(3, recycler.getAdapter().getItemCount());

        // A status arrives while the worker lists the folder: the rows change only once its
        // result reaches the main thread.
        file(statusDir(), "new.jpg", 0.1);
        onWorker(background);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // Only running the main looper delivers the result, bringing new.jpg in as the fourth row.
        idle();
        assertEquals(4, recycler.getAdapter().getItemCount());
    }

    @Test
    public void recentListDownloadsARowAndOpensDetails() throws Exception {
        PanoramaMainActivity main = Robolectric.setupActivity(PanoramaMainActivity.class);
        idle();
        RecyclerView recycler = (RecyclerView) main.findViewById(R.id.recyclerViewStatus);
        assertEquals(3, recycler.getAdapter().getItemCount());
        // The first row's image is loaded, and the second row, c.mp4, carries the video marker.
        assertNotNull(loaded((ImageView) recycler.getChildAt(0).findViewById(R.id.imgStatus)));
        ImageView videoMark = (ImageView) recycler.getChildAt(1).findViewById(R.id.txtVideoImage);
        assertEquals(R.drawable.video, shadowOf(videoMark.getDrawable()).getCreatedFromResId());

        // Row 0 is b.jpg: its download button saves it and drops the row.
        recycler.getChildAt(0).findViewById(R.id.imgDownloadShare).performClick();
        idle();
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(savedDir(), "b.jpg").exists());
        assertEquals(2, recycler.getAdapter().getItemCount());

        // With b.jpg gone the list is c.mp4 then a.jpg, so tapping row 1 opens details at position
        // 1 with that two-item list.
        recycler.getChildAt(1).findViewById(R.id.main).performClick();
        Intent details = shadowOf(main).getNextStartedActivity();
        assertEquals(PanoramaStatusDetails.class.getName(), details.getComponent().getClassName());
        assertEquals(1, details.getIntExtra("position", -1));
        assertEquals("[c.mp4:2, a.jpg:1]", names((ArrayList<PanoramaModelStatus>) details.getSerializableExtra("model_status")).toString());
    }

    @Test
    public void openWhatsAppWithoutTheAppAsksToInstallIt() {
        PanoramaMainActivity main = Robolectric.setupActivity(PanoramaMainActivity.class);
        main.findViewById(R.id.txtBtnOpenWhatsApp).performClick();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds the extras the list screen passes to the details screen, using the same three-item
     * list the rows would show.
     */
    private static Intent detailsIntent(int position) {
        ArrayList<PanoramaModelStatus> list = PanoramaFragmentStatus.getListFile(5, new ArrayList<PanoramaModelStatus>());
        return new Intent().putExtra("model_status", list).putExtra("position", position).putExtra("status", 5);
    }

    /**
     * Looks a page fragment up by its android:switcher tag, so only pages the pager has already
     * attached are found.
     */
    private static Fragment page(PanoramaStatusDetails details, int position) {
        return details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerStatus + ":" + position);
    }

    @Test
    public void detailsSavesThePageOnScreenOnce() throws Exception {
        // Position 2 is a.jpg; the first download saves it, and a second tap on the same page only
        // reports that it was already downloaded.
        PanoramaStatusDetails details = Robolectric.buildActivity(PanoramaStatusDetails.class, detailsIntent(2)).setup().get();
        idle();
        assertNotNull(loaded((ImageView) page(details, 2).getView().findViewById(R.id.imgStatus)));
        details.findViewById(R.id.fabDownloadStatus).performClick();
        idle();
        assertEquals("Status saved", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(savedDir(), "a.jpg").exists());

        details.findViewById(R.id.fabDownloadStatus).performClick();
        idle();
        assertEquals("Already downloaded", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void detailsTapZonesPageAndStopAtTheEndsAndTheVideoGetsItsFile() {
        PanoramaStatusDetails details = Robolectric.buildActivity(PanoramaStatusDetails.class, detailsIntent(0)).setup().get();
        idle();
        ViewPager pager = (ViewPager) details.findViewById(R.id.pagerStatus);

        // At the first page the left zone does nothing; the right zone moves to c.mp4, whose video
        // view by then holds that file's URI.
        page(details, 0).getView().findViewById(R.id.clickLeft).performClick();
        assertEquals(0, pager.getCurrentItem());
        page(details, 0).getView().findViewById(R.id.clickRight).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        VideoView video = (VideoView) page(details, 1).getView().findViewById(R.id.video_view);
        assertEquals(Uri.fromFile(new File(statusDir(), "c.mp4")).toString(), shadowOf(video).getVideoURIString());

        page(details, 1).getView().findViewById(R.id.clickRight).performClick();
        idle();
        // At the last page the right zone is ignored, and the left zone goes back one page.
        page(details, 2).getView().findViewById(R.id.clickRight).performClick();
        assertEquals(2, pager.getCurrentItem());
        page(details, 2).getView().findViewById(R.id.clickLeft).performClick();
        assertEquals(1, pager.getCurrentItem());
    }
}
