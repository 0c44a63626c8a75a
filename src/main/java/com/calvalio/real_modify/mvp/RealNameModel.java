package com.calvalio.real_modify.mvp;

import com.calvalio.phone_login.mvp.LoginPostModel;

/**
 * Posts to the real-name submit path or to the account info path (which carries the reminder).
 */
public class RealNameModel extends LoginPostModel {
    public final String path;

    public RealNameModel(String path) {
        this.path = path;
    }

    @Override
    public String path() {
        return path;
    }
}
