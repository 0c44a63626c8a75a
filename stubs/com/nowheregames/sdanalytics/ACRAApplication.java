// Stand-in for the analytics library's application helper: the install channel.
package com.nowheregames.sdanalytics;

import android.content.Context;

public class ACRAApplication {
    public static String channel = "official";

    public static String getChannelName(Context context) {
        return channel;
    }
}
