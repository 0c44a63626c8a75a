package com.calvalio.oauth_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * View of the OAuth login screen: the token exchange result.
 */
public interface OAuthLoginView extends BaseView {

    void onLoginSuccess(UserInfoModel data);

    void onLoginError(UserInfoModel data);
}
