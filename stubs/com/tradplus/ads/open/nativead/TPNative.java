// Stand-in for TradPlus's native ad: loads (fill or no fill), renders into the container, is
// closed by the player.
package com.tradplus.ads.open.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;

public class TPNative {
    private final Context context;
    private final String unitId;
    private NativeAdListener listener;
    private boolean ready;
    public int width;
    public int height;

    public TPNative(Context context, String unitId) {
        this.context = context;
        this.unitId = unitId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is ignored, so no per-layer load events are ever reported, unlike TradPlus.
     */
    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
    }

    public void setAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        TradPlusSdk.post(() -> {
            if (TradPlusSdk.noFill.contains(unitId)) {
                listener.onAdLoadFailed(new TPAdError(4, "no fill"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new TPAdInfo(unitId), new TPBaseAd());
        });
    }

    public void showAd(ViewGroup container, int layoutId) {
        ready = false;
        // An inflated layout or an empty View stands in for the ad's content, and the ad closes
        // right after its impression.
        container.addView(layoutId != 0 ? LayoutInflater.from(context).inflate(layoutId, container, false) : new View(context));
        TradPlusSdk.post(() -> {
            TPAdInfo info = new TPAdInfo(unitId);
            listener.onAdImpression(info);
            listener.onAdClosed(info);
        });
    }
}
