package com.lorberen.statusdownloader;

import android.os.Bundle;

import panorama.photolab.fragment.PanoramaFragmentStatus;
import panorama.photolab.utility.PanoramaUtility;

/**
 * Hosts the list of recent statuses from the messaging app's status folder.
 */
public class PanoramaMainActivity extends PanoramaBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.panorama_main_activity);
        // A re-created activity gets its fragment back from the fragment manager.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container, PanoramaFragmentStatus.newInstance(PanoramaUtility.STATUS_WHATSAPP))
                    .commit();
        }
    }
}
