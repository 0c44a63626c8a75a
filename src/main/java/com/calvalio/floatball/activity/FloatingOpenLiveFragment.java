/*
 * Shows a dialog that offers to open a live session and shows the host app's icon twice. While the
 * dialog is up it hides the floating ball, and every exit path ends in detachFragment, which sets
 * the ball's visibility to showBallAfterFinsh. The ball is only touched when
 * FloatingManager.enableFloating is set. The layout (landscape or portrait) follows the current
 * orientation and is rebuilt and re-bound on configuration changes. The confirm button gathers an
 * area id and download URL and hands them to LiveUtils before closing.
 */
package com.calvalio.floatball.activity;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.router.launcher.Router;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.floatball.FloatingManager;
import com.calvalio.floatball.openlive.LiveUtils;

public class FloatingOpenLiveFragment extends BaseDialogFragment {

    public static final String TAG = "FloatingOpenLiveFragment";
    public View imgClose;
    public View layoutEnsure;
    public ImageView imgIcon1;
    public ImageView imgIcon2;
    public Context mContext;
    // injected from the arguments key "key_floating_openlive_status"
    public boolean showBallAfterFinsh;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection fills showBallAfterFinsh from the arguments, so it must run before any path
        // reaches detachFragment.
        Router.getInstance().inject(this);
        super.setNeedDissmissOnStop(true);
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initFragmentView and checkBiliApp read mContext, so they depend on this assignment
        // having already run.
        mContext = getActivity();
        // Inflates with a null parent, so the root carries no layout params from a container.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return LayoutInflater.from(getActivity()).inflate(
                    ResourceUtil.getLayoutId(getActivity(), "gsc_floating_openlive_layout_land"), null);
        } else {
            return LayoutInflater.from(getActivity()).inflate(
                    ResourceUtil.getLayoutId(getActivity(), "gsc_floating_openlive_layout_port"), null);
        }
    }

    @Override
    public void initFragmentView() {
        // Ids are looked up by name at runtime, so both the landscape and portrait layouts must
        // define all four of these ids.
        imgClose = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "img_close"));
        layoutEnsure = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "layout_ensure"));
        imgIcon1 = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "img_icon1"));
        imgIcon2 = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "img_icon2"));
        // Both icons show the host application's own launcher icon.
        imgIcon1.setImageDrawable(mContext.getPackageManager().getApplicationIcon(mContext.getApplicationInfo()));
        imgIcon2.setImageDrawable(mContext.getPackageManager().getApplicationIcon(mContext.getApplicationInfo()));

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detachFragment();
            }
        });

        layoutEnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 检查是否已安装直播客户端，未安装则下载
                checkBiliApp();
                detachFragment();
            }
        });

        // Hides the ball while the dialog is visible; detachFragment later restores it.
        if (FloatingManager.enableFloating) {
            FloatingManager.get().setBallVisibility(false, true);
        }
    }

    private void checkBiliApp() {
        String areaId = "";
        String downloadUrl = "";
        // Config source priority: LiveUtils.liveConfig first, then floatingBean's live config,
        // otherwise both values stay empty strings and are passed on as such.
        if (LiveUtils.liveConfig != null) {
            areaId = LiveUtils.liveConfig.getArea_id();
            downloadUrl = LiveUtils.liveConfig.getBili_app_download_url();
        } else if (FloatingManager.get().floatingBean != null) {
            // When floatingBean is set, its live config must be non-null here.
            areaId = FloatingManager.get().floatingBean.getLive_config().getArea_id();
            downloadUrl = FloatingManager.get().floatingBean.getLive_config().getBili_app_download_url();
        }
        LiveUtils.checkBiliAppAndDownLoad(mContext, areaId, downloadUrl);
    }

    @Override
    public void onKeyBackEvent() {
        detachFragment();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the resources' orientation, which already reflects the new configuration, rather
        // than newConfig.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            rootView = LayoutInflater.from(getActivity()).inflate(
                    ResourceUtil.getLayoutId(getActivity(), "gsc_floating_openlive_layout_land"), null);
        } else {
            rootView = LayoutInflater.from(getActivity()).inflate(
                    ResourceUtil.getLayoutId(getActivity(), "gsc_floating_openlive_layout_port"), null);
        }
        // Swapping the dialog content discards the old views, so initFragmentView must re-find
        // views, re-attach listeners and hide the ball again.
        getDialog().setContentView(rootView);
        initFragmentView();
        if (FloatingManager.enableFloating) {
            FloatingManager.get().setCurrentRotation();
        }
    }

    /**
     * Can run more than once, for example on a close click followed by onPause; each call
     * re-applies showBallAfterFinsh and requests dismissal again.
     */
    public void detachFragment() {
        if (FloatingManager.enableFloating) {
            FloatingManager.get().setBallVisibility(showBallAfterFinsh, false);
        }
        // Allows dismissal after state has been saved, which matters when called from onPause.
        dismissAllowingStateLoss();
    }

    @Override
    public void onPause() {
        // Leaving the foreground closes the dialog instead of keeping it across pause.
        detachFragment();
        super.onPause();
    }
}
