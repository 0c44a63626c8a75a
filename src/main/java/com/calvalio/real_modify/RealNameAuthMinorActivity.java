/*
 * Screen showing the name on the user passed in the intent, with an update button and a continue
 * button. Update opens the real-name entry screen with that same user. Continue asks the presenter
 * for the friendly reminder using the user's access key. The reminder callbacks copy the returned
 * friendly_reminder onto the user held by the user-info service, except on code -101. The back key
 * does nothing and both title buttons are hidden.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.SessionManager;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.real_modify.model.RealNameResModel;
import com.calvalio.real_modify.mvp.RealNamePresenter;
import com.calvalio.real_modify.mvp.RealNameView;

import java.util.HashMap;

public class RealNameAuthMinorActivity extends BaseActivity<RealNamePresenter> implements RealNameView {

    public TextView authNameView;
    public TextView updateButton;
    public TextView gotoButton;
    public ImageView backButton;
    public ImageView closeButton;

    public UserInfoModel userInfo;

    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_auth_anti");
    }

    @Override
    public void initView() {
        // Type "1" tags this screen in tracking.
        trackAuthEvent("identity_gov", false, "1", "");
        TextView tipView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_minor_tip"));
        authNameView = findViewById(ResourceUtil.getId(mContext, "tv_gsc_minor_auth_name"));
        updateButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_minor_update"));
        gotoButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_minor_goto"));
        backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        updateButton.setOnClickListener(clickListener);
        gotoButton.setOnClickListener(clickListener);
        fillAuthName();
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_minor_update")) {
            // The same userInfo received under "model" is forwarded, so the entry screen submits
            // with this user's uid.
            Router.getInstance().build("/gsc_real_auth_modify_library/RealNameAuthActivity")
                    .withParcelable("model", userInfo)
                    .navigation(this);
        } else if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_minor_goto")) {
            // Only the access_key of the intent's user is sent.
            mPresenter.queryFriendlyReminder(userInfo.access_key);
        }
    }

    @Override
    public void setPresenter() {
        mPresenter = new RealNamePresenter();
        mPresenter.attachView(this);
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

    @Override
    public void onReminderFailed(RealNameResModel model) {
        // Code -101 closes all pages and starts the phone login again
        if (TextUtils.equals(model.code, String.valueOf(-101))) {
            finishAll();
            SessionManager.getInstance().startLogin("phone");
        } else if (!TextUtils.isEmpty(model.custom_message) || !TextUtils.equals(model.code, "0")) {
            // The write goes to the object the service returns, not to the userInfo taken from the
            // intent.
            userInfoService.getUserInfo().friendly_reminder = model.friendly_reminder;
        }
    }

    @Override
    public void onRealNameAuthFailed(RealNameResModel model) {

    }

    @Override
    public void onRealNameAuthSuccess(RealNameResModel model) {

    }

    @Override
    public void onReminderSuccess(RealNameResModel model) {
        // On success the reminder is stored with no check on code or message.
        userInfoService.getUserInfo().friendly_reminder = model.friendly_reminder;
    }

    public final void fillAuthName() {
        // The name comes from the intent's user, unlike the invalid screen, which reads it from
        // the service.
        authNameView.setText(userInfo.auth_name);
    }

    /**
     * Only the action's own key is added: ("identity_gov", false, "1", "") tracks {type=1}.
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
