/*
 * Builds a bare FrameLayout as the whole screen and, on a fresh start only, adds an
 * ArchiveManagerFragment into it, giving the fragment the launching intent's extras as its
 * arguments. The fragment reads the path, description and time under the three keys declared here.
 */
package com.bilibili.game.sdk.gscloudstorage.view;

import android.app.Activity;
import android.os.Bundle;
import android.widget.FrameLayout;

/**
 * Hosts the archive screen for one local save (path, desc and time in the extras).
 */
public class ArchiveManagerActivity extends Activity {
    public static final String EXTRA_PATH = "local_path";
    public static final String EXTRA_DESC = "local_desc";
    public static final String EXTRA_TIME = "local_time";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout content = new FrameLayout(this);
        // The container needs an id for the transaction to add into, and the same id lets a
        // restored fragment find its container after the activity is recreated.
        content.setId(android.R.id.content + 1);
        setContentView(content);
        // After recreation the fragment manager restores the fragment it already had, so adding
        // another here would stack a second copy.
        if (savedInstanceState == null) {
            ArchiveManagerFragment fragment = new ArchiveManagerFragment();
            fragment.setArguments(getIntent().getExtras());
            getFragmentManager().beginTransaction().add(content.getId(), fragment).commitNow();
        }
    }
}
