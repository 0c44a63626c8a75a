package com.calvalio.phone_login.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.phone_login.model.SmsResModel;

/**
 * View of the phone login screen: SMS code request, SMS code login and tourist login results.
 */
public interface PhoneLoginView extends BaseView {

    void onSmsCodeSuccess(SmsResModel model);

    void onSmsCodeFailure(SmsResModel model);

    void onPhoneLoginSuccess(UserInfoModel model);

    void onPhoneLoginFailure(UserInfoModel model);

    void onTouristLoginSuccess(UserInfoModel model);

    void onTouristLoginFailure(UserInfoModel model);
}
