/*
 * Builds a share panel as a plain Dialog of text rows and passes the chosen platform and share
 * parameters to PlatformApp, turning its reply into the listener's success, cancel or failure
 * call. The four-argument share shows the panel, and each platform row dismisses it and calls the
 * five-argument share. Per-platform app ids come from the static config that init stores; before
 * init, a null id is passed. The instance is a lazily built singleton, and panelDialog holds the
 * most recently shown panel.
 */
package com.base.socializelib;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.config.SocializeConfig;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.platform.PlatformApp;
import com.base.socializelib.share.SharePanel;
import com.base.socializelib.share.shareparam.BaseShareParam;

/**
 * Share library entry, reached by reflection from ShareService: the panel of platforms, and the
 * hand-over to the chosen platform's app.
 */
public class SocializeAPI {
    /**
     * The listener gets CODE_SUCCESS for a shared reply, and CODE_FAILED for a null param or any
     * reply other than shared or cancelled.
     */
    public static final int CODE_SUCCESS = 200;
    public static final int CODE_FAILED = 202;

    private static SocializeAPI instance;
    private static SocializeConfig config;

    /** The panel on screen, if any. */
    public Dialog panelDialog;

    /**
     * Stores the config used by every later share; calling init again replaces it.
     */
    public static void init(Context mContext, SocializeConfig globalConfig) {
        config = globalConfig;
    }

    /**
     * Synchronized, so two threads cannot both build an instance.
     */
    public static synchronized SocializeAPI getInstance() {
        if (instance == null) {
            instance = new SocializeAPI();
        }
        return instance;
    }

    /**
     * Shows the panel; a platform tap shares to it, the cancel text cancels.
     */
    public void share(final Activity activity, final SharePanel panel, final BaseShareParam param, final ShareLisener lisener) {
        // Rows are added top to bottom: the title, one row per platform name in the panel's order,
        // then the cancel row.
        final Dialog dialog = new Dialog(activity);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.addView(text(activity, panel.pageTitle, null));
        if (panel.getmPlatform() != null) {
            for (final String name : panel.getmPlatform()) {
                // valueOf throws IllegalArgumentException for a name that is not a SharePlatform
                // constant, so panel names must match exactly, e.g. "QQ" and not "qq".
                final SharePlatform platform = SharePlatform.valueOf(name);
                TextView item = text(activity, titleOf(panel, platform), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // dismiss does not fire the cancel listener, so after a platform tap the
                        // listener hears only that platform's outcome.
                        dialog.dismiss();
                        share(activity, panel, platform, param, lisener);
                    }
                });
                item.setTag(name);
                root.addView(item);
            }
        }
        root.addView(text(activity, panel.pageCancleTitle, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                lisener.onCancel("");
            }
        }));
        // Back press or an outside touch cancels the dialog and reports onCancel with "". The
        // cancel row uses dismiss, so it does not report twice.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                lisener.onCancel("");
            }
        });
        dialog.setContentView(root);
        // Each call overwrites this with the newest dialog.
        panelDialog = dialog;
        dialog.show();
    }

    /**
     * Hands the share to the platform's app and reports its answer.
     */
    public void share(Activity activity, SharePanel panel, final SharePlatform platform, BaseShareParam param, final ShareLisener lisener) {
        // A null param fails at once, before PlatformApp is called.
        if (param == null) {
            lisener.onFailure(platform.name(), CODE_FAILED, "invalid share param");
            return;
        }
        // Without init, config is null and the app id goes through as null.
        String appId = config == null ? null : config.appIdOf(platform);
        PlatformApp.send(platform.name(), appId, param.title, param.content, param.targetUrl, param.imagePath,
                new PlatformApp.Answer() {
                    @Override
                    public void onAnswer(int reply) {
                        // Any reply other than SHARED or CANCELLED counts as a failure.
                        if (reply == PlatformApp.SHARED) {
                            lisener.onSuccess(platform.name(), CODE_SUCCESS);
                        } else if (reply == PlatformApp.CANCELLED) {
                            lisener.onCancel(platform.name());
                        } else {
                            lisener.onFailure(platform.name(), CODE_FAILED, "share failed");
                        }
                    }
                });
    }

    /**
     * DYNAMIC, which has no case of its own, gets the dt title.
     */
    private static String titleOf(SharePanel panel, SharePlatform platform) {
        switch (platform) {
            case QQ:
                return panel.getQqTitle();
            case WEIXIN:
                return panel.getWxTitle();
            case WEIXIN_CIRCL:
                return panel.getWxcTitle();
            case QZONE:
                return panel.getQqZoneTitle();
            case SINA:
                return panel.getSinaTitle();
            default:
                return panel.getDtTitle();
        }
    }

    /**
     * A null listener gives a row that ignores taps, as with the title row.
     */
    private static TextView text(Context context, String text, View.OnClickListener listener) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTextColor(Color.BLACK);
        view.setPadding(24, 24, 24, 24);
        if (listener != null) view.setOnClickListener(listener);
        return view;
    }
}
