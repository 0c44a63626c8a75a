// Stand-in for TradPlus's rewarded video: loads (fill or no fill), plays to the end, rewards, closes.
package com.tradplus.ads.open.reward;

import android.app.Activity;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;

public class TPReward {
    private final String unitId;
    private RewardAdListener listener;
    private LoadAdEveryLayerListener layerListener;
    private boolean ready;

    public TPReward(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(RewardAdListener listener) {
        this.listener = listener;
    }

    public void setAllAdLoadListener(LoadAdEveryLayerListener listener) {
        this.layerListener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        TradPlusSdk.post(() -> {
            TPAdInfo info = new TPAdInfo(unitId);
            if (layerListener != null) {
                layerListener.onAdStartLoad(unitId);
            }
            if (TradPlusSdk.noFill.contains(unitId)) {
                listener.onAdFailed(new TPAdError(4, "no fill"));
                return;
            }
            ready = true;
            if (layerListener != null) {
                layerListener.oneLayerLoaded(info);
            }
            listener.onAdLoaded(info);
        });
    }

    public void showAd(Activity activity, String sceneId) {
        ready = false;
        TradPlusSdk.post(() -> {
            TPAdInfo info = new TPAdInfo(unitId);
            listener.onAdImpression(info);
            listener.onAdVideoStart(info);
            listener.onAdVideoEnd(info);
            // No video plays: start, end, reward and close all fire at once, so every show earns
            // the reward.
            listener.onAdReward(info);
            listener.onAdClosed(info);
        });
    }
}
