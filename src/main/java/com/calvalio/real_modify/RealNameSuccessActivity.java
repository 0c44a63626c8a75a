/*
 * Confirmation screen that holds the injected verification response. The back key is swallowed and
 * both title buttons are hidden. On a tap of the one wired button, the page may first open the
 * anti-addiction page in "anti_remind" mode with the response's friendly_reminder text, and then
 * always finishes.
 */
package com.calvalio.real_modify;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.base.router.launcher.Router;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.real_modify.model.RealNameResModel;

public class RealNameSuccessActivity extends BaseActivity {

    public TextView knowButton;
    public ImageView backButton;
    public ImageView closeButton;

    public RealNameResModel resModel;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_real_name_success");
    }

    @Override
    public void initView() {
        knowButton = findViewById(ResourceUtil.getId(mContext, "tv_gsc_auth_know"));
        backButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_back"));
        closeButton = findViewById(ResourceUtil.getId(mContext, "iv_gs_title_close"));
    }

    @Override
    public void initEvent() {
        knowButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_auth_know")) {
            // 点击知道了按钮后，若为防沉迷用户，跳防沉迷页面
            if (!TextUtils.isEmpty(resModel.friendly_reminder)) {
                // The reminder text itself becomes "anti_msg", and it is passed with this activity
                // as the navigation context.
                Router.getInstance().build("/gsc_minor_anti_library/MinorAntiActivity")
                        .withString("anti_msg", resModel.friendly_reminder)
                        .withString("anti_type", "anti_remind")
                        .navigation(this);
            }
            // Finishing after any navigation drops this page from the back stack.
            finish();
        }
    }

    @Override
    public void initTitle() {
        // Both title buttons are hidden, so knowButton is the only control wired on this page.
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
