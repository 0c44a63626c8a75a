// Stand-in for the other app's sign-in screen (its SSO authorize intent), which answers with a code.
package backend;

import android.app.Activity;
import android.content.Intent;

/**
 * Answers the sign-in intent the way the other app does: RESULT_OK with a one-time "code" the
 * backend exchanges for the player's account (old-style requests get an "access_key").
 */
public class OtherAppSignIn {
    public static final String ACTION_SSO = "tv.danmaku.bili.action.sso.authorize";

    public static int resultCode() {
        return Activity.RESULT_OK;
    }

    public static Intent answer(Intent request) {
        Intent data = new Intent();
        String code = LoginBackend.instance.issueOAuthCode();
        if (ACTION_SSO.equals(request.getAction())) {
            data.putExtra("code", code);
        } else {
            data.putExtra("access_key", code);
        }
        return data;
    }
}
