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
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            fragment.setArguments(args);
            fragment.show(getFragmentManager(), WebContainerFragment.TAG);
        }
    }
}
