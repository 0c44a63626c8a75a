/*
 * Screen opened by ForceServiceImpl with version, size, content and url extras: initView copies
 * the first three into text views, and a tap on the button opens url with a view intent.
 */
package com.calvalio.force_update;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.calvalio.base.BaseActivity;
import com.calvalio.base.utils.ResourceUtil;

/**
 * The forced update ("/gsc_force_update/ForceUpDateActivity"): the new version, its size and
 * what changed; the button opens the download page. Back is ignored, so the game waits here.
 */
public class ForceUpDateActivity extends BaseActivity {

    public TextView versionText;
    public TextView sizeText;
    public TextView contentText;
    public TextView ensureButton;

    @Override
    public int initLayout() {
        // The layout is resolved by name at runtime through ResourceUtil.
        return ResourceUtil.getLayoutId(this, "gsc_dialog_force_update_port");
    }

    @Override
    public void initView() {
        versionText = findViewById(ResourceUtil.getId(mContext, "tv_gs_force_up_version_code"));
        sizeText = findViewById(ResourceUtil.getId(mContext, "tv_gs_force_up_size_code"));
        contentText = findViewById(ResourceUtil.getId(mContext, "tv_gs_force_up_content"));
        ensureButton = findViewById(ResourceUtil.getId(mContext, "tv_gs_force_up_ensure"));
        // A missing extra yields null, which a TextView shows as empty text.
        versionText.setText(getIntent().getStringExtra("version"));
        sizeText.setText(getIntent().getStringExtra("size"));
        contentText.setText(getIntent().getStringExtra("content"));
    }

    @Override
    public void initEvent() {
        ensureButton.setOnClickListener(clickListener);
    }

    @Override
    public void onCustomClicks(View v) {
        // The id is looked up by name again to match the clicked view.
        if (v.getId() == ResourceUtil.getId(mContext, "tv_gs_force_up_ensure")) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(getIntent().getStringExtra("url")));
            // NEW_TASK opens the target in its own task; this activity is not finished, so coming
            // back lands here again.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void initTitle() {
    }

    @Override
    public void onBackPressed() {
        // do nothing
    }
}
