// Stand-in for Cordova's LOG: hands on to android.util.Log.
package org.apache.cordova;

import android.util.Log;

public class LOG {
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
