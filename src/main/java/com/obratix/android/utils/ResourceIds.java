package com.obratix.android.utils;

import com.calvalio.pub.R;

/**
 * Resource ids of the account screens, from the SDK's R.
 */
public class ResourceIds {
    public static class layout {
        public static int obratix_activity_loading = R.layout.obratix_activity_loading;
    }
}
