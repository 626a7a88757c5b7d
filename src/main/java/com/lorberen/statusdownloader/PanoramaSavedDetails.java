/*
 * Shows a list of saved status files full screen in a ViewPager, one fragment per entry, starting
 * at a given index. The list, index and status come from the launching intent or, after
 * recreation, from the saved bundle, which onSaveInstanceState writes back under the same keys. A
 * page-change listener keeps the position field in step with the pager. It also tells the selected
 * fragment it became visible and its neighbours that they became hidden. The action button reads
 * that position to decide which file to copy or share. copyTask copies on an AsyncTask while a
 * dialog that cannot be cancelled stays on screen.
 */
package com.lorberen.statusdownloader;

import android.app.AlertDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;

import panorama.photolab.custom.PanoramaSpotsDialog;
import panorama.photolab.fragment.PanoramaFragmentSavedDetails;
import panorama.photolab.model.PanoramaModelSaved;
import panorama.photolab.utility.PanoramaFragmentInterfaceDetails;
import panorama.photolab.utility.PanoramaRotateDownTransformer;
import panorama.photolab.utility.PanoramaUtility;

/**
 * Full-screen pager over saved statuses; STATUS_WHATSAPP shows a download button, any other value
 * a share button.
 */
public class PanoramaSavedDetails extends PanoramaBaseActivity {
    /**
     * Keys for the start index and the serialized list, used for both intent extras and the
     * saved-instance bundle.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_LIST_MODEL_STATUS = "model_saved";
    public static final String EXTRA_STATUS = "saved";
    private Toolbar toolbar;
    private ViewPager pagerStatus;
    private ImageView fabDownloadStatus;
    /**
     * Index of the page shown; onPageSelected writes it, and the action button and
     * onSaveInstanceState read it.
     */
    private int position = 0;
    private ArrayList<PanoramaModelSaved> listModels;
    private int status;
    /**
     * Stays true only when the first entry is a video, and only then is the first page told it
     * became visible.
     */
    boolean isPlayingStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Clearing the force-not-fullscreen flag before setting FLAG_FULLSCREEN lets the window
        // hide the status bar.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.panorama_status_details);
        loadAds((FrameLayout) findViewById(R.id.layoutAdContainerHome), getString(R.string.banner_ad_unit_id));
        // Restored state wins over the intent so the list and current page survive recreation;
        // status defaults to STATUS_WHATSAPP in both paths.
        if (savedInstanceState != null) {
            // Unchecked cast: the bundle must hold an ArrayList of PanoramaModelSaved under this
            // key.
            listModels = (ArrayList<PanoramaModelSaved>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            status = savedInstanceState.getInt("status", PanoramaUtility.STATUS_WHATSAPP);
        } else {
            listModels = (ArrayList<PanoramaModelSaved>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra("status", PanoramaUtility.STATUS_WHATSAPP);
        }
        PanoramaUtility.loadInterstialAds(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // An empty title leaves only the up arrow on the toolbar.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pagerStatus = (ViewPager) findViewById(R.id.pagerStatus);
        fabDownloadStatus = (ImageView) findViewById(R.id.fabDownloadStatus);
        if (status == PanoramaUtility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);
        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
        }
        try {
            // Reads the starting item first so an out-of-range position fails before the adapter
            // is built; FILE_TYPE_VIDEO is the video type set by the saved-stories list.
            PanoramaModelSaved modelStatus = listModels.get(position);
            if (modelStatus.fileType != PanoramaUtility.FILE_TYPE_VIDEO) {
                isPlayingStart = false;
            }
            // FragmentPagerAdapter looks up fragments already added to the FragmentManager, so the
            // instantiateItem calls below return the existing fragment for a page once it has been
            // created.
            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);
            // The page-change listener is attached further down, so it hears nothing for this
            // first selection; the posted Runnable handles the first page instead.
            pagerStatus.setCurrentItem(position);

            // Posting defers the work until after the current main-thread message, when the pager
            // has had a chance to add the start page's fragment.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        PanoramaFragmentInterfaceDetails fragmentToShow = (PanoramaFragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                        if (fragmentToShow != null) {
                            fragmentToShow.fragmentBecameVisible();
                        }
                    }
                }
            });
            try {
                // The transformer is made by reflection from its class; if that throws, the trace
                // is printed, the pager keeps its default transition and setup goes on.
                pagerStatus.setPageTransformer(true, new TransformerItem(PanoramaRotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }

            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position follows onPageSelected, so the button acts on the page now on
                    // screen.
                    PanoramaModelSaved modelStatus = listModels.get(position);
                    if (status == PanoramaUtility.STATUS_WHATSAPP) {
                        copyTask(modelStatus);
                    } else {
                        PanoramaUtility.shareVideoAndImage(PanoramaSavedDetails.this, modelStatus.filePath);
                    }
                }
            });

            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The parameter shadows the field, hence the qualified name when storing the
                    // new index.
                    PanoramaSavedDetails.this.position = position;
                    PanoramaFragmentInterfaceDetails fragmentToShow = (PanoramaFragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                    if (fragmentToShow != null) {
                        fragmentToShow.fragmentBecameVisible();
                    }

                    // The bounds checks keep neighbours within 0..size-1; with 3 entries and page
                    // 2 selected only page 1 is hidden, and on page 0 only page 1 is hidden.
                    if (pagerStatus.getCurrentItem() < (listModels.size() - 1)) {
                        PanoramaFragmentInterfaceDetails fragmentNext = (PanoramaFragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position + 1);
                        if (fragmentNext != null) {
                            fragmentNext.fragmentBecameHide();
                        }
                    }
                    if (pagerStatus.getCurrentItem() > 0) {
                        PanoramaFragmentInterfaceDetails fragmentPrevious = (PanoramaFragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position - 1);
                        if (fragmentPrevious != null) {
                            fragmentPrevious.fragmentBecameHide();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });


        } catch (ArrayIndexOutOfBoundsException e) {
            e.printStackTrace();
            // After this failure the user sees a toast and the activity closes.
            showToast("Something went wrong try again");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Resets the interstitial counter held as a static in PanoramaUtility when this screen is
        // destroyed.
        PanoramaUtility.interstialAdsCounter = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same three values onCreate reads back, under the same keys.
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt(EXTRA_POSITION, position);
        outState.putInt("status", status);
        super.onSaveInstanceState(outState);
    }


    /**
     * Moves forward one page unless the last is shown; the pager then fires onPageSelected, which
     * updates position.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus != null && pagerStatus.getCurrentItem() < listModels.size() - 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
        }
    }

    /**
     * Moves back one page unless page 0 is shown, with the same onPageSelected follow-up.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null && pagerStatus.getCurrentItem() >= 1) {
            pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
        }
    }

    /**
     * Each page wraps one list entry in a PanoramaFragmentSavedDetails, and getCount reads
     * listModels.size() directly, so the page count follows the list.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {

        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PanoramaFragmentSavedDetails.newInstance(listModels.get(position));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // The up arrow acts like back, and the event still goes on to the superclass.
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }
    /**
     * Pairs a transformer class with its simple name as a title; onCreate reads only clazz.
     */
    private static final class TransformerItem {
        final Class<? extends ViewPager.PageTransformer> clazz;
        final String title;

        public TransformerItem(Class<? extends ViewPager.PageTransformer> clazz) {
            this.clazz = clazz;
            title = clazz.getSimpleName();
        }

        @Override
        public String toString() {
            return title;
        }
    }
    /**
     * If PanoramaUtility.isFileExistInSavedDire reports the name as present, only a toast is shown
     * and no task starts.
     */
    private void copyTask(final PanoramaModelSaved modelStatus) {
        Log.d("myFilName", modelStatus.toString());
        if (PanoramaUtility.isFileExistInSavedDire(modelStatus.fileName)) {
            PanoramaUtility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new PanoramaSpotsDialog(PanoramaSavedDetails.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs on AsyncTask's background thread; its Boolean result reaches
                    // onPostExecute on the main thread.
                    return PanoramaUtility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The dialog stays up one more second before DismissDialogRunnable closes it;
                    // the isShowing check skips a dialog already gone.
                    new Handler().postDelayed(new DismissDialogRunnable(), 1000);
                    if (aBoolean) {
                        PanoramaUtility.showToast(getApplicationContext(), "Status saved");
                    } else {
                        PanoramaUtility.showToast(getApplicationContext(), "Failed to save");
                    }
                }

                class DismissDialogRunnable implements Runnable {
                    @Override
                    public void run() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }


}
