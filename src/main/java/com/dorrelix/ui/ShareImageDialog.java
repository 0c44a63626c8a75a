/*
 * Builds the layout in code: a notice line, the image decoded from the given file path, and a
 * share button. Tapping the button dismisses the dialog and passes the path to a new ShareService
 * as a BaseShareParam. The share uses the caller's lisener when one is set and otherwise a
 * listener that ignores every result.
 */
package com.dorrelix.ui;

import android.app.Activity;
import android.app.DialogFragment;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.dorrelix.service.ShareService;

/**
 * Route /share/share_image_dialog: shows a saved image ("path") with a notice ("notice") and
 * offers to share it through the share panel.
 */
public class ShareImageDialog extends DialogFragment {
    /**
     * Read only when the button is tapped, so it may be set any time before that.
     */
    public ShareLisener lisener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final Activity activity = getActivity();
        // With no arguments, both path and notice are null: the notice is blank and no image is
        // loaded.
        final String path = getArguments() == null ? null : getArguments().getString("path");
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setBackgroundColor(Color.WHITE);
        TextView notice = new TextView(activity);
        notice.setText(getArguments() == null ? null : getArguments().getString("notice"));
        notice.setTextColor(Color.BLACK);
        root.addView(notice);
        ImageView image = new ImageView(activity);
        // BitmapFactory.decodeFile returns null for a file it cannot read, which leaves the image
        // view empty.
        if (path != null) image.setImageBitmap(BitmapFactory.decodeFile(path));
        // LayoutParams sizes are in pixels, so the image box is 480 by 270 pixels on every screen
        // density.
        root.addView(image, new LinearLayout.LayoutParams(480, 270));
        TextView share = new TextView(activity);
        share.setText("分享");
        // The tag lets code find the button with findViewWithTag("share").
        share.setTag("share");
        share.setTextColor(Color.parseColor("#FF00AEEC"));
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dismissAllowingStateLoss does not throw if the activity state was already saved.
                dismissAllowingStateLoss();
                // A fresh service is created and initialized with the activity on each tap, before
                // sharing.
                ShareService service = new ShareService();
                service.init(activity);
                // Only the fourth BaseShareParam argument, the image path, is filled; the other
                // three are null.
                service.share(activity, new BaseShareParam(null, null, null, path), lisener != null ? lisener : new ShareLisener() {
                    @Override
                    public void onSuccess(String platform, int code) {
                    }

                    @Override
                    public void onFailure(String platform, int code, String msg) {
                    }

                    @Override
                    public void onCancel(String platform) {
                    }
                });
            }
        });
        root.addView(share);
        return root;
    }
}
