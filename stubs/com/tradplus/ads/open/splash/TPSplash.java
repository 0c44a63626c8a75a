// Stand-in for TradPlus's splash: loads (fill or no fill), shows a view in the container, closes
// when its countdown ends.
package com.tradplus.ads.open.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.TradPlusSdk;

public class TPSplash {
    private final Activity activity;
    private final String unitId;
    private SplashAdListener listener;
    private boolean ready;

    public TPSplash(Activity activity, String unitId) {
        this.activity = activity;
        this.unitId = unitId;
    }

    public void setAdListener(SplashAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd(ViewGroup container) {
        TradPlusSdk.post(() -> {
            if (listener == null) {
                ready = !TradPlusSdk.noFill.contains(unitId);
                return;
            }
            if (TradPlusSdk.noFill.contains(unitId)) {
                listener.onAdLoadFailed(new TPAdError(4, "no fill"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new TPAdInfo(unitId), new TPBaseAd());
        });
    }

    public void showAd(ViewGroup container) {
        ready = false;
        // A blank View stands in for the ad, and the ad closes right after its impression with no
        // countdown.
        container.addView(new View(activity));
        TradPlusSdk.post(() -> {
            TPAdInfo info = new TPAdInfo(unitId);
            listener.onAdImpression(info);
            listener.onAdClosed(info);
        });
    }
}
