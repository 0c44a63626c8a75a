/*
 * Shows the game's own icon and label above a consent switch. Tapping the button asks the
 * friends-auth provider for the grant. The first outcome (success, failure or a back press) is
 * reported through the callback manager, and then the screen closes. The answered flag makes
 * answer run its body only once.
 */
package com.calvalio.floatball.authorization;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.calvalio.base.interfaces.In2Callback;
import com.calvalio.base.utils.ResourceUtil;

/**
 * Asks the player to let the game see their friends ("/gsc_float_ball_library/
 * FriendsAuthorizationActivity"). The answer goes to the game through key_friends_auth: "auth"
 * true with the open id in "msg", or false with the reason.
 */
public class FriendsAuthorizationActivity extends Activity {
    public CompoundButton authSwitch;
    public TextView authButton;
    /**
     * Set by the first answer; later ones are dropped, so the game hears exactly one result.
     */
    public boolean answered;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gsc_float_friends_auth_layout"));
        ImageView iconView = findViewById(ResourceUtil.getId(this, "gsc_float_friends_app_icon"));
        TextView nameView = findViewById(ResourceUtil.getId(this, "gsc_float_friends_app_name"));
        authSwitch = findViewById(ResourceUtil.getId(this, "gsc_float_friends_auth_switch"));
        authButton = findViewById(ResourceUtil.getId(this, "gsc_float_friends_auth_button"));

        // This app's own ApplicationInfo, so the icon and name shown are the hosting game's.
        ApplicationInfo info = getApplicationInfo();
        iconView.setImageDrawable(getPackageManager().getApplicationIcon(info));
        nameView.setText(getPackageManager().getApplicationLabel(info));
        authSwitch.setChecked(true);
        // Turning the switch off disables the button, so the grant can only be requested with
        // consent ticked.
        authSwitch.setOnCheckedChangeListener((button, checked) -> authButton.setEnabled(checked));
        authButton.setOnClickListener(v -> authorize());
    }

    public void authorize() {
        // Disabled for the request so repeated taps cannot start a second grant; answer finishes
        // the activity on either outcome.
        authButton.setEnabled(false);
        BiliAppFriendsAuthInterface service = (BiliAppFriendsAuthInterface) Router.getInstance()
                .build("/gsc_float_ball_library/BiliAppFriendsAuthInterface").navigation();
        service.friendsAuth(new In2Callback() {
            @Override
            public void onSuccess(String data) {
                answer(true, data);
            }

            @Override
            public void onFailed(String msg) {
                answer(false, msg);
            }

            @Override
            public void onComplete() {
            }
        });
    }

    public void answer(boolean auth, String msg) {
        // Guards against a back press racing a late network reply.
        if (answered) {
            return;
        }
        answered = true;
        Bundle bundle = new Bundle();
        bundle.putBoolean("auth", auth);
        bundle.putString("msg", msg);
        // The key and the "auth"/"msg" bundle keys are what the game receives.
        CallbackManager.getInstance().getCallback().callback("key_friends_auth", bundle);
        finish();
    }

    @Override
    public void onBackPressed() {
        answer(false, "user cancel");
    }
}
