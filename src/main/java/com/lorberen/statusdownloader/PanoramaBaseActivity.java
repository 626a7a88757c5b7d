package com.lorberen.statusdownloader;

import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import panorama.photolab.utility.PanoramaUtility;

/**
 * Base of the screens that host support fragments: a banner ad in a container and a short toast.
 */
public class PanoramaBaseActivity extends AppCompatActivity {

    /**
     * Puts a banner for the given unit id into the container and requests an ad for it.
     */
    public void loadAds(FrameLayout layoutAdContainer, String adUnitId) {
        AdView adView = new AdView(this);
        adView.setAdUnitId(adUnitId);
        layoutAdContainer.removeAllViews();
        layoutAdContainer.addView(adView);
        adView.loadAd(new AdRequest.Builder().build());
    }

    public void showToast(String message) {
        PanoramaUtility.showToast(getApplicationContext(), message);
    }
}
