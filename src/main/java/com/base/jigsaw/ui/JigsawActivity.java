package com.base.jigsaw.ui;

import android.app.Activity;
import android.os.Bundle;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.jigsaw.Jigsaw;

import java.util.HashMap;
import java.util.Map;

/**
 * Base of the activities that show a native page: components are made in this activity.
 */
public class JigsawActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Jigsaw.getInstance().setContext(this);
    }

    @Override
    protected void onDestroy() {
        if (Jigsaw.getInstance().getContext() == this) {
            Jigsaw.getInstance().setContext(null);
        }
        super.onDestroy();
    }

    /** Reports a page event with the page id among the fields. */
    public static void trackData(Activity activity, String event, String module, String pageId, Map<String, String> extra) {
        Map<String, String> fields = extra == null ? new HashMap<String, String>() : new HashMap<>(extra);
        fields.put("page_id", pageId == null ? "" : pageId);
        BaseSDKConnectManager.getInstance().reportCustomEvent(true, module, event, null, "1", fields);
    }
}
