/*
 * Points the shared login post flow at the guest bind path; the path is its only difference.
 */
package com.calvalio.tourist.mvp;

import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.phone_login.mvp.LoginPostModel;

/**
 * 游客绑定手机号
 */
public class TouristBindModel extends LoginPostModel {

    @Override
    public String path() {
        return CommonInterface.TOURIST_BIND;
    }
}
