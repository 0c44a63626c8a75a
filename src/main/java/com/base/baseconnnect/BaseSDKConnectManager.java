/*
 * Forwards analytics calls from the host to a Track singleton that is loaded by reflection, so
 * there is no compile-time reference to any Track class. isNew picks which of two Track class
 * names getTrackObject loads. The report methods load only while trackObject is null, so
 * switchNewVersion should run before the first load. initTrack only stores configuration;
 * setSwitchTrack later posts a main-thread task that reloads Track and passes those stored values
 * to its init method. Each forwarding method looks up its target by name and parameter types on
 * every call and discards any failure, so a missing Track class turns calls into silent no-ops.
 */
package com.base.baseconnnect;

import com.base.commonlib.buvid.SPUtils;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.calvalio.cobbler.patch.PatchProxy;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public class BaseSDKConnectManager implements BaseSDKConnect {

    /**
     * Shared instance, created lazily by getInstance while holding the class lock.
     */
    public static BaseSDKConnectManager baseSDKConnectImp;

    /**
     * Static, so it applies to every instance. It is read only inside getTrackObject when choosing
     * the class name, so a change affects only the next load. It defaults to true, which selects
     * the com.base.trackingdata package.
     */
    public static boolean isNew = true;
    /**
     * Set by getTrackObject. Every forwarding method treats a null trackObject as the cue to load.
     */
    public Class<?> trackClazz;
    public Object trackObject;

    /**
     * Set by setSwitchTrack and passed to Track's init as its first argument; isEncrypt below is
     * passed as the last.
     */
    public boolean isOpen = false;

    public boolean isEncrypt = false;

    public Application context;

    /**
     * Captured by initTrack and read later on the main thread, when the task posted by
     * setSwitchTrack calls Track.init. Nothing here validates them.
     */
    public String trackConfigUrl;
    public String reportUrl;
    public String buvid;
    public String appId;
    public String udid;
    public String serverId;
    public String channelId;
    public String merchatId;
    public String sdkType;
    public String sdkVer;
    public String proId;

    public static BaseSDKConnectManager getInstance(){
        synchronized (BaseSDKConnectManager.class) {
            // The check runs inside the lock, so only one instance is ever created, at the cost of
            // taking the lock on every call.
            if (baseSDKConnectImp == null) {
                baseSDKConnectImp = new BaseSDKConnectManager();
            }
        }
        return baseSDKConnectImp;
    }

    // Loads the Track singleton by reflection; the result is stored in trackObject
    private Object getTrackObject(){
        try {
            // The class name is chosen again on each call, so a switchNewVersion call changes
            // which class later calls use only once this method runs again.
            if (isNew) {
                trackClazz = Class.forName("com.base.trackingdata.Track");
            }else {
                trackClazz = Class.forName("com.base.track.Track");
            }
            Method getInstance = trackClazz.getDeclaredMethod("getInstance");
            // setAccessible allows getInstance to be called even if it is not public. Passing null
            // to invoke works because the method is static.
            getInstance.setAccessible(true);
            trackObject=getInstance.invoke(null);
        }catch (Exception e){
        }
        // Always returns null; callers read trackClazz and trackObject instead. If Class.forName
        // succeeds but a later step fails, trackClazz holds the new class while trackObject keeps
        // its old value.
        return null;
    }

    @Override
    public void initTrack(Application context,String trackConfigUrl ,String reportUrl, String proId, String buvID, String appID, String udID, String serverID, String channelID, String merchantID, String sdkType, String sdkVer) {
        // Only stores the arguments and makes no Track call, so these values reach Track only when
        // setSwitchTrack's task runs after this.
        try{
            this.context=context;
            this.trackConfigUrl=trackConfigUrl;
            this.reportUrl=reportUrl;
            this.buvid=buvID;
            this.appId=appID;
            this.udid=udID;
            this.serverId=serverID;
            this.channelId=channelID;
            this.merchatId=merchantID;
            this.sdkType=sdkType;
            this.sdkVer=sdkVer;
            this.proId = proId;
        }catch (Exception e){
        }
    }

    @Override
    public void reportPageViewEvent(boolean is_bizvc, String from_page, String destination_page,
                                    String refer_pageid, String pageid, Map<String, String> attr) {
        try{
            // Loads on first use only. Once trackObject is non-null it is not reloaded here, even
            // if isNew changes.
            if (trackObject == null){
                getTrackObject();
            }
            // getMethod needs the exact name and parameter types on every call. A mismatch throws
            // NoSuchMethodException, which the catch discards, so the event is dropped without any
            // signal to the caller.
            trackClazz.getMethod("reportPageViewEvent", boolean.class,  String.class,String.class ,String.class, String.class, Map.class).
                    invoke(trackObject,is_bizvc,from_page,destination_page,refer_pageid ,pageid,attr);

        }catch (Exception e){

        }
    }

    @Override
    public void reportClickEvent(boolean is_bizvc, String area_type, String area_id, String refer_pageid, String pageid, Map<String, String> attr) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Arguments are passed in parameter order: area_type, area_id, refer_pageid, pageid,
            // then attr.
            trackClazz.getMethod("reportClickEvent", boolean.class,  String.class,String.class,String.class ,String.class, Map.class).
                    invoke(trackObject,is_bizvc,area_type,area_id,refer_pageid ,pageid,attr);

        }catch (Exception e){

        }
    }

    @Override
    public void reportExposureEvent(boolean is_bizvc, String area_type, String area_id, String pageid, String refer_pageid, Map<String, String> attr, long stayTime, long exposeCnt) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // The two trailing parameters are declared as long.class, the primitive type; invoke
            // unboxes the boxed stayTime and exposeCnt to match.
            trackClazz.getMethod("reportExposureEvent", boolean.class,  String.class,String.class ,String.class, String.class,
                    Map.class,long.class,long.class).
                    invoke(trackObject,is_bizvc,area_type,area_id,pageid ,refer_pageid,attr,stayTime,exposeCnt);

        }catch (Exception e){
            // Unlike its sibling methods, this one logs the failure. String.valueOf turns a null
            // message into the text "null" instead of throwing.
            Log.e("",String.valueOf(e.getMessage()));

        }
    }

    @Override
    public void reportSystemEvent(boolean is_bizvc, String pageid, String pageName, String type, String area_id, Map<String, String> attr) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // The argument order here is pageid, pageName, type, area_id, which differs from the
            // click and custom events.
            trackClazz.getMethod("reportSystemEvent", boolean.class,  String.class,String.class ,String.class, String.class, Map.class).
                    invoke(trackObject,is_bizvc,pageid,pageName,type ,area_id,attr);

        }catch (Exception e){

        }
    }

    @Override
    public void reportCustomEvent(boolean is_bizvc, String refer_pageid, String pageid, String area_type, String area_id, Map<String, String> attr) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // The order here is refer_pageid, pageid, area_type, area_id; Track's method must
            // declare its parameters in that order.
            trackClazz.getMethod("reportCustomEvent", boolean.class,  String.class,String.class ,String.class, String.class, Map.class).
                    invoke(trackObject,is_bizvc,refer_pageid,pageid,area_type ,area_id,attr);

        }catch (Exception e){

        }
    }

    /**
     * H5
     */
    @Override
    public void reportClickH5Event(boolean is_bizvc, String area_type, String area_id, String refer_pageid, String pageid, Map<String, String> attr) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Same signature as reportClickEvent, but routed to Track's H5 click method.
            trackClazz.getMethod("reportClickH5Event", boolean.class,  String.class,String.class,String.class ,String.class, Map.class).
                    invoke(trackObject,is_bizvc,area_type,area_id,refer_pageid ,pageid,attr);

        }catch (Exception e){

        }
    }

    @Override
    public void reportExposureH5Event(boolean is_bizvc, String area_type, String area_id, String pageid, String pageName, String refer_pageid,
                                      String refer_pagename, Map<String, String> attr, long stayTime, long exposeCnt) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Ten parameters: this H5 variant adds pageName and refer_pagename around
            // refer_pageid, ahead of attr and the two longs.
            trackClazz.getMethod("reportExposureH5Event", boolean.class,  String.class,String.class ,String.class, String.class,
                    String.class, String.class,Map.class,long.class,long.class).
                    invoke(trackObject,is_bizvc,area_type,area_id,pageid ,pageName,refer_pageid,refer_pagename,attr,stayTime,exposeCnt);

        }catch (Exception e){

        }
    }

    @Override
    public void reportPageViewH5Event(boolean is_bizvc, String from_page,
                                      String destination_page,  String refer_pageid, String pageid,
                                      String page_name, String refer_page_name, Map<String, String> attr) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Adds page_name and refer_page_name after pageid, so eight parameter types must match
            // Track's method.
            trackClazz.getMethod("reportPageViewH5Event", boolean.class,  String.class,String.class,String.class ,String.class,
                    String.class, String.class, Map.class).
                    invoke(trackObject,is_bizvc,from_page,destination_page,refer_pageid ,pageid,page_name,refer_page_name,attr);

        }catch (Exception e){

        }
    }

    @Override
    public void reportFlutterEvent(boolean is_bizvc, String area_type, String area_id, String pageid, String pageId, Map<String, String> attr) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // The host-facing reportFlutterEvent maps to Track's reportFlutterCustomEvent. The two
            // page id arguments, pageid and pageId, are passed in that order.
            trackClazz.getMethod("reportFlutterCustomEvent", boolean.class,  String.class,String.class ,String.class, String.class, Map.class).
                    invoke(trackObject,is_bizvc,area_type,area_id,pageid ,pageId,attr);

        }catch (Exception e){

        }
    }
    @Override
    public void reportEvent(String event,Map<String,String> params) {
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Generic event: an event name plus its parameter map, forwarded unchanged.
            trackClazz.getMethod("reportEvent", String.class, Map.class).invoke(trackObject, event, params);

        }catch (Exception e){

        }
    }

    public void update(){
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Looks up a no-argument update method and invokes it.
            trackClazz.getMethod("update").invoke(trackObject);

        }catch (Exception e){

        }
    }

    @Override
    public void trackLogin(String userId){
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // getMethod picks the one-String overload of trackLogin by its parameter types.
            trackClazz.getMethod("trackLogin", String.class).invoke(trackObject, userId);

        }catch (Exception e){

        }

    }

    @Override
    public void trackLogin(String userId, String token){
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // The two-String overload; the token is passed as the second argument.
            trackClazz.getMethod("trackLogin", String.class, String.class).invoke(trackObject, userId, token);

        }catch (Exception e){

        }

    }

    public void saveTrackConfig(Context context, boolean open) {
        // A null context skips the write, so nothing is stored. Saving does not change isOpen.
        if (context == null) {
            return;
        }
        SPUtils.put(context, BaseSDKConstant.TRACKOPEN, Boolean.valueOf(open));
    }

    public boolean getTrackConfig(Context context) {
        if(context == null) {
            return false;
        }
        // SPUtils.get returns an Object. The default false makes the Boolean cast succeed when
        // nothing has been stored. For example, after saveTrackConfig(ctx, true) this returns
        // true, and with a null context it returns false without reading storage.
        return ((Boolean)(SPUtils.get(context, BaseSDKConstant.TRACKOPEN, false))).booleanValue();
    }

    public void saveFingerprintConfig(Context context, boolean open) {
        if (context == null) {
            return;
        }
        // Same pattern as saveTrackConfig, but stored under the FIGERPRINT key.
        SPUtils.put(context, BaseSDKConstant.FIGERPRINT, Boolean.valueOf(open));
    }

    public boolean getFingerprintConfig(Context context) {
        if(context == null) {
            return false;
        }
        return ((Boolean)(SPUtils.get(context, BaseSDKConstant.FIGERPRINT, false))).booleanValue();
    }

    public void setSwitchTrack(String switchOn,String encrypt) {
        try {
            // Only "1" turns the flag on. Any other value, including null, turns it off.
            this.isOpen = switchOn != null && switchOn.equals("1");
            // Same rule for encryption: "1" gives true, while "0" or null gives false.
            this.isEncrypt = encrypt != null && encrypt.equals("1");
            // Track.init runs later on the main looper, not during this call. Fields such as
            // context are read when the task runs, so initTrack must have stored them by then.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Unlike the report methods, this reloads unconditionally, so an isNew
                        // change made before this call takes effect here.
                        getTrackObject();
                        // Fourteen parameter types must match Track.init exactly. The invoke list
                        // passes the stored fields in the same order, with isOpen first and
                        // isEncrypt last.
                        trackClazz.getMethod("init", boolean.class, Application.class, String.class, String.class
                                , String.class, String.class, String.class, String.class
                                , String.class, String.class, String.class, String.class
                                , String.class, boolean.class)
                                .invoke(trackObject, isOpen, context, trackConfigUrl, reportUrl, proId, buvid, appId, udid, serverId
                                        , channelId, merchatId, sdkType, sdkVer, isEncrypt);
                    }catch (Exception e){
                    }
                }
            });
        }catch (Exception e) {
        }
    }

    public void switchNewVersion(String switchOn){
        // Only the exact string "1" selects com.base.trackingdata; anything else, including null,
        // selects com.base.track. It takes effect on the next getTrackObject call.
        if (switchOn != null && switchOn.equals("1")) {
            isNew = true;
        } else {
            isNew = false;
        }
    }

    public void setWhiteList(String ver){
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Passes ver through unchanged to Track's setWhiteList.
            trackClazz.getMethod("setWhiteList", String.class).invoke(trackObject, ver);

        }catch (Exception e){

        }

    }

    public void setLogLevelDispensable(String ver){
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Each log-level setter here forwards to a Track method of the same name with one
            // String argument, and drops any failure.
            trackClazz.getMethod("setLogLevelDispensable", String.class).invoke(trackObject, ver);

        }catch (Exception e){

        }

    }

    public void setLogLevelNormal(String ver){
        try{
            if (trackObject == null){
                getTrackObject();
            }
            trackClazz.getMethod("setLogLevelNormal", String.class).invoke(trackObject, ver);

        }catch (Exception e){

        }

    }

    public void setLogLevelImportant(String ver){
        try{
            if (trackObject == null){
                getTrackObject();
            }
            trackClazz.getMethod("setLogLevelImportant", String.class).invoke(trackObject, ver);

        }catch (Exception e){

        }

    }

    public void setLogLevelFull(String ver){
        try{
            if (trackObject == null){
                getTrackObject();
            }
            // Same forwarding pattern, targeting setLogLevelFull.
            trackClazz.getMethod("setLogLevelFull", String.class).invoke(trackObject, ver);

        }catch (Exception e){

        }

    }


    public Map<String,Object> getBsDeviceInfo(String gameID){
        // Starts as an empty map, so an exception in the lookup or the call returns an empty map.
        Map<String,Object> map = new HashMap<>();

        try{
            if (trackObject == null){
                getTrackObject();
            }
            // The Track method is named getBsGameDeviceInfo. If its result is not a Map, the cast
            // throws ClassCastException, which the catch absorbs, leaving the empty map.
            Method method = trackClazz.getMethod("getBsGameDeviceInfo", String.class);
            map= (Map<String, Object>) method.invoke(trackObject, gameID);
        }catch (Exception e){

        }

        return map;
    }

    public String getLatestBeanInfo(Context context,String tag){
        // Falls back to this empty string when any step fails.
        String str="";

        try{
            // Reloads Track on every call, unlike the methods that first check trackObject for
            // null.
            getTrackObject();
            Method method=trackClazz.getMethod("queryLatestBean",Context.class,String.class);
            str= (String) method.invoke(trackObject, context,tag);
        }catch (Exception e){

        }

        return str;
    }


}
