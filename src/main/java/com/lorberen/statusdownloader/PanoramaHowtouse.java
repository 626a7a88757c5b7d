package com.lorberen.statusdownloader;

import android.app.Activity;
import android.os.Bundle;

/**
 * Tells in a few lines how to use the app.
 */
public class PanoramaHowtouse extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panorama_howtouse);
    }
}
