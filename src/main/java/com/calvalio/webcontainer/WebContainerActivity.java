package com.calvalio.webcontainer;

import android.app.Activity;
import android.os.Bundle;

/**
 * Hosts the web container for routed pages ("/gsc_web/ContainerActivity"); the intent's string
 * extras are the container's arguments. It finishes when the container's page is gone.
 */
public class WebContainerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            WebContainerFragment fragment = new WebContainerFragment();
            // The container's defaults, with the intent's extras laid over them.
            Bundle args = WebContainerEntrance.buildArguments(getIntent().getStringExtra("url"), new WebContainerConfig() {
            });
            if (getIntent().getExtras() != null) {
                args.putAll(getIntent().getExtras());
            }
            fragment.setArguments(args);
            fragment.show(getFragmentManager(), WebContainerFragment.TAG);
        }
    }
}
