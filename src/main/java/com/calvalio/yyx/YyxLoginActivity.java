/*
 * Logs the player in without input inside a cloud-game session. An access key found in the intents
 * is exchanged through the presenter at once. Otherwise initEvent opens the cloud-game message
 * channel and waits for the key to arrive there. The presenter answers through onLoginSuccess or
 * onLoginError, and channel failures or an empty key go through loginFailed, which closes the
 * game.
 */
package com.calvalio.yyx;

import android.app.Activity;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.oauth_login.mvp.OAuthLoginPresenter;
import com.calvalio.oauth_login.mvp.OAuthLoginView;
import com.vallerex.cloudgame.message.BaseCloudGameMessageHandler;
import com.vallerex.cloudgame.message.CloudGameMessage;
import com.vallerex.cloudgame.message.CloudGameMessageListener;

import java.util.HashMap;

/**
 * 云游戏登录: the cloud host hands the player's access_key to the game's launch intent, or else
 * through the cloud-game channel this page opens; it is exchanged for the game account (token
 * exchange, key_type "0") without any input.
 */
public class YyxLoginActivity extends BaseActivity<OAuthLoginPresenter> implements OAuthLoginView {

    /**
     * Both services are looked up through the router in initView and used only by onLoginSuccess.
     */
    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_yyx");
    }

    @Override
    public void initView() {
        routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
    }

    @Override
    public void initEvent() {
        String accessKey = getAccessKey();
        if (!TextUtils.isEmpty(accessKey)) {
            // Returning here keeps the message channel from opening when a key is already at hand.
            mPresenter.loginWithKey(accessKey, "0");
            return;
        }
        // No key handed in: the cloud host's channel brings it once opened.
        CloudGameMessage.getInstance().init(mContext, new CloudGameMessageListener() {
            @Override
            public void sdkInit(int code, String message) {
                // Only a failing init ends the login; on success the activity waits for
                // messageInitLogin to deliver the key.
                if (code != BaseCloudGameMessageHandler.CODE_SUCCESS) {
                    loginFailed();
                }
            }

            @Override
            public void messageInit(int code, String message, String rsaKey) {
            }

            @Override
            public void messageInitLogin(int code, String message, String key, String buvid, boolean payStatus) {
                // A success code with an empty key still counts as a failure, so the game closes
                // rather than waiting.
                if (code == BaseCloudGameMessageHandler.CODE_SUCCESS && !TextUtils.isEmpty(key)) {
                    mPresenter.loginWithKey(key, "0");
                } else {
                    loginFailed();
                }
            }

            @Override
            public void messageCustom(int code, String message, String data) {
            }

            @Override
            public void reportTrackT(String des, HashMap<String, String> info) {
            }
        });
    }

    /**
     * Shared end of every channel failure: a toast, then callback2GameClose without a code, unlike
     * onLoginError.
     */
    private void loginFailed() {
        ToastUtils.showToast(getString(ResourceUtil.getStringId(mContext, "gsc_string_cloud_login_failed")));
        callback2GameClose();
    }

    /**
     * The key from this screen's intent, else from the host game's launch intent.
     */
    public final String getAccessKey() {
        // The extra on this screen's intent wins; the host activity's intent is read only when
        // that value is null or empty.
        String key = getIntent().getStringExtra(BaseCloudGameMessageHandler.COMMAND_ACCESS_KEY);
        Activity host = CommonUtils.getHostActivity();
        if (TextUtils.isEmpty(key) && host != null && host.getIntent() != null) {
            key = host.getIntent().getStringExtra(BaseCloudGameMessageHandler.COMMAND_ACCESS_KEY);
        }
        return key;
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void setPresenter() {
        mPresenter = new OAuthLoginPresenter();
        mPresenter.attachView(this);
    }

    /**
     * Left empty so that back cannot leave this screen; only a login result or a game close ends
     * it.
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    public void onLoginSuccess(UserInfoModel data) {
        // Finishes the screens first, then stores the user and signals the route service that the
        // login flow is done.
        finishAll();
        userInfoService.setUserInfo(data);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onLoginError(UserInfoModel data) {
        // Server-side errors show the server's custom_message and pass its code on to
        // callback2GameClose.
        ToastUtils.showToast(data.custom_message);
        callback2GameClose(data.code, data.custom_message);
    }
}
