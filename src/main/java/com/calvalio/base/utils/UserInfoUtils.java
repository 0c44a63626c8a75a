package com.calvalio.base.utils;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.base.imageloader.ImageLoader;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.ILogService;

import java.util.HashMap;
import java.util.Map;

/**
 * The signed-in user and the logging the account screens share.
 */
public class UserInfoUtils {

    /**
     * The user signed in on this device (uid and access_key present), or null.
     */
    public static UserInfoModel isLogin() {
        UserInfoModel user = UserInfoDao.getInstance().getLastLoggedInUser();
        if (user == null || TextUtils.isEmpty(user.uid) || TextUtils.isEmpty(user.access_key)) {
            return null;
        }
        return user;
    }

    /**
     * login_type "5" is a tourist (guest) account.
     */
    public static boolean isNoTourist(String loginType) {
        return !TextUtils.equals("5", loginType);
    }

    /**
     * A paid-download game refuses an account that did not buy it (h5_paid_download "1" while
     * h5_paid_download_sign is not "1"): the player is told so and true comes back.
     */
    public static boolean paid(UserInfoModel model, Context context) {
        if (model == null || !TextUtils.equals("1", model.h5_paid_download)
                || TextUtils.equals("1", model.h5_paid_download_sign)) {
            return false;
        }
        if (context != null) {
            Toast.makeText(context, context.getString(ResourceUtil.getStringId(context, "gsc_string_paid_tip")), Toast.LENGTH_LONG).show();
        }
        return true;
    }

    /**
     * The user's avatar, the default head while it loads or when there is none.
     */
    public static void setImage(ImageView imageView, UserInfoModel model, Context context) {
        String face = model == null || model.face == null ? "" : model.face;
        ImageLoader.with(context).load(face)
                .placeholder(ResourceUtil.getDrawableId(context, "gsc_default_head"))
                .into(imageView);
    }

    /**
     * Logs an exception with the common parameters, as BaseActivity.logExData does.
     */
    public static void logExData(String pageName, Throwable throwable) {
        try {
            Map<String, String> map = new HashMap<>();
            Map<String, String> base = CommonTools.params2BodyMap(new UpDataModel());
            for (Map.Entry<String, String> entry : base.entrySet()) {
                if (!TextUtils.isEmpty(entry.getValue())) {
                    map.put(entry.getKey(), entry.getValue());
                }
            }
            map.put("pageName", pageName);
            map.put("errorLog", String.valueOf(throwable));
            logService().logData("logError", pageName, "3", map);
        } catch (Throwable ignored) {
        }
    }

    /**
     * A page view of eventCode with no page ids.
     */
    public static void trackData(String eventCode) {
        trackData(eventCode, "", "", false, null);
    }

    public static void trackData(String eventCode, String fromPageId, String inPageId, boolean isClick, Map<String, String> otherParams) {
        try {
            if (isClick) {
                logService().trackDataClick(inPageId, fromPageId, eventCode, "", otherParams);
            } else {
                logService().trackDataPageView(inPageId, fromPageId, eventCode, "", otherParams);
            }
        } catch (Throwable ignored) {
        }
    }

    private static ILogService logService() {
        return (ILogService) Router.getInstance().build("/gsc_log_interface_library/LogInterface").navigation();
    }
}
