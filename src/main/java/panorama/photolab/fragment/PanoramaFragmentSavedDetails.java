/*
 * Builds one pager page for a saved file passed in the arguments. An image is loaded at once. A
 * video only gets its file and starts when the pager calls fragmentBecameVisible, and it pauses
 * again on fragmentBecameHide. An interstitial ad is requested when an image page becomes visible,
 * or once a video is prepared. onPause and onResume pause and restart only playback that the
 * lifecycle interrupted, and the two tap zones ask the hosting PanoramaSavedDetails to change
 * page.
 */
package panorama.photolab.fragment;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.lorberen.statusdownloader.PanoramaSavedDetails;
import com.lorberen.statusdownloader.R;

import java.io.File;

import panorama.photolab.model.PanoramaModelSaved;
import panorama.photolab.utility.PanoramaFragmentInterfaceDetails;
import panorama.photolab.utility.PanoramaUtility;

/**
 * Shows one saved status as an image or a video on the same page layout as the status details;
 * playback starts only when the fragment becomes visible.
 */
public class PanoramaFragmentSavedDetails extends PanoramaBaseFragment implements PanoramaFragmentInterfaceDetails {
    /**
     * Argument key under which newInstance stores the model and onCreateView reads it back.
     */
    public static String EXTRA_MODEL_SAVED="model";
    private PanoramaModelSaved modelSaved;
    private ImageView imgStatus;
    private VideoView video_view;
    /**
     * Set only by onPause when it stopped a running video, and cleared by onResume after
     * restarting it.
     */
    private boolean pauseWhilePlaying = false;

    /**
     * The model travels as a Serializable argument, so a page rebuilt by the fragment manager gets
     * the same file back.
     */
    public static PanoramaFragmentSavedDetails newInstance(PanoramaModelSaved saved)
    {
        Bundle bundle=new Bundle();
        bundle.putSerializable(EXTRA_MODEL_SAVED,saved);
        PanoramaFragmentSavedDetails fragmentSaved=new PanoramaFragmentSavedDetails();
        fragmentSaved.setArguments(bundle);
        return fragmentSaved;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.panorama_status_fragment_status_details,container,false);
        modelSaved = (PanoramaModelSaved) getArguments().getSerializable(EXTRA_MODEL_SAVED);
        imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
        video_view = (VideoView) view.findViewById(R.id.video_view);
        // Both views start hidden and exactly one is shown; the visibility of the video view later
        // decides which branch fragmentBecameVisible takes.
        imgStatus.setVisibility(View.GONE);
        video_view.setVisibility(View.GONE);
        if(modelSaved.fileType== PanoramaUtility.FILE_TYPE_IMAGE)
        {
            imgStatus.setVisibility(View.VISIBLE);
            // Glide's disk cache is skipped for this file.
            Glide.with(getActivity()).load(Uri.fromFile(new File(modelSaved.filePath))).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgStatus);
        }
        else
            video_view.setVisibility(View.VISIBLE);

        // The casts in these listeners throw if the fragment is hosted by any activity other than
        // PanoramaSavedDetails.
        view.findViewById(R.id.clickRight).setOnClickListener(new NextClickListener());
        view.findViewById(R.id.clickLeft).setOnClickListener(new PreviousClickListener());
        return view;
    }

    @Override
    public void fragmentBecameVisible() {
        // A null view means onCreateView has not run yet; an image page skips straight to the ad
        // request, while a video page requests it only once prepared.
        if(video_view!=null && video_view.getVisibility()== View.VISIBLE){
            video_view.setVideoURI(Uri.fromFile(new File(modelSaved.filePath)));
            video_view.setOnPreparedListener(new StartWhenPrepared());
        }
        else
        {
            PanoramaUtility.loadInterstialAds(getActivity());
        }
    }

    class NextClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
           ((PanoramaSavedDetails)getActivity()).changeNextTabIfAvailable();
        }
    }

    class PreviousClickListener implements View.OnClickListener
    {
        @Override
        public void onClick(View view) {
           ((PanoramaSavedDetails)getActivity()).changePreviousTabIfAvailable();
        }
    }

    @Override
    public void fragmentBecameHide() {
        if(video_view!=null && video_view.isPlaying())
            video_view.pause();
    }

    class StartWhenPrepared implements MediaPlayer.OnPreparedListener
    {
        @Override
        public void onPrepared(MediaPlayer arg0)
        {
            video_view.start();
            PanoramaUtility.loadInterstialAds(getActivity());
        }
    }

    @Override
    public void onPause() {
        // Only playback cut off by the lifecycle is restarted in onResume.
        if(video_view.getVisibility() == View.VISIBLE && video_view.isPlaying()) {
            video_view.pause();
            pauseWhilePlaying = true;
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(video_view.getVisibility()== View.VISIBLE && pauseWhilePlaying){
            video_view.start();
            pauseWhilePlaying = false;
        }
        super.onResume();
    }
}
