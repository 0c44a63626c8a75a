/*
 * Implements IShareService by calling the social-share library's SocializeAPI class through
 * reflection. init looks up Method handles for init, getInstance and two share overloads and
 * starts the share-config fetch. Each share call first checks that the class loads, then reads the
 * current ShareResModel from ShareCDNConfig. setRemoteShareConfig uses that model to build a
 * SocializeConfig from the per-channel app ids, run the library's init, and configure a
 * SharePanel. The matching share overload is then invoked on the instance from
 * getSocializeAPIInstance, which is fetched once and cached. Failures reach the listener with code
 * 202, but several paths return without calling it.
 */
package com.dorrelix.service;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.base.trackingdata.constants.LogLevel;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.dorrelix.net.ShareCDNConfig;
import com.dorrelix.net.SharePresenter;
import com.dorrelix.net.ShareResModel;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * 分享功能实现类，提供统一接口定义，通过反射调用实现层进行具体业务
 */

public class ShareService implements IShareService {

    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Filled by the first successful getSocializeAPIInstance call and reused after that.
     */
    public Object socializeAPIInstance;

    /**
     * Set by initSocializeAPIMethod; if any one lookup fails, all four handles are reset to null
     * together.
     */
    public Method socializeAPIInitMethod;
    public Method socializeAPIGetInstanceMethod;
    public Method socializeAPIShareV1Method;
    public Method socializeAPIShareV2Method;

    /**
     * Loads the class by name on every call and answers false if it cannot be found or
     * initialized.
     */
    private boolean checkShareLib() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8634, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        try {
            Class.forName("com.base.socializelib.SocializeAPI");
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private Object getSocializeAPIInstance() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8636, new Class[0],
                Object.class);
        if (result.isSupported) {
            return result.result;
        }
        // If the invoke below fails, the field stays null, so the next call tries getInstance
        // again.
        if (socializeAPIInstance != null) {
            return socializeAPIInstance;
        }
        try {
            socializeAPIInstance = socializeAPIGetInstanceMethod.invoke(null);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
        return socializeAPIInstance;
    }

