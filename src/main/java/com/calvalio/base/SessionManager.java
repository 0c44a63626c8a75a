package com.calvalio.base;

import android.os.Bundle;

import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;

/**
 * Starts login flows from inside the SDK.
 */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Runs the /auth/login step with the given login_type (phone, account, oauth, ...).
     */
    public void startLogin(String loginType) {
        RouteProcessService service = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        if (service == null) {
            return;
        }
        Bundle params = new Bundle();
        params.putString("login_type", loginType);
        service.withParams(params).subscribe(null);
    }
}
