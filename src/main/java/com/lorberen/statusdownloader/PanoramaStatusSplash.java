/*
 * Shows a splash layout for a fixed delay, then opens PanoramaStatusStart and finishes itself so
 * Back does not return here. Pressing Back during the wait ends the whole process.
 */
package com.lorberen.statusdownloader;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class PanoramaStatusSplash extends Activity {

    /**
     * Delay in milliseconds before the start screen opens.
     */
    private static int SPLASH_TIME_OUT = 5000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.panorama_crown_splash);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                Intent i = new Intent(PanoramaStatusSplash.this, PanoramaStatusStart.class);

                startActivity(i);
                finish();
            }
        }, SPLASH_TIME_OUT);
    }

    @Override
    public void onBackPressed() {
        System.exit(0);
        finish();
    }
}
