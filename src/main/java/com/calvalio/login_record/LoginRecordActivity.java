/*
 * Fills a ListView with the users UserInfoDao reports as recorded, labelling each by uname or by
 * uid when uname is empty. Tapping a row hands that model to TokenLoginPresenter for a token
 * login. Success closes the screens, stores the user and finishes the /auth/login step, while
 * failure shows a toast. The other view opens the phone login route, and close reports a close to
 * the game.
 */
package com.calvalio.login_record;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.base.commonlib.toast.ToastUtils;
import com.base.router.launcher.Router;
import com.calvalio.auto_login.mvp.TokenLoginPresenter;
import com.calvalio.auto_login.mvp.TokenLoginView;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ResourceUtil;

import java.util.List;

/**
 * 账号选择: lists the users recorded in users.db and signs the picked one in again.
 */
public class LoginRecordActivity extends BaseActivity<TokenLoginPresenter> implements TokenLoginView {

    public ListView userListView;
    public TextView otherView;
    public View closeView;
    public List<UserInfoModel> users;
    public RouteProcessService routeProcessService;
    public UserInfoService userInfoService;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_login_record");
    }

    @Override
    public void initView() {
        // Looked up through the router at view setup and used only when the token login succeeds.
        routeProcessService = (RouteProcessService) Router.getInstance().build("/auth/login").navigation();
        userInfoService = (UserInfoService) Router.getInstance().build("/auth/user_info_service").navigation();
        userListView = (ListView) findViewById(ResourceUtil.getId(mContext, "lv_gsc_record_users"));
        otherView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_record_other"));
        closeView = findViewById(ResourceUtil.getId(mContext, "iv_gsc_record_close"));
    }

    @Override
    public void initEvent() {
        otherView.setOnClickListener(clickListener);
        closeView.setOnClickListener(clickListener);
        // The list is kept in a field because the item click indexes it, and the adapter shows the
        // same list, so positions line up.
        users = UserInfoDao.getInstance().getRecordedUsers();
        userListView.setAdapter(new ArrayAdapter<UserInfoModel>(this, android.R.layout.simple_list_item_1, users) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                UserInfoModel user = getItem(position);
                // For example, uname "" and uid "1001" shows 1001; a null uname also falls back to
                // uid.
                view.setText(user.uname != null && user.uname.length() > 0 ? user.uname : user.uid);
                return view;
            }
        });
        userListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPresenter.loginWithToken(users.get(position));
            }
        });
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void setPresenter() {
        mPresenter = new TokenLoginPresenter();
        mPresenter.attachView(this);
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_record_other")) {
            // Navigates with this activity as context, without finishing the list screen.
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation(this);
        } else if (v.getId() == ResourceUtil.getId(mContext, "iv_gsc_record_close")) {
            callback2GameClose();
        }
    }

    @Override
    public void onTokenLoginSuccess(UserInfoModel model) {
        // Same order as the phone screens: close, store the user, then finish the step, so later
        // steps read the new user.
        finishAll();
        userInfoService.setUserInfo(model);
        routeProcessService.notifyFinish();
    }

    @Override
    public void onTokenLoginFailure(UserInfoModel model) {
        ToastUtils.showToast(model.custom_message);
    }
}
