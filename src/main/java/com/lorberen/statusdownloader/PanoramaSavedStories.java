/*
 * Lists image and video files from a fixed Pictures/Status Downloader folder on external storage
 * in a RecyclerView, newest first, and lets the user toggle a delete mode in the adapter. onCreate
 * builds the first list on the main thread with the static getListFile, filling the list field
 * that is handed to the adapter. Pull-to-refresh empties that list and runs RefreshTask, which
 * gathers entries through PanoramaUtility.getListFile1 in the background. The task then moves them
 * into the same list on the main thread and notifies the adapter.
 */
package com.lorberen.statusdownloader;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import panorama.photolab.adapter.PanoramaSaveAdapter;
import panorama.photolab.model.PanoramaModelSaved;
import panorama.photolab.utility.PanoramaMyLinearLayoutManager;
import panorama.photolab.utility.PanoramaUtility;

public class PanoramaSavedStories extends Activity {
    private RecyclerView recyclerViewStatus;
    private LinearLayout layoutEmpty;
    private SwipeRefreshLayout swipeToRefresh;
    /**
     * Handed to the adapter at creation; getListFile and RefreshTask refill this same object in
     * place.
     */
    ArrayList<PanoramaModelSaved> list = new ArrayList<>();
    /**
     * Set to STATUS_SAVED and reassigned nowhere here, so onCreate takes the non-WhatsApp branch
     * of getListFile.
     */
    private int status = PanoramaUtility.STATUS_SAVED;
    private PanoramaSaveAdapter adapterSaved;
    public static String EXTRA_STATUS = "status_a";
    /**
     * Static, so it is shared by every instance and overwritten on each getListFile call.
     */
    static File fileDirectory;
    MenuItem menuDelete;
    Context con;
    ImageView back,delete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panorama_status_saved_stories);
        con = this;

        back = (ImageView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                onBackPressed();
            }
        });
        delete = (ImageView) findViewById(R.id.delete);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                toggleDeleteMode();
            }
        });

        recyclerViewStatus = (RecyclerView) findViewById(R.id.recyclerViewStatus);
        layoutEmpty = (LinearLayout) findViewById(R.id.layoutEmpty);
        swipeToRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        // getListFile reads the folder synchronously here, before the adapter is attached.
        adapterSaved = new PanoramaSaveAdapter(this, getListFile(status, list), status);
        recyclerViewStatus.setLayoutManager(new PanoramaMyLinearLayoutManager(this));
        recyclerViewStatus.setAdapter(adapterSaved);
        swipeToRefresh.setOnRefreshListener(new RefreshListener());

        findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(PanoramaUtility.getClickableBG(con));
        findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppListener());
    }

    /**
     * Clears the given list, refills it from the saved folder and returns that same list object.
     */
    public static ArrayList<PanoramaModelSaved> getListFile(int status, ArrayList<PanoramaModelSaved> list) {
        list.clear();
        fileDirectory = getSavedDir();
        // getSavedDir returns null when the folder cannot be created; the list then stays empty.
        if (fileDirectory != null && fileDirectory.exists() && fileDirectory.isDirectory()) {
            ArrayList<File> listFilesArray = new ArrayList<>();
            if (status == PanoramaUtility.STATUS_WHATSAPP) {
                final long currentMillis = System.currentTimeMillis();
                // keep only files modified within the last 24 hours
                ArrayList<File> listModiAsList = new ArrayList<>(Arrays.asList(fileDirectory.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File file) {
                        // DAY_IN_MILLIS is 24 h; a file last modified 25 hours ago is left out.
                        return ((currentMillis - file.lastModified()) <= DateUtils.DAY_IN_MILLIS);
                    }
                })));
                File[] savedFiles = getSavedDir().listFiles();
                ArrayList<File> equalFile = new ArrayList<>();
                // Matching is by file name only, with a nested loop over both arrays.
                for (File fileLastModi : listModiAsList) {
                    for (File fileSaved : savedFiles) {
                        if (fileLastModi.getName().equals(fileSaved.getName())) {
                            equalFile.add(fileLastModi);
                        }
                    }
                }
                listModiAsList.removeAll(equalFile);
                listFilesArray.addAll(listModiAsList);
            } else {
                listFilesArray.addAll(Arrays.asList(fileDirectory.listFiles()));
            }
            // LASTMODIFIED_REVERSE puts the newest file first; files last modified at t=100 and
            // t=200 come out as 200, then 100.
            Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listFilesArray) {

                // Type comes only from the file-name extension; files neither image nor video are
                // skipped.
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new PanoramaModelSaved(PanoramaUtility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new PanoramaModelSaved(PanoramaUtility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }
            }
            return list;
        } else {

            return list;
        }
    }
    /**
     * Flips the adapter's delete mode and swaps the icon to match: the abort icon while deleting,
     * the plain delete icon otherwise.
     */
    private void toggleDeleteMode() {

        if (delete != null) {
            if (adapterSaved.isDeleteMode()) {
                adapterSaved.setDeleteMode(false);
                delete.setImageResource(R.drawable.ic_menu_delete);
            } else {
                adapterSaved.setDeleteMode(true);
                delete.setImageResource(R.drawable.ic_menu_delete_abort);
            }
        }
    }

    /**
     * guessContentTypeFromName looks only at the name's extension; a.jpg gives image/jpeg, while a
     * name with no known extension gives null and counts as neither image nor video.
     */
    public static boolean isImageFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("image");
    }

    public static boolean isVideoFile(String path) {
        String mimeType = URLConnection.guessContentTypeFromName(path);
        return mimeType != null && mimeType.startsWith("video");
    }

    @Nullable
    public static File getSavedDir() throws NullPointerException {
        File filePath = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Status Downloader" + File.separator);
        if (!filePath.exists() && !filePath.isDirectory()) {
            if (!filePath.mkdirs()) {
                return null;
            }
        }
        return filePath;
    }
    /**
     * Only builds the path; it neither checks for the folder nor creates it.
     */
    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator + "Media" + File.separator + ".Statuses");
    }

    /**
     * Puts menuDelete back to the plain delete icon when the adapter reports its list was cleared;
     * it does nothing while menuDelete is null.
     */
    class DeleteListener implements PanoramaSaveAdapter.Listener {

        @Override
        public void onListClearListener() {

            if (menuDelete != null) {
                menuDelete.setIcon(R.drawable.ic_menu_delete);
            }
        }

    }

    class RefreshTask extends AsyncTask<Void, Void, Void> {
        ArrayList<PanoramaModelSaved> fresh = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                // Runs off the main thread into a list of its own; any error is logged and what
                // was found is shown.
                PanoramaUtility.getListFile1(status, fresh);
                // For WhatsApp status, entries whose file name is already in the saved folder are
                // flagged isDownloaded.
                if (status == PanoramaUtility.STATUS_WHATSAPP) {
                    for (PanoramaModelSaved modelStatus : fresh) {
                        if (PanoramaUtility.isFileExistInSavedDire(new File(modelStatus.filePath).getName())) {
                            modelStatus.isDownloaded = true;
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The adapter's list changes here, on the main thread, and the adapter is told at once.
            list.clear();
            list.addAll(fresh);
            adapterSaved.notifyDataSetChanged();
            // The empty layout is shown only here; getFileList hides it again before each refresh.
            if (list.isEmpty()) {
                layoutEmpty.setVisibility(View.VISIBLE);
            }
            swipeToRefresh.setRefreshing(false);
        }
    }

    class OpenWhatsAppListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            PanoramaUtility.openWhatsApp(con);
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener {
        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    /**
     * Empties the list and notifies the adapter at once, so old items vanish while the task runs;
     * onPostExecute turns the spinner off.
     */
    private void getFileList() {
        layoutEmpty.setVisibility(View.GONE);
        swipeToRefresh.setRefreshing(true);
        list.clear();
        adapterSaved.notifyDataSetChanged();
        new RefreshTask().execute();

    }

}
