/*
 * Start screen with four image buttons. They open the recent-status list, the saved list, the
 * how-to screen, or an external store page through ACTION_VIEW. On creation it loads a banner ad
 * and requests an interstitial. The interstitial is tried on every resume and after every button
 * launch, but it is shown only once loading has finished, so launches before that happen without
 * an ad.
 */
package com.lorberen.statusdownloader;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class PanoramaStatusStart extends Activity implements View.OnClickListener {

    private AdView adView;
    ImageView recent,saved,how_to,moreapps;
    InterstitialAd mInterstitialAd;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        setContentView(R.layout.panorama_status_start);

        findByID();

        adView = (AdView) this.findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_ad_id));
        AdRequest adRequest1 = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest1);
    }
    /**
     * Binds the four buttons and sends all their clicks to this activity's onClick, which picks
     * the target by view id.
     */
    public void findByID(){
        recent=(ImageView) findViewById(R.id.recent);
        saved=(ImageView) findViewById(R.id.saved);
        how_to=(ImageView) findViewById(R.id.how_to);
        moreapps=(ImageView) findViewById(R.id.moreapps);

        recent.setOnClickListener(this);
        saved.setOnClickListener(this);
        how_to.setOnClickListener(this);
        moreapps.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resume also happens when the user returns from any launched screen, so an interstitial
        // can appear both on the click and again on return.
        showInterstitial();
    }

    private void showInterstitial(){
        // isLoaded stays false until the request made in onCreate completes, so show is skipped
        // rather than attempted early.
        if(mInterstitialAd.isLoaded())
        {
            mInterstitialAd.show();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.recent:
                Intent recent = new Intent(PanoramaStatusStart.this, PanoramaMainActivity.class);
                startActivity(recent);
                showInterstitial();
                break;
            case R.id.saved:
                Intent saved = new Intent(PanoramaStatusStart.this, PanoramaSavedStories.class);
                startActivity(saved);
                showInterstitial();

                break;
            case R.id.how_to:
                Intent how_to = new Intent(PanoramaStatusStart.this, PanoramaHowtouse.class);
                startActivity(how_to);
                showInterstitial();

                break;
            case R.id.moreapps:
                // An implicit view intent, so the system picks whichever installed app handles the
                // URI.
                Intent moreapps = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
                startActivity(moreapps);
                showInterstitial();

                break;
        }
    }
}
