package com.calvalio.base;

import com.base.router.launcher.Router;
import com.calvalio.base.service.RouteProcessService;

/**
 * Once the agreement config is known, runs the /init/agreement step, which opens the agreement
 * page when consent is still needed and otherwise reports key_agreement at once.
 */
public class AgreementChecker {
    private static final AgreementChecker INSTANCE = new AgreementChecker();

    public static AgreementChecker getInstance() {
        return INSTANCE;
    }

    public void check() {
        RouteProcessService step = (RouteProcessService) Router.getInstance().build("/init/agreement").navigation();
        if (step != null) {
            step.subscribe(null);
        }
    }
}
