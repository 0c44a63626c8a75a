package com.calvalio.auto_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;

/**
 * View of the screens that sign a remembered user in again (auto login, login record).
 */
public interface TokenLoginView extends BaseView {

    void onTokenLoginSuccess(UserInfoModel model);

    void onTokenLoginFailure(UserInfoModel model);
}
