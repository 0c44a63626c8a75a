/*
 * Chooses a login page and navigates to it; every path returns without finishing or interrupting
 * the flow. Cloud-game environments always use their own page. A "login_type" param picks the page
 * through generatePostcardByType. Otherwise the checks run in this order: auto-login for a
 * logged-in user, the record page for the first recorded user, OAuth login when the named app
 * package reports a login, and phone login last. The userInfo field keeps the chosen user between
 * calls.
 */
package com.calvalio.route_service.service;

import android.text.TextUtils;

import com.base.router.facade.Postcard;
import com.base.router.launcher.Router;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.OAuthUtils;
import com.calvalio.base.utils.UserInfoUtils;

import java.util.List;

/**
 * @description 登录
 */
public class LoginRouteService extends BaseRouteProcessService {

    /**
     * This field is not reset, so when a later run has null params, the type from an earlier run
     * is reused.
     */
    public String type;
    /**
     * The user to attach to the next page. It persists across calls so that "again" can reuse a
     * user chosen earlier.
     */
    public UserInfoModel userInfo;

    /**
     * Set by the generated injector, and needed whenever generatePostcardByType has a user to
     * store.
     */
    public UserInfoService userInfoService;

    @Override
    public String name() {
        return "/auth/login";
    }

    @Override
    public void process() {
        // The cloud check comes first, so params are ignored in cloud environments.
        if (CommonTools.isCloudGame() || CommonTools.isCloudGameEnv()) {
            Router.getInstance().build("/gsc_cloud_login_library/YyxLoginActivity").navigation();
            return;
        }
        if (params != null) {
            type = params.getString("login_type");
        }
        if (!TextUtils.isEmpty(type)) {
            Postcard postcard = generatePostcardByType(type);
            postcard.navigation();
            return;
        }
        UserInfoModel loginUser = UserInfoUtils.isLogin();
        if (loginUser != null) {
            Router.getInstance().build("/gsc_auto_login_library/AutoLoginActivity")
                    .withParcelable("model", loginUser)
                    .navigation();
            return;
        }
        List<UserInfoModel> userList = UserInfoDao.getInstance().getRecordedUsers();
        // Only the first recorded user is passed. A null or empty list falls through to the OAuth
        // check and then to phone login.
        if (userList != null && userList.size() > 0) {
            Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity")
                    .withParcelable("model", userList.get(0))
                    .navigation();
        } else if (OAuthUtils.isLogin("tv.danmaku.bili")) {
            // The OAuth page is chosen only when OAuthUtils reports a login for that package name.
            Router.getInstance().build("/gsc_oauth_login_library/OAuthLoginActivity").navigation();
        } else {
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
        }
    }

    private Postcard generatePostcardByType(String type) {

        // An empty type maps to "phone", but process only calls this with a non-empty type.
        type = TextUtils.isEmpty(type) ? "phone" : type;
        if (!"again".equals(type)) {
            userInfo = null;
        }
        Postcard postcard = null;
        switch (type) {
            case "account":
                // 账号登录
                postcard = Router.getInstance().build("/gsc_account_login_library/AccountLoginActivity");
                break;
            case "oauth":
                // 第三方快捷登录
                postcard = Router.getInstance().build("/gsc_oauth_login_library/OAuthLoginActivity");
                break;
            case "apple":
                // Apple登录
                postcard = Router.getInstance().build("/gsc_apple_library/AppleLoginWebActivity");
                break;
            case "again":
                // 重新登录
                postcard = Router.getInstance().build("/gsc_login_failure_library/AgainLoginActivity");
                break;
            case "record":
                // 账号选择
                postcard = Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity");
                // With no recorded users, userInfo stays null from the reset above, and the record
                // page opens without a model.
                List<UserInfoModel> userList = UserInfoDao.getInstance().getRecordedUsers();
                if (userList != null && userList.size() > 0) {
                    userInfo = userList.get(0);
                }
                break;
            case "auto":
                // 自动登录
                UserInfoModel userInfoModel = UserInfoUtils.isLogin();
                // With no logged-in user, userInfo stays null, and the auto-login page opens
                // without a model.
                if (userInfoModel != null) {
                    userInfo = userInfoModel;
                }
                postcard = Router.getInstance().build("/gsc_auto_login_library/AutoLoginActivity");
                break;
            case "phone":
            // Unknown values, for example "xyz", fall through to phone login.
            default:
                // 手机登录
                postcard = Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity");
                break;
        }
        // userInfo is cleared at the start of each call but "again", so only a user set in this
        // call is attached to the page and stored in userInfoService; "again" keeps the user that
        // an earlier "record" or "auto" call chose, whose session failed.
        if (userInfo != null) {
            postcard.withParcelable("model", userInfo);
            // The chosen user is stored in the shared user-info service as well as being attached
            // to the page.
            userInfoService.setUserInfo(userInfo);
        }
        return postcard;
    }

}
