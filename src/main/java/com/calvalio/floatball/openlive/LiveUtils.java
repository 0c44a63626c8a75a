/*
 * Keeps the live-streaming entry configuration in static state and decides what happens when the
 * entry is used: show a guide dialog, or jump straight to an external client app. setLiveConfig
 * must run first, since a null config makes the switch read as off. The guide is shown a limited
 * number of times, counted in shared preferences. After that, checkBiliAppAndDownLoad opens the
 * app by scheme with a download page as fallback and reports the outcome through
 * UserInfoUtils.trackData.
 */
package com.calvalio.floatball.openlive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.base.commonlib.buvid.SPUtils;
import com.base.redirect.RedirectModel;
import com.base.router.launcher.Router;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.floatball.FloatingManager;
import com.calvalio.floatball.activity.FloatingOpenLiveFragment;
import com.calvalio.floatball.model.FloatingBean;

import plugin.cache.RedirectCallback;
import plugin.cache.RedirectManager;

import java.util.HashMap;
import java.util.Map;

public class LiveUtils {

    /**
     * Base deep-link scheme; checkBiliAppAndDownLoad appends query parameters to it, and
     * hasInstallBiliApp uses it as-is to probe for a handler.
     */
    public static final String scahme = "bilibili://live/stream/roompinkonly?source_event=10";
    /**
     * Null until setLiveConfig first runs; later calls update the same object in place.
     */
    public static FloatingBean.LiveConfig liveConfig;
    public static final int DEFAULT_OPEN_TIME = 3;

    /**
     * isEnable must be 1 for checkLiveSwitch to report the feature as on.
     */
    public static void setLiveConfig(String areaId, int guideDisplayNum, String biliAppDownloadUrl, int isEnable) {
        if (liveConfig == null) {
            liveConfig = new FloatingBean.LiveConfig();
        }
        liveConfig.setArea_id(areaId);
        liveConfig.setGuide_display_num(guideDisplayNum);
        liveConfig.setBili_app_download_url(biliAppDownloadUrl);
        liveConfig.setIs_enable(isEnable);
    }

    public static boolean checkLiveSwitch() {
        return liveConfig != null && liveConfig.getIs_enable() == 1;
    }

    /**
     * Returns true whenever the switch is on, whether the guide was shown or the app redirect was
     * started; false leaves the entry to the caller.
     */
    public static boolean startLiveFragmentOrFailure(Activity activity) {

        if (checkLiveSwitch()) {
            int times = (int) SPUtils.get(activity.getApplicationContext(), "key_floating_openlive_count", 0);
            // A configured count of zero or less falls back to DEFAULT_OPEN_TIME. For example,
            // with 0 configured and a stored count of 2, the guide shows once more (2 < 3) and the
            // count becomes 3.
            int displayNum = liveConfig.getGuide_display_num() > 0 ? liveConfig.getGuide_display_num() : DEFAULT_OPEN_TIME;
            if (times < displayNum) {
                times++;
                // The count is saved before the fragment is built, so a display that cannot happen
                // still uses up one of the allowed times.
                SPUtils.put(activity.getApplicationContext(), "key_floating_openlive_count", times);
                // The flag tells the dialog whether the floating ball is currently visible.
                FloatingOpenLiveFragment openLiveFragment = (FloatingOpenLiveFragment) Router.getInstance().build("/gsc_float_ball_library/FloatingOpenLiveFragment")
                        .withBoolean("key_floating_openlive_status", FloatingManager.isBallShow())
                        .navigation();
                // Shown on the passed activity's fragment manager, but only when some current
                // activity is known.
                if (openLiveFragment != null && CommonUtils.getCurrentActivity() != null) {
                    openLiveFragment.show(activity.getFragmentManager(), "FloatingOpenLiveFragment");
                }
            } else {
                checkBiliAppAndDownLoad(activity, liveConfig.getArea_id(), liveConfig.getBili_app_download_url());
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 校验B站客户端是否安装，如果没有安装则进入下载页去下载
     */
    public static void checkBiliAppAndDownLoad(Context context, final String areaId, String biliAppDownloadUrl) {
        // An empty areaId is replaced by 98, so areaId "" gives a URL ending in &area_id=98.
        String url = scahme + "&ext=xx&area_id=" + (TextUtils.isEmpty(areaId) ? 98 : areaId);

        // An empty download URL falls back to the built-in download page.
        String downloadurl = TextUtils.isEmpty(biliAppDownloadUrl) ? "http://d.bilibili.com/download_app.html" : biliAppDownloadUrl;
        // The download URL is given as the demotion target for the redirect; redirect failures are
        // ignored and not tracked.
        RedirectManager.getInstance().createModel(url, 1).demotion(2, downloadurl, null, null).navigation(context, new RedirectCallback() {
            @Override
            public void redirectFailure(String scheme, String errorMessage) {
            }

            @Override
            public void onSuccess(boolean again, RedirectModel model) {
                Map<String, String> params = new HashMap<>();
                params.put("position", "check_client_install_state");
                params.put("message", areaId);
                // A redirect with again set is tracked as result "0", otherwise as "1", with
                // areaId as the message.
                params.put("result", again ? "0" : "1");
                UserInfoUtils.trackData("gsc_float_ball_library", "live", "live",
                        false,
                        params);
            }

        });

    }

    /**
     * 判断B站客户端是否安装
     *
     * @return true：已安装
     */
    public static boolean hasInstallBiliApp(Context context) {
        // A null context counts as not installed.
        if (context == null) return false;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(scahme));
        // Installed means at least one activity can handle a view intent for the bare scheme.
        boolean installed = !packageManager.queryIntentActivities(intent, 0).isEmpty();
        if (installed) {
            try {
                int versionCode = packageManager.getPackageInfo("tv.danmaku.bili", 0).versionCode;
            } catch (PackageManager.NameNotFoundException exception) {
                exception.printStackTrace();
            }
        }

        return installed;
    }
}
