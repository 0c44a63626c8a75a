/*
 * Copies the url, token and activity_id extras from the launching intent into a
 * PremiumCustomerActivity, so the activity can read them when it loads its page.
 */
package com.calvalio.premiumcustomer;

import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;

public class PremiumCustomerActivity$$Router$$Autowired implements ISyringe {
    public SerializationService serializationService;

    @Override
    public void inject(Object target) {
        serializationService = Router.getInstance().navigation(SerializationService.class);
        PremiumCustomerActivity substitute = (PremiumCustomerActivity) target;
        // Each field keeps its current value when the intent has no extras or lacks the key, so a
        // url that was never passed stays unset and loadPage then closes the activity with an
        // empty result.
        substitute.url = substitute.getIntent().getExtras() == null ? substitute.url : substitute.getIntent().getExtras().getString("url", substitute.url);
        substitute.token = substitute.getIntent().getExtras() == null ? substitute.token : substitute.getIntent().getExtras().getString("token", substitute.token);
        substitute.activity_id = substitute.getIntent().getExtras() == null ? substitute.activity_id : substitute.getIntent().getExtras().getString("activity_id", substitute.activity_id);
    }
}
