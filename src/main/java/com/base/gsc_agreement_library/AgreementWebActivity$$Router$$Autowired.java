/*
 * Fills an AgreementWebActivity from its launch intent. inject fetches a SerializationService
 * through the Router singleton, then sets url from the "url" extra.
 */
package com.base.gsc_agreement_library;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.router.facade.service.SerializationService;
import com.base.router.facade.template.ISyringe;
import com.base.router.launcher.Router;
import com.calvalio.cobbler.patch.PatchProxy;

public class AgreementWebActivity$$Router$$Autowired implements ISyringe {
    public static ChangeQuickRedirect changeQuickRedirect;
    public SerializationService serializationService;

    @Override
    public void inject(Object obj) {
        if (PatchProxy.proxy(new Object[]{obj}, this, changeQuickRedirect, false, 2076, new Class[]{Object.class}, Void.TYPE).isSupported) {
            return;
        }
        Router router = Router.getInstance();
        this.serializationService = router.navigation(SerializationService.class);
        AgreementWebActivity agreementWebActivity = (AgreementWebActivity) obj;
        // If the intent has no extras, or no "url" entry, url keeps its current value. An obj that
        // is not an AgreementWebActivity makes the cast throw ClassCastException.
        agreementWebActivity.url = agreementWebActivity.getIntent().getExtras() == null ? agreementWebActivity.url : agreementWebActivity.getIntent().getExtras().getString("url", agreementWebActivity.url);
    }
}
