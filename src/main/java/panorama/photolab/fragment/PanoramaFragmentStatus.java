package panorama.photolab.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.lorberen.statusdownloader.R;

import java.io.File;
import java.io.FileFilter;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import panorama.photolab.adapter.PanoramaCheckAdapter;
import panorama.photolab.model.PanoramaModelStatus;
import panorama.photolab.utility.PanoramaFragmentInterface;
import panorama.photolab.utility.PanoramaMyLinearLayoutManager;
import panorama.photolab.utility.PanoramaUtility;

/**
 * Lists recent status files for the status code passed in through newInstance; STATUS_WHATSAPP is
 * the only code that picks a source directory and applies filtering.
 */
public class PanoramaFragmentStatus extends PanoramaBaseFragment implements PanoramaFragmentInterface {

    private PanoramaCheckAdapter adapterStatus;
    private View layoutEmpty;
    private RecyclerView recyclerViewStatus;
    /**
     * Static, so it is shared by every instance and keeps the last directory set by getListFile,
     * even when a later call passes another status code.
     */
    static File fileDirectory;
    
    MenuItem menuDelete;
    public static String EXTRA_STATUS="status_a";
    private int status;

    private SwipeRefreshLayout swipeToRefresh;

    public static PanoramaFragmentStatus newInstance(int status)
    {
        Bundle bundle=new Bundle();
        bundle.putInt(EXTRA_STATUS,status);
        PanoramaFragmentStatus fragmentStat=new PanoramaFragmentStatus();
        fragmentStat.setArguments(bundle);
        return fragmentStat;
    }

