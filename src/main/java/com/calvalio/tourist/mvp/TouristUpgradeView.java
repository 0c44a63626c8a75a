package com.calvalio.tourist.mvp;

import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.BaseView;
import com.calvalio.phone_login.model.SmsResModel;

/**
 * View of the guest's account upgrade: SMS code request and phone binding results.
 */
public interface TouristUpgradeView extends BaseView {

    void onSmsCodeSuccess(SmsResModel model);

    void onSmsCodeFailure(SmsResModel model);

    void onBindSuccess(UserInfoModel model);

    void onBindFailure(UserInfoModel model);
}
