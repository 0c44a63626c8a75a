// Stand-in for the analytics library's ad reports: keeps every impression report.
package com.nowheregames.sdanalytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class CordovaAnalytics {
    public static final String ADType_Splash = "splash";
    public static final String ADType_RewardedVideo = "rewarded_video";
    public static final String ADType_Interstitial = "interstitial";
    public static final String ADType_Banner = "banner";

    public static final List<String> reports = new ArrayList<>();

    public static void ReportADImpression(Context context, String adType, String sourceName, String sourcePlacementId,
                                          String network, String placementId, String isoCode) {
        reports.add(adType + "|" + sourceName + "|" + network + "|" + placementId);
    }

    public static void ReportADImpressionWithAccurateEcpm(Context context, String adType, String sourceName, String sourcePlacementId,
                                                          String network, String placementId, String isoCode, String currency, double ecpm) {
        reports.add(adType + "|" + sourceName + "|" + network + "|" + placementId + "|" + currency + " " + ecpm);
    }
}