    /**
     * The adapter's list; the background refresh fills a list of its own and copies it in here on
     * the main thread before notifyDataSetChanged.
     */
    ArrayList<PanoramaModelStatus> list = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.panorama_status_fragment_stat, container, false);
        // Falls back to STATUS_WHATSAPP when the argument is absent; getArguments() itself must not
        // be null, so build instances through newInstance.
        status=getArguments().getInt(EXTRA_STATUS,PanoramaUtility.STATUS_WHATSAPP);
        recyclerViewStatus = (RecyclerView) view.findViewById(R.id.recyclerViewStatus);
        layoutEmpty = view.findViewById(R.id.layoutEmpty);
        swipeToRefresh= (SwipeRefreshLayout) view.findViewById(R.id.swipeToRefresh);
        adapterStatus = new PanoramaCheckAdapter(getContext(),getListFile(status,list),status);
        recyclerViewStatus.setLayoutManager(new PanoramaMyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterStatus);

        swipeToRefresh.setOnRefreshListener(new RefreshListener());

        view.findViewById(R.id.txtBtnOpenWhatsApp).setBackgroundResource(PanoramaUtility.getClickableBG(getActivity()));
        view.findViewById(R.id.txtBtnOpenWhatsApp).setOnClickListener(new OpenWhatsAppListener());


        return view;
    }

    class OpenWhatsAppListener implements View.OnClickListener
    {

        @Override
        public void onClick(View view) {
           PanoramaUtility.openWhatsApp(getActivity());
        }
    }

    class RefreshListener implements SwipeRefreshLayout.OnRefreshListener
    {

        @Override
        public void onRefresh() {
            getFileList();
        }
    }

    /**
     * Fills the list synchronously on the UI thread, then starts RefreshTask, which lists again off
     * the UI thread, sets the download flags and hands the result to the list.
     */
    private void getFileList()
    {
        swipeToRefresh.setRefreshing(true);
        adapterStatus = new PanoramaCheckAdapter(getContext(),getListFile(status,list),status);
        recyclerViewStatus.setLayoutManager(new PanoramaMyLinearLayoutManager(getActivity()));
        recyclerViewStatus.setAdapter(adapterStatus);
        adapterStatus.notifyDataSetChanged();
        swipeToRefresh.setRefreshing(false);
        // Refreshing was already turned off above, so the spinner does not stay visible while this
        // task runs.
        new RefreshTask().execute();
    }

    @Override
    public void fragmentBecameVisible() {

    }



    /**
     * Clears and refills the given list and returns it. It returns null when the directory lookup
     * throws, so the caller must handle null. A status other than STATUS_WHATSAPP yields an empty
     * list.
     */
    public static ArrayList<PanoramaModelStatus> getListFile(int status,ArrayList<PanoramaModelStatus> list) {
        list.clear();
        if (status == PanoramaUtility.STATUS_WHATSAPP) {
            try {
                fileDirectory = getWhatsappStatusDir();
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        // With a status other than STATUS_WHATSAPP this reads fileDirectory from an earlier call; if it
        // was never set this throws NullPointerException.
        if (fileDirectory.exists() && fileDirectory.isDirectory()) {
            final ArrayList<File> listFilesArray = new ArrayList<File>();
            if (status == PanoramaUtility.STATUS_WHATSAPP) {
                // Only statuses from the last 24 hours that have not been saved yet
                final long currentMillis = System.currentTimeMillis();
                // listFiles returns null when the directory cannot be read; nothing is listed then.
                File[] recentFiles = fileDirectory.listFiles(new FileFilter() {
                    @Override
                    public boolean accept(File pathname) {
                        // Keeps files no older than DAY_IN_MILLIS (86,400,000 ms). A file modified
                        // 23 hours ago passes; one modified 25 hours ago is dropped.
                        return currentMillis - pathname.lastModified() <= DateUtils.DAY_IN_MILLIS;
                    }
                });
                final ArrayList<File> listModiAsList = new ArrayList<File>(Arrays.asList(recentFiles == null ? new File[0] : recentFiles));
                // getSavedDir and listFiles can return null; then no saved file hides a status.
                File savedDir = getSavedDir();
                File[] savedFiles = savedDir == null ? null : savedDir.listFiles();
                ArrayList<File> equalFile=new ArrayList<>();

                // Files match on name alone, so a saved copy hides the status file whatever its
                // content. Cost grows with recent files times saved files.
                for(File fileLastModi:listModiAsList){
                    for(File fileSaved:savedFiles == null ? new File[0] : savedFiles){
                        if(fileLastModi.getName().equals(fileSaved.getName())){
                            equalFile.add(fileLastModi);
                        }
                    }
                }

                listModiAsList.removeAll(equalFile);
                listFilesArray.addAll(listModiAsList);
            }
            // Newest first, ordered by last-modified time.
            Collections.sort(listFilesArray, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (File file : listFilesArray) {
                // The type comes from the file extension only; files that are neither image nor
                // video are left out.
                if (isImageFile(file.getAbsolutePath())) {
                    list.add(new PanoramaModelStatus(PanoramaUtility.FILE_TYPE_IMAGE, file.getAbsolutePath(), file.getName()));
                } else if (isVideoFile(file.getAbsolutePath())) {
                    list.add(new PanoramaModelStatus(PanoramaUtility.FILE_TYPE_VIDEO, file.getAbsolutePath(), file.getName()));
                }
            }
            return list;
        }
        return list;
    }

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
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES +
                File.separator + "Status Downloader" + File.separator);
        if (file.exists() || file.isDirectory() || file.mkdirs()) {
        } else {
            file = null;
        }
        return file;

    }

    public static File getWhatsappStatusDir() {
        return new File(Environment.getExternalStorageDirectory() + File.separator + "WhatsApp" + File.separator +
                "Media" + File.separator + ".Statuses");
    }

    /**
     * Fills a list of its own on a worker thread and hands it to the adapter's list on the UI
     * thread.
     */
    class RefreshTask extends AsyncTask<Void,Void,Void>
    {
        ArrayList<PanoramaModelStatus> fresh = new ArrayList<>();

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                getListFile(status,fresh);
                // Only the STATUS_WHATSAPP source gets the isDownloaded flag, checked by file name in
                // the saved directory.
                if (status == PanoramaUtility.STATUS_WHATSAPP)
                {
                    for(PanoramaModelStatus modelStatus:fresh)
                    {

                        if(PanoramaUtility.isFileExistInSavedDire(new File(modelStatus.filePath).getName()))
                            modelStatus.isDownloaded=true;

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
            list.clear();
            list.addAll(fresh);
            adapterStatus.notifyDataSetChanged();
            swipeToRefresh.setRefreshing(false);

        }
    }
}
