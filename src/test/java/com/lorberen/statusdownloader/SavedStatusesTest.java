/*
 * Exercises the saved-statuses screen over a folder holding x.jpg, y.mp4, z.png and a text file:
 * the listing and its refresh, delete mode, deleting and a failed delete, both share paths, and
 * the details pager. Each test starts from an activity already set up and idled, with AsyncTask
 * work run inline, and reads rows from the recycler by position. The text file is never listed,
 * and the expected order follows the third argument to file, smallest first.
 */
package com.lorberen.statusdownloader;

import static com.lorberen.statusdownloader.TestFiles.blockSavedDir;
import static com.lorberen.statusdownloader.TestFiles.file;
import static com.lorberen.statusdownloader.TestFiles.idle;
import static com.lorberen.statusdownloader.TestFiles.loaded;
import static com.lorberen.statusdownloader.TestFiles.onWorker;
import static com.lorberen.statusdownloader.TestFiles.pull;
import static com.lorberen.statusdownloader.TestFiles.savedDir;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;

import panorama.photolab.model.PanoramaModelSaved;

@RunWith(RobolectricTestRunner.class)
public class SavedStatusesTest {
    /**
     * Set up by savedFolder before each test; withoutASavedFolderTheListIsEmpty replaces it with a
     * fresh activity.
     */
    private PanoramaSavedStories saved;
    private RecyclerView recycler;

    @Before
    public void savedFolder() throws Exception {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        file(savedDir(), "x.jpg", 1);
        file(savedDir(), "y.mp4", 2);
        file(savedDir(), "z.png", 3);
        file(savedDir(), "notes.txt", 0.5);
        saved = Robolectric.setupActivity(PanoramaSavedStories.class);
        idle();
        recycler = (RecyclerView) saved.findViewById(R.id.recyclerViewStatus);
    }

    private View row(int position, int id) {
        return recycler.getChildAt(position).findViewById(id);
    }

    /**
     * Taps a row and returns the names in the model_saved extra of the intent it started, which
     * holds the whole list and not just that row.
     */
    private ArrayList<String> openedNames(int position) {
        row(position, R.id.main).performClick();
        Intent details = shadowOf(saved).getNextStartedActivity();
        ArrayList<String> names = new ArrayList<>();
        for (PanoramaModelSaved model : (ArrayList<PanoramaModelSaved>) details.getSerializableExtra("model_saved")) {
            names.add(model.fileName);
        }
        return names;
    }

    private void refresh() throws Exception {
        pull(saved.findViewById(R.id.swipeToRefresh));
        idle();
    }

    /**
     * Lets one second of main-looper time pass; the tests do this after each share before tapping
     * another share button.
     */
    private static void waitOutShareGuard() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void savedListIsNewestFirstWithShareButtonsAndRefreshes() throws Exception {
        assertNotNull(loaded((ImageView) row(0, R.id.imgStatus)));
        assertEquals("[x.jpg, y.mp4, z.png]", openedNames(0).toString());
        assertEquals(View.VISIBLE, row(0, R.id.imgDownloadShare).getVisibility());
        assertEquals(View.VISIBLE, row(0, R.id.imgShareSavedWhatsApp).getVisibility());

        // w.jpg is newer than every other file, so after a refresh it heads the list.
        file(savedDir(), "w.jpg", 0.1);
        refresh();
        assertEquals("[w.jpg, x.jpg, y.mp4, z.png]", openedNames(0).toString());

        saved.findViewById(R.id.back).performClick();
        assertTrue(saved.isFinishing());
    }

    @Test
    public void refreshFillsTheRowsOnTheMainThreadOnly() throws Exception {
        ArrayList<Runnable> background = new ArrayList<>();
        // The worker's runnables are now held back until onWorker runs them.
        ShadowPausedAsyncTask.overrideExecutor(background::add);
        file(savedDir(), "w.jpg", 0.1);
        pull(saved.findViewById(R.id.swipeToRefresh));
        // The rows change only once the worker's result reaches the main thread.
        onWorker(background);
        // Once the worker has run but before the main looper has, the adapter reports no rows at
        // all; idling then fills in all four files.
        assertEquals(0, recycler.getAdapter().getItemCount());
        idle();
        assertEquals(4, recycler.getAdapter().getItemCount());
    }

    @Test
    public void withoutASavedFolderTheListIsEmpty() throws Exception {
        blockSavedDir();
        saved = Robolectric.setupActivity(PanoramaSavedStories.class);
        refresh();
        assertEquals(0, ((RecyclerView) saved.findViewById(R.id.recyclerViewStatus)).getAdapter().getItemCount());
    }

