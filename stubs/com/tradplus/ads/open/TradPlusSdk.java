// Stand-in for the TradPlus ad network: init answers on the main looper; noFill lists the ad unit
// ids that answer "no fill" (code 4), every other unit fills.
package com.tradplus.ads.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashSet;
import java.util.Set;

public class TradPlusSdk {
    public interface TradPlusInitListener {
        void onInitSuccess();
    }

    public static final Set<String> noFill = new HashSet<>();
    public static String appId;
    public static boolean authUid;
    private static TradPlusInitListener initListener;

    public static void setAuthUID(Context context, boolean auth) {
        authUid = auth;
    }

    public static void setTradPlusInitListener(TradPlusInitListener listener) {
        initListener = listener;
    }

    public static void initSdk(Context context, String id) {
        appId = id;
        post(() -> {
            if (initListener != null) {
                initListener.onInitSuccess();
            }
        });
    }

    /** Runs the network's answer later on the main looper, as the network does. */
    public static void post(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
