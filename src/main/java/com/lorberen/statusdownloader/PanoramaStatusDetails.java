/*
 * Shows a full-screen, swipeable pager of status items, starting at a given item, with one button
 * that either saves the current item's file or shares it. The list, start index and status code
 * come from the launching intent, or from saved state when the activity is re-created, and
 * onSaveInstanceState writes the same three keys back. The adapter builds one details fragment per
 * list entry. On each page change the activity tells the newly shown fragment it became visible
 * and tells its two neighbours they were hidden. The shared position field tracks the selected
 * page, so the button always acts on the item on screen.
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
import panorama.photolab.fragment.PanoramaFragmentStatusDetails;
import panorama.photolab.model.PanoramaModelStatus;
import panorama.photolab.utility.PanoramaFragmentInterfaceDetails;
import panorama.photolab.utility.PanoramaRotateDownTransformer;
import panorama.photolab.utility.PanoramaUtility;

public class PanoramaStatusDetails extends PanoramaBaseActivity {

    /**
     * Keys used both as intent extras and as saved-state keys; onCreate reads the same three that
     * onSaveInstanceState writes.
     */
    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_LIST_MODEL_STATUS = "model_status";
    private ViewPager pagerStatus;
    private ArrayList<PanoramaModelStatus> listModels;
    private ImageView fabDownloadStatus;
    /**
     * Mode code, read with a default of STATUS_WHATSAPP when absent, which selects the download icon
     * and copy action; any other value selects the share icon and share action.
     */
    private int status;
    /**
     * Index of the page on screen; onPageSelected updates it and it is saved across re-creation.
     */
    private int position = 0;
    private Toolbar toolbar;
    /**
     * Decides whether the starting page gets an explicit fragmentBecameVisible call after layout;
     * it is cleared when the starting item's fileType is anything other than FILE_TYPE_VIDEO.
     */
    boolean isPlayingStart = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swapping the force-not-fullscreen flag for the fullscreen flag hides the status bar on
        // this screen.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.panorama_status_details);
        loadAds((FrameLayout)findViewById(R.id.layoutAdContainerHome), getString(R.string.banner_ad_unit_id));
        // Saved state wins over the intent, so after re-creation the user stays on the page they
        // had swiped to rather than the one first passed in.
        if (savedInstanceState != null) {
            listModels = (ArrayList<PanoramaModelStatus>) savedInstanceState.getSerializable(EXTRA_LIST_MODEL_STATUS);
            position = savedInstanceState.getInt(EXTRA_POSITION, 0);
            status = savedInstanceState.getInt(EXTRA_STATUS, PanoramaUtility.STATUS_WHATSAPP);
        } else {
            listModels = (ArrayList<PanoramaModelStatus>) getIntent().getSerializableExtra(EXTRA_LIST_MODEL_STATUS);
            position = getIntent().getIntExtra(EXTRA_POSITION, 0);
            status = getIntent().getIntExtra(EXTRA_STATUS, PanoramaUtility.STATUS_WHATSAPP);
        }
        PanoramaUtility.loadInterstialAds(this);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pagerStatus = (ViewPager) findViewById(R.id.pagerStatus);
        fabDownloadStatus = (ImageView) findViewById(R.id.fabDownloadStatus);
        // STATUS_WHATSAPP means the item can be downloaded, otherwise it is shared
        if (status == PanoramaUtility.STATUS_WHATSAPP) {
            fabDownloadStatus.setImageResource(R.drawable.download_big_select);
        } else {
            fabDownloadStatus.setImageResource(R.drawable.share_big_select);
        }

        try {
            final PanoramaModelStatus modelStatus = listModels.get(position);
            if (modelStatus.fileType != PanoramaUtility.FILE_TYPE_VIDEO)
                isPlayingStart = false;

            final MyPagerAdapterStatus myPagerAdapterStatus = new MyPagerAdapterStatus(getSupportFragmentManager());
            pagerStatus.setAdapter(myPagerAdapterStatus);
            pagerStatus.setCurrentItem(position);
            // Posted so it runs after the pager has attached its pages. The page-change listener
            // is only added further down, so it never hears about the starting page, and this call
            // stands in for that first onPageSelected.
            pagerStatus.post(new Runnable() {
                @Override
                public void run() {
                    if (isPlayingStart) {
                        PanoramaFragmentInterfaceDetails fragment = (PanoramaFragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                        if (fragment != null) {
                            fragment.fragmentBecameVisible();
                        }
                    }
                }
            });
            try {
                // TransformerItem only carries the class here; newInstance builds the transformer
                // reflectively, and any failure is logged, leaving the pager with its default
                // paging.
                pagerStatus.setPageTransformer(true, new TransformerItem(PanoramaRotateDownTransformer.class).clazz.newInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
            fabDownloadStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the shared position at click time, so the action applies to the page
                    // currently shown, not the starting one.
                    PanoramaModelStatus modelStatus = listModels.get(position);
                    if (status == PanoramaUtility.STATUS_WHATSAPP) {
                        copyTask(modelStatus);
                    } else {
                        PanoramaUtility.shareVideoAndImage(PanoramaStatusDetails.this,modelStatus.filePath);
                    }
                }
            });
            pagerStatus.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    // The parameter shadows the field, so the field is written through the
                    // outer-class reference.
                    PanoramaStatusDetails.this.position = position;
                    PanoramaFragmentInterfaceDetails fragment = (PanoramaFragmentInterfaceDetails) myPagerAdapterStatus.instantiateItem(pagerStatus, position);
                    if (fragment != null) {
                        fragment.fragmentBecameVisible();
                    }
                    // Only neighbours inside the list are touched. For example, with 4 items and
                    // page 3 selected there is no next page, and on page 0 there is no previous
                    // page, so instantiateItem is never asked for an index outside the list.
                    if (pagerStatus.getCurrentItem() < listModels.size() - 1) {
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
        // Resets the interstitial counter held in PanoramaUtility each time this screen is
        // destroyed.
        PanoramaUtility.interstialAdsCounter = 0;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The whole list is stored as a Serializable, so its PanoramaModelStatus items are
        // serialized with it.
        outState.putSerializable(EXTRA_LIST_MODEL_STATUS, listModels);
        outState.putInt(EXTRA_POSITION, position);
        outState.putInt(EXTRA_STATUS, status);
        super.onSaveInstanceState(outState);
    }

    /**
     * Moves one page forward unless the last item is showing; with 5 items, page 4 stays put.
     */
    public void changeNextTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() < listModels.size()-1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() + 1);
            }
        }
    }

    /**
     * Moves one page back unless page 0 is showing.
     */
    public void changePreviousTabIfAvailable() {
        if (pagerStatus != null) {
            if (pagerStatus.getCurrentItem() >= 1) {
                pagerStatus.setCurrentItem(pagerStatus.getCurrentItem() - 1);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Makes the toolbar's up arrow act like Back.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Skips the copy when a file with this name already exists in the saved directory. Otherwise
     * it copies the file on a background thread behind a non-cancelable progress dialog, then
     * shows a toast with the result.
     */
    private void copyTask(final PanoramaModelStatus modelStatus) {
        Log.d("myFilName",modelStatus.toString());
        if (PanoramaUtility.isFileExistInSavedDire(modelStatus.fileName)) {
            PanoramaUtility.showToast(getApplicationContext(), "Already downloaded");
        } else {
            new AsyncTask<Void, Void, Boolean>() {
                private AlertDialog dialog;

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    dialog = new PanoramaSpotsDialog(PanoramaStatusDetails.this, "Downloading");
                    dialog.setCancelable(false);
                    dialog.show();
                }

                @Override
                protected Boolean doInBackground(Void... voids) {
                    // Runs off the main thread; the returned Boolean decides which toast
                    // onPostExecute shows.
                    return PanoramaUtility.copyFileInSavedDir(modelStatus.filePath);
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    super.onPostExecute(aBoolean);
                    // The toast appears at once, but the dialog stays up for one more second
                    // before the delayed runnable dismisses it.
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
                        // Dismisses only a dialog that is still on screen.
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }.execute();
        }
    }

    /**
     * FragmentPagerAdapter keeps created fragments in the FragmentManager, so getItem runs only
     * for pages whose fragment does not exist yet. The page count follows listModels.
     */
    private class MyPagerAdapterStatus extends FragmentPagerAdapter {
        MyPagerAdapterStatus(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return PanoramaFragmentStatusDetails.newInstance(listModels.get(position));
        }

        @Override
        public int getCount() {
            return listModels.size();
        }
    }

    /**
     * Pairs a page-transformer class with its simple name as display text; only clazz is read in
     * this activity.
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

}
