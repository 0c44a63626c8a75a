package com.calvalio.apple_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * View of the Apple sign-in page: the login result.
 */
public interface AppleLoginView extends BaseView {

    void onAppleLoginSuccess(UserInfoModel model);

    void onAppleLoginFailure(UserInfoModel model);
}
