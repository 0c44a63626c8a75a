// Stand-in for TradPlus's banner view: loads (fill or no fill); showAd makes it visible and counts
// an impression.
package com.tradplus.ads.open.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.open.TradPlusSdk;

public class TPBanner extends FrameLayout {
    private BannerAdListener listener;
    private String unitId;
    private boolean ready;
    private boolean autoShow = true;

    public TPBanner(Context context) {
        super(context);
    }

    public void setAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void closeAutoShow() {
        autoShow = false;
    }

    public boolean isReady() {
        return ready;
    }

    public void loadAd(String id) {
        unitId = id;
        setVisibility(View.INVISIBLE);
        TradPlusSdk.post(() -> {
            if (TradPlusSdk.noFill.contains(unitId)) {
                listener.onAdLoadFailed(new TPAdError(4, "no fill"));
                return;
            }
            ready = true;
            listener.onAdLoaded(new TPAdInfo(unitId));
            if (autoShow) {
                showAd();
            }
        });
    }

    public void showAd() {
        setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onAdImpression(new TPAdInfo(unitId));
        }
    }

    /**
     * This stub only drops the listener and the ready flag; TradPlus's onDestroy also releases the
     * loaded ad.
     */
    public void onDestroy() {
        listener = null;
        ready = false;
    }
}
