/*
 * Screen that shows the current user's real name and offers an update button leading to the
 * real-name entry screen. The back key does nothing and both title buttons are hidden. Both the
 * displayed name and the user sent on update come from the injected user-info service, not from
 * the intent.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;

import java.util.HashMap;

public class RealNameAuthInvalidActivity extends BaseActivity {

    public TextView authNameView;
    public TextView updateButton;
    public ImageView backButton;
    public ImageView closeButton;

    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_auth_invalid");
    }

    @Override
    public void initView() {
        // Type "2" tags this screen; the other blocking screen tracks the same action with type
        // "1".
        trackAuthEvent("identity_gov", false, "2", "");
        TextView tipView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_invalid_tip"));
        authNameView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_invalid_auth_name"));
        updateButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_invalid_update"));
        backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        updateButton.setOnClickListener(clickListener);
        fillAuthName();
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_invalid_update")) {
            // The current user goes under "model": the auth screen submits with its uid.
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity")
                    .withParcelable("model", userInfoService.getUserInfo())
                    .navigation(this);
        }
    }

    @Override
    public void initTitle() {
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }

    /**
     * If the service holds no user, the page finishes and returns before authNameView is touched.
     */
    public final void fillAuthName() {
        UserInfoModel user = userInfoService.getUserInfo();
        if (user == null) {
            finish();
            return;
        }
        authNameView.setText(user.auth_name);
    }

    /**
     * Only the action's own key is added, so ("identity_gov", false, "2", "") tracks {type=2} and
     * an unknown action tracks an empty map.
     */
    public final void trackAuthEvent(String eventAction, boolean isShow, String type, String result) {
        HashMap<String, String> customValues = new HashMap<>();
        if (TextUtils.equals(eventAction, "identity_gov_result")) {
            customValues.put("result", result);
        }
        if (TextUtils.equals(eventAction, "identity_gov")) {
            customValues.put("type", type);
        }
        trackData("gsc_realname_auth_modify_library", "identity", eventAction, isShow, "3", customValues);
    }
}