    private void initSocializeAPIMethod() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8635, new Class[0], void.class).isSupported) {
            return;
        }
        try {
            // getDeclaredMethod needs the exact parameter types, so each lookup must match the
            // library's declared signature.
            Class<?> socializeAPIClass = Class.forName("com.base.socializelib.SocializeAPI");
            // public static void init(Context mContext, SocializeConfig
            // globalConfig)
            socializeAPIInitMethod = socializeAPIClass.getDeclaredMethod("init", Context.class, SocializeConfig.class);
            // public static SocializeAPI getInstance()
            socializeAPIGetInstanceMethod = socializeAPIClass.getDeclaredMethod("getInstance");

            socializeAPIShareV1Method = socializeAPIClass.getDeclaredMethod("share", Activity.class, SharePanel.class, BaseShareParam.class, ShareLisener.class);

            // The second share overload differs from the first only by the extra SharePlatform
            // parameter.
            socializeAPIShareV2Method = socializeAPIClass.getDeclaredMethod("share", Activity.class, SharePanel.class, SharePlatform.class, BaseShareParam.class, ShareLisener.class);
        } catch (Throwable e) {
            e.printStackTrace();
            socializeAPIInitMethod = null;
            socializeAPIGetInstanceMethod = null;
            socializeAPIShareV1Method = null;
            socializeAPIShareV2Method = null;
        }
    }

    private SharePanel setRemoteShareConfig(Context context, ShareResModel shareResModel, ShareLisener lisener) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context, shareResModel, lisener}, this,
                changeQuickRedirect, false, 8640, new Class[]{Context.class, ShareResModel.class, ShareLisener.class},
                SharePanel.class);
        if (result.isSupported) {
            return (SharePanel) result.result;
        }

        // A missing listener or context returns null without reporting anything, because there is
        // no one to notify or no context to read strings from.
        if (null == lisener) {
            return null;
        }

        if (null == context) {
            return null;
        }

        if(null == shareResModel) {
            lisener.onFailure("", 202, context.getString(ResourceUtil.getStringId(context, "share_sdk_invalidParam")));
            return null;
        }

        // Each of these three codes is reported to the listener with the share_sdk_close string
        // and stops the share.
        if (shareResModel.getCode() == 500070 || shareResModel.getCode() == 500069
                || shareResModel.getCode() == 500068) {
            lisener.onFailure("",202,context.getString(ResourceUtil.getStringId(context,"share_sdk_close")));
            return null;
        }

        SharePanel sharePanel;
        try {

            // If any of these three content objects is null, the exception lands in the catch
            // below and null is returned without calling the listener.
            String qqAppId = shareResModel.getQq_content().getChannel_app_id();
            String wxAppId = shareResModel.getWechat_content().getChannel_app_id();
            String sinaAppId = shareResModel.getWeibo_content().getChannel_app_id();

            /**
             * 以优先级远程拉取为准
             */
            if (!TextUtils.isEmpty(wxAppId)) {
                // A remote WeChat id replaces UpDataModel.wxappid only when it is non-empty.
                UpDataModel.wxappid = wxAppId;
            }

            SocializeConfig socializeConfig = new SocializeConfig.Builder(context)
                    .qq(qqAppId)
                    .weixin(wxAppId)
                    .sina(sinaAppId)
                    .build();

            // The library's init runs again on every share call, each time with a config rebuilt
            // from the current model.
            socializeAPIInitMethod.invoke(null, new Object[] {context, socializeConfig});

            sharePanel = new SharePanel();
        }
        catch (Exception e) {
            return null;
        }

        // 面板配置出错时仍返回已创建的面板
        try {
            // Each channel's icon and name are applied only when that channel's content is
            // present; missing channels are skipped.
            sharePanel.withPageCancleText(shareResModel.getShare_cancel_content());
            sharePanel.withPageTitleText(shareResModel.getShare_title());
            if (null != shareResModel.getBili_content()) {
                sharePanel.setDynamicImageAndTitle(shareResModel.getBili_content().getChannel_icon(), shareResModel.getBili_content().getChannel_name());
            }
            if (null != shareResModel.getQq_content()) {
                sharePanel.setQQImageAndTitle(shareResModel.getQq_content().getChannel_icon(), shareResModel.getQq_content().getChannel_name());
            }
            if (null != shareResModel.getQqzone_content()) {
                sharePanel.setQQZoneImageAndTitle(shareResModel.getQqzone_content().getChannel_icon(), shareResModel.getQqzone_content().getChannel_name());
            }
            if (null != shareResModel.getWechat_content()) {
                sharePanel.setWeiXinImageAndTitle(shareResModel.getWechat_content().getChannel_icon(), shareResModel.getWechat_content().getChannel_name());
            }
            if (null != shareResModel.getFriendcircle_content()) {
                sharePanel.setWeiXinCicleImageAndTitle(shareResModel.getFriendcircle_content().getChannel_icon(), shareResModel.getFriendcircle_content().getChannel_name());
            }
            if (null != shareResModel.getWeibo_content()) {
                sharePanel.setSinaImageAndTitle(shareResModel.getWeibo_content().getChannel_icon(), shareResModel.getWeibo_content().getChannel_name());
            }
            /**
             * 设置平台排列位置
             */

            String seq = shareResModel.getChannel_seq();

            // An empty sequence returns null, not the panel, so the share stops and the listener
            // is never called.
            if (TextUtils.isEmpty(seq)) {
                return null;
            }

            // Example: "wechat,qq,foo" gives [WEIXIN, QQ]; unknown names are dropped, repeated
            // names repeat, and the order follows the sequence string.
            ArrayList<String> platformList = new ArrayList<>();

            String[] seqArray = seq.split(",");
            for (int i = 0; i < seqArray.length; i++) {
                if (seqArray[i].equals("bili")) {
                    platformList.add("DYNAMIC");
                }
                if (seqArray[i].equals("wechat")) {
                    platformList.add("WEIXIN");
                }
                if (seqArray[i].equals("qq")) {
                    platformList.add("QQ");
                }
                if (seqArray[i].equals("qqzone")) {
                    platformList.add("QZONE");
                }
                if (seqArray[i].equals("weibo")) {
                    platformList.add("SINA");
                }
                if (seqArray[i].equals("friendcircle")) {
                    platformList.add("WEIXIN_CIRCL");
                }
            }

            // An exception anywhere in this block leaves the panel with only the setters that had
            // already run, and the panel is still returned.
            sharePanel.setPlatform(platformList);
        }
        catch (Exception e) {
        }
        return sharePanel;
    }

    /**
     * @see IShareService#init(android.content.Context)
     */
    @Override
    public void init(Context activity) {
        if (PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 8641, new Class[]{Context.class},
                void.class).isSupported) {
            return;
        }
        // Resolves the reflective handles and fetches the share panel config. The context is not stored.
        this.initSocializeAPIMethod();
        // share reads its model from ShareCDNConfig, so it uses whatever this fetch has stored
        // there, or else the saved JSON.
        SharePresenter.getShareConfig();
    }

    /**
     * @see IShareService#share(android.app.Activity,
     * BaseShareParam, ShareLisener)
     */
    @Override
    public void share(Activity activity, BaseShareParam baseShareParam, ShareLisener lisener) {
        if (PatchProxy.proxy(new Object[]{activity, baseShareParam, lisener}, this, changeQuickRedirect, false, 8638,
                new Class[]{Activity.class, BaseShareParam.class, ShareLisener.class}, void.class).isSupported) {
            return;
        }
        // If the library class cannot load, a share_fail event is reported and the listener gets
        // code 202.
        if (!this.checkShareLib()) {
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "share_peel", "share_fail", null, LogLevel.normal.getLevel(), null);
            lisener.onFailure("", 202, "请检查库依赖");
            return;
        }
        try {
            ShareResModel shareResModel = ShareCDNConfig.shareConfig().getShareConfig();
            SharePanel sharePanel = setRemoteShareConfig(activity, shareResModel, lisener);
            // A null panel means setRemoteShareConfig has already reported the failure or had no
            // listener to report it to.
            if (null == sharePanel) {
                return;
            }
            // Re-resolves the handles if init was never called or its lookup failed; if the lookup
            // fails again, the invoke throws and the catch below reports it.
            if (this.socializeAPIShareV1Method == null) {
                this.initSocializeAPIMethod();
            }
            this.socializeAPIShareV1Method.invoke(this.getSocializeAPIInstance(), activity, sharePanel, baseShareParam,
                    lisener);

        } catch (Exception e) {
            // Reflection errors and the library's own exceptions, which arrive wrapped in
            // InvocationTargetException, are reported to the listener as text.
            e.printStackTrace();
            if (null != lisener) {
                lisener.onFailure("", 202, String.valueOf(e));
            }
        }
    }

    /**
     * @see IShareService#share(android.app.Activity,
     * SharePlatform, BaseShareParam, ShareLisener)
     */
    @Override
    public void share(Activity activity, SharePlatform sharePlatform, BaseShareParam baseShareParam,
                      ShareLisener lisener) {
        if (PatchProxy.proxy(new Object[]{activity, sharePlatform, baseShareParam, lisener}, this, changeQuickRedirect,
                false, 8639, new Class[]{Activity.class, SharePlatform.class, BaseShareParam.class, ShareLisener.class},
                void.class).isSupported) {
            return;
        }
        if (!this.checkShareLib()) {
            BaseSDKConnectManager.getInstance().reportCustomEvent(true, "share_peel", "share_fail", null, LogLevel.normal.getLevel(), null);
            lisener.onFailure("", 202, "请检查库依赖");
            return;
        }
        try {
            ShareResModel shareResModel = ShareCDNConfig.shareConfig().getShareConfig();
            SharePanel sharePanel = setRemoteShareConfig(activity, shareResModel, lisener);
            // A null platform also returns without telling the listener, after the library's init
            // has already run inside setRemoteShareConfig.
            if (null == sharePanel || null == sharePlatform) {
                return;
            }
            if (this.socializeAPIShareV2Method == null) {
                this.initSocializeAPIMethod();
            }
            this.socializeAPIShareV2Method.invoke(this.getSocializeAPIInstance(), activity, sharePanel, sharePlatform,
                    baseShareParam, lisener);
        } catch (Exception e) {
            e.printStackTrace();
            if (null != lisener) {
                lisener.onFailure("", 202, String.valueOf(e));
            }
        }
    }

    @Override
    public ShareResModel getShareConfig() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 8637, new Class[0],
                ShareResModel.class);
        if (result.isSupported) {
            return (ShareResModel) result.result;
        }
        // Returns the same model that share uses, from memory or from the saved JSON.
        return ShareCDNConfig.shareConfig().getShareConfig();
    }
}
