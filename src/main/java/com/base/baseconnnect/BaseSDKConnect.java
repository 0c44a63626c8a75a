/*
 * Declares the tracking operations behind one interface. initTrack takes the config and report
 * URLs and the identifiers. The report methods cover page views, clicks, exposures, system,
 * custom, H5 and Flutter events, and each takes an is_bizvc flag and an attribute map; the
 * exposure methods add stay time and an exposure count. reportEvent sends a named event with its
 * parameters, and trackLogin records a user id.
 */
package com.base.baseconnnect;

import android.app.Application;

import java.util.Map;

/**
 * The event calls the SDK makes without linking to the tracking library.
 */
public interface BaseSDKConnect {
    /**
     * Every setup value is a plain string: the two URLs and the ids; no checking is declared here.
     */
    void initTrack(Application context, String trackConfigUrl, String reportUrl, String proId, String buvID,
                   String appID, String udID, String serverID, String channelID, String merchantID,
                   String sdkType, String sdkVer);

    void reportPageViewEvent(boolean is_bizvc, String from_page, String destination_page, String refer_pageid,
                             String pageid, Map<String, String> attr);

    void reportClickEvent(boolean is_bizvc, String area_type, String area_id, String refer_pageid, String pageid,
                          Map<String, String> attr);

    /**
     * Exposure takes pageid before refer_pageid, the reverse of the click method, so arguments
     * must be passed in this order.
     */
    void reportExposureEvent(boolean is_bizvc, String area_type, String area_id, String pageid, String refer_pageid,
                             Map<String, String> attr, long stayTime, long exposeCnt);

    void reportSystemEvent(boolean is_bizvc, String pageid, String pageName, String type, String area_id,
                           Map<String, String> attr);

    void reportCustomEvent(boolean is_bizvc, String refer_pageid, String pageid, String area_type, String area_id,
                           Map<String, String> attr);

    void reportClickH5Event(boolean is_bizvc, String area_type, String area_id, String refer_pageid, String pageid,
                            Map<String, String> attr);

    /**
     * Unlike the native exposure method, this one also takes the page names for both the page and
     * its referrer.
     */
    void reportExposureH5Event(boolean is_bizvc, String area_type, String area_id, String pageid, String pageName,
                               String refer_pageid, String refer_pagename, Map<String, String> attr, long stayTime,
                               long exposeCnt);

    void reportPageViewH5Event(boolean is_bizvc, String from_page, String destination_page, String refer_pageid,
                               String pageid, String page_name, String refer_page_name, Map<String, String> attr);

    /**
     * Takes both pageid and pageId, two parameters that differ only in case.
     */
    void reportFlutterEvent(boolean is_bizvc, String area_type, String area_id, String pageid, String pageId,
                            Map<String, String> attr);

    void reportEvent(String event, Map<String, String> params);

    void trackLogin(String userId);

    /**
     * This overload also passes a token along with the user id.
     */
    void trackLogin(String userId, String token);
}