    @Test
    public void deleteModeShowsAndHidesTheRowDeleteButtons() {
        // The first tap enters delete mode, turning the toolbar icon to the abort drawable and
        // showing the row delete buttons; the second tap reverses both.
        ImageView delete = (ImageView) saved.findViewById(R.id.delete);
        delete.performClick();
        idle();
        assertEquals(R.drawable.ic_menu_delete_abort, shadowOf(delete.getDrawable()).getCreatedFromResId());
        assertEquals(View.VISIBLE, row(2, R.id.imgDeleteSavedStatus).getVisibility());

        delete.performClick();
        idle();
        assertEquals(R.drawable.ic_menu_delete, shadowOf(delete.getDrawable()).getCreatedFromResId());
        assertEquals(View.GONE, row(2, R.id.imgDeleteSavedStatus).getVisibility());
    }

    @Test
    public void deleteRemovesTheFileAndTheRowButAFailedDeleteKeepsIt() throws Exception {
        saved.findViewById(R.id.delete).performClick();
        idle();
        // Row 1 is y.mp4; deleting it removes the file and leaves x.jpg and z.png.
        row(1, R.id.imgDeleteSavedStatus).performClick();
        idle();
        assertEquals("Status deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(savedDir(), "y.mp4").exists());
        assertEquals("[x.jpg, z.png]", openedNames(0).toString());

        // A folder named like an image is listed but cannot be deleted while it holds a file.
        file(new File(savedDir(), "album.jpg"), "inside.jpg", 0);
        // After the refresh the folder album.jpg is row 0 and the list has three rows, which stays
        // so after the failed delete.
        refresh();
        row(0, R.id.imgDeleteSavedStatus).performClick();
        idle();
        assertEquals("Failed to delete", ShadowToast.getTextOfLatestToast());
        assertEquals(3, recycler.getAdapter().getItemCount());
    }

    @Test
    public void shareOpensAChooserAndShareToWhatsAppTargetsItsPackage() {
        // Row 1 is y.mp4, shared through a chooser around an ACTION_SEND with a video type and the
        // file URI.
        row(1, R.id.imgDownloadShare).performClick();
        Intent chooser = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("video/*", send.getType());
        assertEquals(Uri.fromFile(new File(savedDir(), "y.mp4")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        waitOutShareGuard();

        // Row 0 is x.jpg; the WhatsApp button sends it straight to that package, without a
        // chooser.
        row(0, R.id.imgShareSavedWhatsApp).performClick();
        Intent whatsApp = shadowOf(saved).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, whatsApp.getAction());
        assertEquals("com.whatsapp", whatsApp.getPackage());
        assertEquals("image/*", whatsApp.getType());
        assertEquals(Uri.fromFile(new File(savedDir(), "x.jpg")), whatsApp.getParcelableExtra(Intent.EXTRA_STREAM));
        waitOutShareGuard();

        // Robolectric now checks that a started intent resolves to an installed activity, and with
        // no WhatsApp present the same tap ends in the install toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        row(0, R.id.imgShareSavedWhatsApp).performClick();
        assertEquals("Install WhatsApp first", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void savedDetailsSharesThePageOnScreenAndPagesWithTheTapZones() throws Exception {
        // Building PanoramaSavedDetails from the very intent the row tap produced gives it the
        // same extras the list passed.
        row(0, R.id.main).performClick();
        Intent intent = shadowOf(saved).getNextStartedActivity();
        assertEquals(PanoramaSavedDetails.class.getName(), intent.getComponent().getClassName());
        PanoramaSavedDetails details = Robolectric.buildActivity(PanoramaSavedDetails.class, intent).setup().get();
        idle();
        ViewPager pager = (ViewPager) details.findViewById(R.id.pagerStatus);

        View first = details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerStatus + ":0").getView();
        assertNotNull(loaded((ImageView) first.findViewById(R.id.imgStatus)));
        first.findViewById(R.id.clickRight).performClick();
        idle();
        assertEquals(1, pager.getCurrentItem());
        details.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.pagerStatus + ":1")
                .getView().findViewById(R.id.clickLeft).performClick();
        idle();
        assertEquals(0, pager.getCurrentItem());

        // The floating button on this screen shares rather than saves, and it shares the page now
        // on screen, x.jpg at position 0.
        details.findViewById(R.id.fabDownloadStatus).performClick();
        Intent chooser = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Uri.fromFile(new File(savedDir(), "x.jpg")), send.getParcelableExtra(Intent.EXTRA_STREAM));
        waitOutShareGuard();
    }
}
