/*
 * Checks Router navigation through the ways the app calls it: a mixed-case path that starts an
 * activity with extras, a portal URI whose path names a page, a route step resolved as one shared
 * provider, a fragment built anew each time with its extras as arguments, field injection into a
 * provider, and the lost callback for an unknown path. setUp runs Router.init on the Robolectric
 * application before each test. Activities are started from the application context, so started
 * intents are read from the application's shadow.
 */
package com.base.router;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.facade.Postcard;
import com.base.router.facade.callback.NavCallback;
import com.base.router.launcher.Router;
import com.calvalio.account_unregister.AccountUnregisterVerifyFragment;
import com.calvalio.base.RouteObserver;
import com.calvalio.base.service.BaseRouteProcessService;
import com.calvalio.route_service.service.InitAnnouncementRouteService;
import com.calvalio.route_service.service.LoginResultRouteService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RouterNavigationTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Router must be initialised before build is called.
        Router.init(app);
    }

    @Test
    public void mixedCasePathStartsItsActivityWithExtras() {
        Bundle order = new Bundle();
        // The bundle travels as a parcelable extra and is read back as a Bundle.
        order.putString("product_id", "p1");
        // as CashierService.toNativeCashier writes it
        Router.getInstance().build("/gsc_cashier_native_library/CashierNativeActivity")
                .withParcelable("key_req", order).withString("note", "n").navigation();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("com.calvalio.cashier_native.CashierNativeActivity", started.getComponent().getClassName());
        assertEquals("p1", ((Bundle) started.getParcelableExtra("key_req")).getString("product_id"));
        assertEquals("n", started.getStringExtra("note"));
        // Starting an activity from a non-activity context requires FLAG_ACTIVITY_NEW_TASK, so the
        // router must add it.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void portalUriReachesTheAgreementPageWithItsUrl() {
        // as AgreementUtils.openAgreement writes it
        Uri uri = Uri.parse("biligame://portal").buildUpon().path("/gsc_agreement_library/AgreementWebActivity").build();
        // Only the path of the URI selects the page; the url extra must reach it unchanged, query
        // string included.
        Router.getInstance().build(uri).withString("url", "https://a.example/agree?type=1").navigation();

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("com.base.gsc_agreement_library.AgreementWebActivity", started.getComponent().getClassName());
        assertEquals("https://a.example/agree?type=1", started.getStringExtra("url"));
    }

    @Test
    public void routeStepIsOneProviderAndFinishesWhenItsPageAnswers() {
        // The URI form and the plain path name the same route.
        Object first = Router.getInstance().build(Uri.parse("biligame://portal/init/announcement")).navigation();
        Object second = Router.getInstance().build("/init/announcement").navigation();
        assertTrue(first instanceof InitAnnouncementRouteService);
        // Both navigations return one object, so a provider is created once and then reused.
        assertSame(first, second);

        // The same step runs twice; the second run must still deliver one finish, which shows that
        // the first run's observer no longer hears it.
        List<String> heard = runOnce((BaseRouteProcessService) first);
        // the same step again: the first run's observer has left it
        List<String> heardAgain = runOnce((BaseRouteProcessService) first);
        assertEquals("[finish]", heard.toString());
        assertEquals("[finish]", heardAgain.toString());
    }

    /**
     * Subscribes an observer that records each outcome, checks that the announcement page was
     * started, fires the cb_announcement key as the page's answer, and runs the main looper so
     * that the posted outcome is delivered before the list is returned.
     */
    private List<String> runOnce(BaseRouteProcessService step) {
        final List<String> heard = new ArrayList<>();
        step.withParams(new Bundle()).subscribe(new RouteObserver() {
            @Override
            public void onFinish(Bundle bundle) {
                heard.add("finish");
            }

            @Override
            public void onInterrupt() {
                heard.add("interrupt");
            }

            @Override
            public void onCancel() {
                heard.add("cancel");
            }
        });
        Intent page = shadowOf(app).getNextStartedActivity();
        assertEquals("com.calvalio.announcement.AnnouncementActivity", page.getComponent().getClassName());

        // The page answers through CallbackManager; cb_announcement is the key the step waits on.
        CallbackManager.getInstance().getCallback().callback("cb_announcement", new Bundle());
        // The outcome is posted to the main looper, so without idle() the list would still be
        // empty.
        shadowOf(Looper.getMainLooper()).idle();
        return heard;
    }

    @Test
    public void fragmentIsCreatedWithItsExtrasAsArguments() {
        // as AccountUnregisterGameRecordFragment writes it
        Object fragment = Router.getInstance().build("/gsc_account_unregister_library/AccountUnregisterVerifyFragment")
                .withString("game_role", "role-1").navigation();
        assertTrue(fragment instanceof AccountUnregisterVerifyFragment);
        // The withString extra becomes an entry in the fragment's arguments bundle.
        assertEquals("role-1", ((AccountUnregisterVerifyFragment) fragment).getArguments().getString("game_role"));
        // Unlike providers, each navigation to a fragment route creates a new object.
        assertNotSame(fragment, Router.getInstance().build("/gsc_account_unregister_library/AccountUnregisterVerifyFragment").navigation());
    }

    @Test
    public void providerInitInjectsItsRoutedFields() {
        // BaseRouteProcessService.init runs Router.inject, which hands the step to its generated
        // LoginResultRouteService$$Router$$Autowired
        LoginResultRouteService step = (LoginResultRouteService) Router.getInstance().build("/auth/login_result").navigation();
        // The injected field holds the same provider that direct navigation returns.
        assertSame(Router.getInstance().build("/auth/user_info_service").navigation(), step.userInfoService);
        // Navigating again returns the same step, so the injection happened on the shared
        // provider.
        assertSame(step, Router.getInstance().build("/auth/login_result").navigation());
    }

    @Test
    public void unknownPathIsLost() {
        final List<String> heard = new ArrayList<>();
        // The two-argument navigation reports the result through the callback; for an unknown
        // path, onLost receives the postcard carrying that path.
        Object result = Router.getInstance().build("/gsc_nowhere/NoActivity").navigation(app, new NavCallback() {
            @Override
            public void onArrival(Postcard postcard) {
                heard.add("arrival");
            }

            @Override
            public void onLost(Postcard postcard) {
                heard.add("lost " + postcard.getPath());
            }
        });
        // A lost route returns null and starts no activity.
        assertNull(result);
        assertEquals("[lost /gsc_nowhere/NoActivity]", heard.toString());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
