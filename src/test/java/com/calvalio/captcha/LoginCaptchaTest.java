/*
 * Robolectric tests check what CaptchaActivity hands to a callback registered with
 * CallbackManager. Each test registers a recording callback under a key and then builds the
 * activity with only a captcha type extra. The intent carries no key, so the registered key has to
 * match the one the activity uses for that type. A JSON answer passed to the bridge's
 * finishWithResult should arrive as a CaptchaH5Model under cb_captcha. An empty goBackWithResult
 * should still deliver a Bundle, but one without that model. One test loads the CDN config from
 * the login backend first, so the captcha page URL comes from SdkConfig.
 */
package com.calvalio.captcha;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.config.interfaces.ConfigPresenter;
import com.calvalio.phone_login.LoginTestBackend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * Job 9: the captcha page's answer reaches the caller's callback as a CaptchaH5Model.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginCaptchaTest {
    /**
     * The one-element array lets the anonymous callback store the Bundle it receives. The slot
     * stays null until the activity answers, and the assertNotNull checks rely on that.
     */
    final Bundle[] received = new Bundle[1];

    @Before
    public void setUp() {
        // Both globals are set before each test because open builds the activity only after them.
        CommonUtils.setApplication(RuntimeEnvironment.getApplication());
        Router.init(RuntimeEnvironment.getApplication());
    }

    /**
     * Registers the recording callback under key, then creates, starts and resumes the activity
     * with setup() and returns the live instance.
     */
    private CaptchaActivity open(String type, String key) {
        CallbackManager.getInstance().registerCallback(key, new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                received[0] = bundle;
            }
        });
        android.content.Intent intent = new android.content.Intent(RuntimeEnvironment.getApplication(), CaptchaActivity.class);
        intent.putExtra("key_captcha_type", type);
        ActivityController<CaptchaActivity> controller = Robolectric.buildActivity(CaptchaActivity.class, intent).setup();
        return controller.get();
    }

    @Test
    public void geetestAnswerReachesCaller() {
        CaptchaActivity activity = open("captcha_initiative_login", "cb_captcha_initiative");
        // The answer has status, captcha_type and three geetest fields; only challenge and
        // validate are checked below.
        activity.bridge.finishWithResult("{\"status\":1,\"captcha_type\":1,\"challenge\":\"c1\",\"validate\":\"v1\",\"seccode\":\"s1\"}");
        assertNotNull(received[0]);
        CaptchaH5Model model = received[0].getParcelable("cb_captcha");
        assertNotNull(model);
        assertEquals("c1", model.challenge);
        assertEquals("v1", model.validate);
        // Delivering the answer must also close the screen.
        assertTrue(activity.isFinishing());
    }

    /** Opened without a page (as showGeetestView does), the screen loads the CDN config's captcha page. */
    @Test
    public void pageComesFromConfig() throws Exception {
        // The backend has to be running before loadCdnConfig so the config request reaches it.
        LoginTestBackend backend = LoginTestBackend.start();
        ConfigPresenter.loadCdnConfig(true, null);
        // Without this wait the activity could be opened before SdkConfig holds a captcha URL.
        LoginTestBackend.await(() -> SdkConfig.getInstance().getCaptchaUrl() != null);
        CaptchaActivity activity = open("captcha_initiative_login", "cb_captcha_initiative");
        // The expected page is the server's base URL plus /sdk/captcha.
        assertEquals(backend.server.baseUrl + "/sdk/captcha", shadowOf(activity.webView).getLastLoadedUrl());
        backend.stop();
    }

    @Test
    public void closedPageAnswersNullToAccountClose() {
        CaptchaActivity activity = open("captcha_initiative_acc_unregister_mobile", "cb_captcha_account_unregister");
        // An empty result marks the page as closed; the callback still fires, which the
        // assertNotNull shows.
        activity.bridge.goBackWithResult("");
        assertNotNull(received[0]);
        assertNull(received[0].getParcelable("cb_captcha"));
    }
}
