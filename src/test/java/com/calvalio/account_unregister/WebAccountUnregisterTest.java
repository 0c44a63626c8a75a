/*
 * Walks the account deletion dialogs opened through the router, from the description to the ending
 * screen, against a local web backend. Each screen is found by its fragment tag, which is PATH
 * plus the fragment's name, and is driven by clicking views looked up by resource name. setUp
 * makes a built activity current and stores a signed-in user whose access key "ak_player" is what
 * the backend files the application under. The test registers the game's callback, answers the
 * captcha step through CallbackManager, waits for the one-time code, types it in and applies. It
 * then checks the backend received the application and the game got one Bundle carrying
 * close_time.
 */
package com.calvalio.account_unregister;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.ListView;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.model.CaptchaH5Model;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.webcontainer.WebTestBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import backend.WebBackend;

/**
 * Account deletion from the game's call: description, agreement, game record, verify, code,
 * application at the backend stand-in, and the game told at the end.
 */
@RunWith(RobolectricTestRunner.class)
public class WebAccountUnregisterTest {
    /**
     * Every dialog's tag is this prefix followed by its fragment name, so step can look screens up
     * by name.
     */
    private static final String PATH = "/gsc_account_unregister_library/";
    private WebTestBackend backend;
    private Activity activity;
    /**
     * Collects the Bundles delivered to the game's "key_account_unregister" callback.
     */
    private final List<Bundle> told = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        backend = WebTestBackend.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        CommonUtils.setCurrentActivity(activity);
        UserInfoModel user = new UserInfoModel();
        user.uid = "10001";
        user.uname = "player";
        user.access_key = "ak_player";
        ((UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation()).setUserInfo(user);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Waits until a fragment with the tag is attached, then asserts it is there, using the name as
     * the message so a timeout names the screen that never showed.
     */
    private BaseDialogFragment step(String name) {
        WebTestBackend.await(() -> activity.getFragmentManager().findFragmentByTag(PATH + name) != null);
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(PATH + name);
        assertNotNull(name, fragment);
        return (BaseDialogFragment) fragment;
    }

    /**
     * Resolves the view id from its resource name in the activity's package and clicks that view
     * inside the fragment's root view.
     */
    private void click(BaseDialogFragment fragment, String id) {
        fragment.rootView.findViewById(ResourceUtil.getId(activity, id)).performClick();
    }

    @Test
    public void deletionReachesTheBackendAndTellsTheGame() {
        // as GSCPubCommon.closeAccountWithUserInfo opens it
        CallbackManager.getInstance().registerCallback("key_account_unregister", new CallbackManager.DataCallback() {
            @Override
            public void callback(Bundle bundle) {
                told.add(bundle);
            }
        });
        // The role list is a JSON array with one role, which is why the game record screen later
        // lists exactly one entry.
        DialogFragment dialog = (DialogFragment) Router.getInstance().build(PATH + "AccountUnregisterDescFragment")
                .withString("game_role", "[{\"role_name\":\"Knight\",\"role_level\":\"30\",\"server_name\":\"S1\"}]")
                .navigation();
        dialog.show(activity.getFragmentManager(), PATH + "AccountUnregisterDescFragment");

        click(step("AccountUnregisterDescFragment"), "tc_gsc_account_unregister_apply");
        click(step("AccountUnregisterAgreementFragment"), "tv_gsc_account_unregister_agreement_agree");
        BaseDialogFragment record = step("AccountUnregisterGameRecordFragment");
        ListView roles = record.rootView.findViewById(ResourceUtil.getId(activity, "lv_gsc_account_unregister_game_record"));
        // One adapter row for the one role passed in game_role.
        assertEquals(1, roles.getAdapter().getCount());
        click(record, "tv_gsc_account_unregister_record_abandon");
        click(step("AccountUnregisterVerifyFragment"), "tv_gsc_account_unregister_verify");

        BaseDialogFragment submit = step("AccountUnregisterVerifySubmitFragment");
        click(submit, "tv_gsc_account_unregister_verify_get_code");
        // the captcha screen answers
        CaptchaH5Model captcha = new CaptchaH5Model();
        captcha.captcha_type = "geetest";
        captcha.challenge = "c";
        captcha.validate = "v";
        captcha.seccode = "s";
        Bundle result = new Bundle();
        result.putParcelable("cb_captcha", captcha);
        // Delivers the captcha result under the key the submit screen listens on, which lets it go
        // on to request the code.
        CallbackManager.getInstance().getCallback().callback("cb_captcha_account_unregister", result);
        // Waits for both sides: the backend has issued an OTP and the screen has stored the code
        // response, which the apply step needs.
        WebTestBackend.await(() -> WebBackend.instance.lastOtp != null
                && ((AccountUnregisterVerifySubmitFragment) submit).codeResModel != null);
        assertNotNull(((AccountUnregisterVerifySubmitFragment) submit).codeResModel);

        ((EditText) submit.rootView.findViewById(ResourceUtil.getId(activity, "et_gsc_account_unregister_verify_code"))).setText(WebBackend.instance.lastOtp);
        // the player taps apply a while after asking for the code (the screen drops a second tap within a second)
        ((AccountUnregisterVerifySubmitFragment) submit).clickListener.mLastClickTime = 0;
        // The apply tap sends the typed OTP, and the ending screen only appears after that request
        // is answered.
        click(submit, "tv_gsc_account_unregister_verify_apply");
        BaseDialogFragment ending = step("AccountUnregisterEndingFragment");
        // The backend holds the close application under the signed-in user's access key.
        assertTrue(WebBackend.instance.closeApplications.containsKey("ak_player"));

        click(ending, "tv_gsc_account_unregister_ending_continue");
        // Tapping continue on the ending screen tells the game once.
        assertEquals(1, told.size());
        assertNotNull(told.get(0).getString("close_time"));
        assertTrue(backend.paths.contains("/api/external/account/close/apply"));
    }
}
