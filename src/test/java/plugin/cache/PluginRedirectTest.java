/*
 * Runs RedirectManager models under Robolectric and records each RedirectCallback outcome as a
 * string in results. One test gives a scheme URL that no app resolves, together with a browser
 * demotion, and expects success through the backup plus a chooser intent. The other sends an
 * in-app route type and checks that its single failure is not the parameter error.
 */
package plugin.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.base.redirect.RedirectException;
import com.base.redirect.RedirectModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PluginRedirectTest {
    private final List<String> results = new ArrayList<>();

    private RedirectCallback recorder() {
        return new RedirectCallback() {
            @Override
            public void onSuccess(boolean usedBackup, RedirectModel model) {
                // Records whether the backup was used and the model's redirectUrl, which for the
                // demotion is expected to be the base URL without its parameters.
                results.add("success backup=" + usedBackup + " " + model.redirectUrl);
            }

            @Override
            public void redirectFailure(String code, String message) {
                results.add("failure " + code);
            }
        };
    }

    @Test
    public void schemeWithoutAppFallsBackToBrowser() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("https://live.game.example/room?id=7"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "com.example.browser";
        browser.activityInfo.name = "com.example.browser.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, browser);

        RedirectManager.getInstance().createModel("bilibili://live/7", 1)
                .demotion(2, "https://live.game.example/room", java.util.Collections.<String, Object>singletonMap("id", 7), null)
                .navigation(app, recorder());

        assertEquals("[success backup=true https://live.game.example/room]", results.toString());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        // The browser is opened through a chooser rather than straight at the resolved activity.
        assertEquals(Intent.ACTION_CHOOSER, started.getAction());
    }

    @Test
    public void routerTypeIsDispatched() {
        // Type 4 (in-app route) passes the model check and reaches the router, which knows no
        // such path: the failure is the router's, not a parameter error.
        RedirectManager.getInstance().redirect(RuntimeEnvironment.getApplication(),
                RedirectManager.getInstance().createModel("/nowhere/page", 4), recorder());
        // Exactly one callback fires for the redirect.
        assertEquals(1, results.size());
        org.junit.Assert.assertNotEquals("failure " + RedirectException.PARAM_ERROR.getCode(), results.get(0));
    }
}
