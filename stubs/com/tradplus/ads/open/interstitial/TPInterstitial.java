// Stand-in for TradPlus's interstitial: loads (fill or no fill), shows, is closed by the player.
package com.tradplus.ads.open.interstitial;

import android.app.Activity;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPInterstitial {
    private final String unitId;
    private InterstitialAdListener listener;
    private boolean ready;

    public TPInterstitial(Activity activity, String unitId) {
        this.unitId = unitId;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd() {
        TradPlusSdk.post(() -> {
            if (TradPlusSdk.noFill.contains(unitId)) {
                listener.onAdFailed(new TPAdError(4, "no fill"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new TPAdInfo(unitId));
        });
    }

    public void showAd(Activity activity, String sceneId) {
        ready = false;
        TradPlusSdk.post(() -> {
            TPAdInfo info = new TPAdInfo(unitId);
            listener.onAdImpression(info);
            // Every show reports a click and then closes at once, though no player acted; TradPlus
            // reports clicks and closure only when the player acts.
            listener.onAdClicked(info);
            listener.onAdClosed(info);
        });
    }
}
