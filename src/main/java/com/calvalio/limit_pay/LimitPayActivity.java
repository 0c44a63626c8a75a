/*
 * Shows the limit text from the message extra, or a default string when that is empty. The submit
 * view and the back key both report the pay's close to the game with that same text.
 */
package com.calvalio.limit_pay;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.calvalio.base.BaseActivity;
import com.calvalio.base.mvp.BasePresenter;
import com.calvalio.base.utils.ResourceUtil;

/**
 * 充值受限: the server refused the order (-410) with "message". The player reads it and closes; the
 * game hears the pay's end with that message.
 */
public class LimitPayActivity extends BaseActivity<BasePresenter> {

    public String message;
    public TextView messageView, submitView;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext, "gsc_activity_limit_pay");
    }

    @Override
    public void initView() {
        message = getIntent().getStringExtra("message");
        messageView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_limit_pay"));
        submitView = (TextView) findViewById(ResourceUtil.getId(mContext, "tv_gsc_limit_pay_submit"));
    }

    @Override
    public void initEvent() {
        submitView.setOnClickListener(clickListener);
        // This runs after initView has read the extra, so the fallback text is also what the close
        // callback reports.
        if (TextUtils.isEmpty(message)) {
            message = getString(ResourceUtil.getStringId(mContext, "gsc_string_limit_pay"));
        }
        messageView.setText(message);
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void onCustomClicks(View v) {
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gsc_limit_pay_submit")) {
            callback2GamePayClose(message);
        }
    }

    @Override
    public void onBackPressed() {
        // Back does not call super, so the key only reports the close with the message.
        callback2GamePayClose(message);
    }
}
