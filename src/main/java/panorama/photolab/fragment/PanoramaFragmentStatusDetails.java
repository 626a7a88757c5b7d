/*
 * Shows one status file, passed in as a serialized model, either as an image loaded at once or as
 * a video that gets its source only when the host reports the page visible. The host calls
 * fragmentBecameVisible and fragmentBecameHide as pages change, so playback starts when the page
 * is shown and pauses when it is hidden. Tap areas on the left and right ask the host activity to
 * move between pages. onPause and onResume share the pauseWhilePlaying flag, so only playback that
 * a pause interrupted is restarted.
 */
package panorama.photolab.fragment;

import android.drm.DrmErrorEvent;
import android.drm.DrmManagerClient;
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
import com.lorberen.statusdownloader.PanoramaStatusDetails;
import com.lorberen.statusdownloader.R;

import java.io.File;

import panorama.photolab.model.PanoramaModelStatus;
import panorama.photolab.utility.PanoramaFragmentInterfaceDetails;
import panorama.photolab.utility.PanoramaUtility;

public class PanoramaFragmentStatusDetails extends PanoramaBaseFragment implements PanoramaFragmentInterfaceDetails {
    public static String EXTRA_MODEL_STATUS="model";
    private PanoramaModelStatus modelStatus;
    private ImageView imgStatus;
    private VideoView video_view;
    /**
     * Set only in onPause when the video was playing, and cleared in onResume once playback
     * restarts.
     */
    private boolean pauseWhilePlaying = false;
    private View clickLeft, clickRight;

    public static PanoramaFragmentStatusDetails newInstance(PanoramaModelStatus status)
    {
        Bundle bundle=new Bundle();
        // onCreateView reads this back under the same key and needs getArguments() to be non-null,
        // so instances must be built here.
        bundle.putSerializable(EXTRA_MODEL_STATUS,status);
        PanoramaFragmentStatusDetails fragmentStatus=new PanoramaFragmentStatusDetails();
        fragmentStatus.setArguments(bundle);
        return fragmentStatus;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.panorama_status_fragment_status_details,container,false);
        modelStatus = (PanoramaModelStatus) getArguments().getSerializable(EXTRA_MODEL_STATUS);
        imgStatus = (ImageView) view.findViewById(R.id.imgStatus);
        video_view = (VideoView) view.findViewById(R.id.video_view);
        clickLeft=view.findViewById(R.id.clickLeft);
        clickRight=view.findViewById(R.id.clickRight);
        imgStatus.setVisibility(View.GONE);
        // Both views start hidden so that only the one chosen below is shown.
        video_view.setVisibility(View.GONE);
        // Any fileType other than FILE_TYPE_IMAGE is treated as video.
        if(modelStatus.fileType== PanoramaUtility.FILE_TYPE_IMAGE)
        {
            imgStatus.setVisibility(View.VISIBLE);
            // DiskCacheStrategy.NONE stops Glide from writing a disk copy, so the image is decoded
            // from its file path on each load.
            Glide.with(getActivity()).load(Uri.fromFile(new File(modelStatus.filePath))).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgStatus);
        }
        else
            video_view.setVisibility(View.VISIBLE);

        // Both listeners cast getActivity() to PanoramaStatusDetails, so any other host activity
        // throws ClassCastException on a tap.
        clickRight.setOnClickListener(new NextClickListener());
        clickLeft.setOnClickListener(new PreviousClickListener());


        return view;
    }

    @Override
    public void fragmentBecameVisible() {
        // Visibility was fixed in onCreateView, so a visible video view means a video status.
        // setVideoURI only prepares the video, and StartWhenPrepared starts playback once it is
        // ready. Image pages load the interstitial ad here at once, while video pages load it
        // after playback starts.
        if(video_view!=null && video_view.getVisibility()== View.VISIBLE){
            video_view.setVideoURI(Uri.fromFile(new File(modelStatus.filePath)));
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
           ((PanoramaStatusDetails)getActivity()).changeNextTabIfAvailable();
        }
    }

    class PreviousClickListener implements View.OnClickListener
    {

        @Override
        public void onClick(View view) {
           ((PanoramaStatusDetails)getActivity()).changePreviousTabIfAvailable();
        }
    }

    @Override
    public void fragmentBecameHide() {
        // The null check covers a call made before onCreateView has run.
        if(video_view!=null && video_view.isPlaying())
            video_view.pause();
    }

    class StartWhenPrepared implements android.media.MediaPlayer.OnPreparedListener
    {
        @Override
        public void onPrepared(MediaPlayer arg0)
        {
            video_view.start();
            PanoramaUtility.loadInterstialAds(getActivity());
        }
    }
    class CompletionListener implements MediaPlayer.OnCompletionListener
    {

        @Override
        public void onCompletion(MediaPlayer arg0)
        {

        }
    }


    class ErrorListener implements DrmManagerClient.OnErrorListener
    {

        @Override
        public void onError(DrmManagerClient arg0, DrmErrorEvent arg1) {

        }
    }


    @Override
    public void onPause() {
        // Only a visible video view can hold a video, so image pages skip this pause logic.
        if(video_view.getVisibility() == View.VISIBLE) {
            if (video_view.isPlaying()) {
                video_view.pause();
                pauseWhilePlaying = true;
            }
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if(video_view.getVisibility()== View.VISIBLE){
            // Restarts playback only if onPause interrupted it, so a video that the user had
            // already paused stays paused.
            if(pauseWhilePlaying) {
                video_view.start();
                pauseWhilePlaying = false;

            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
