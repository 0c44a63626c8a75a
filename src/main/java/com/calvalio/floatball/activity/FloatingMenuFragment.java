/*
 * Shows a menu dialog next to the floating ball, offering screen recording, screenshots, live
 * streaming and customer service. onCreate first injects the ball's initial margins, then binds
 * CaptureService, whose connection rebuilds the menu with the current recording state. The menu is
 * built from the module list in FloatingManager's floatingBean into two rows and placed on the
 * side of the screen where the ball sits. A tap is routed by the item's tag into a flow that
 * checks permissions and free storage, then asks for MediaProjection consent through
 * currentActivity. The hasClickItem flag decides whether closing the menu shows the ball again or
 * leaves that to the chosen flow.
 */
package com.calvalio.floatball.activity;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.media.projection.MediaProjectionManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.base.commonlib.buvid.SPUtils;
import com.base.commonlib.callback.CallbackManager;
import com.base.router.launcher.Router;
import com.gs.base.utils.DialogUtils;
import com.gs.base.utils.FileUtils;
import com.calvalio.base.interfaces.Callback;
import com.calvalio.base.service.CaptureService;
import com.calvalio.base.utils.CaptureUtils;
import com.calvalio.base.utils.CommonUtils;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.HookActivityResult;
import com.calvalio.base.utils.HookActivityResultUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.floatball.BaseDialogFragment;
import com.calvalio.floatball.FloatingContext;
import com.calvalio.floatball.FloatingManager;
import com.calvalio.floatball.api.IFloatingService;
import com.calvalio.floatball.customerservice.CustomerServiceFragment;
import com.calvalio.floatball.model.FloatingBean;
import com.calvalio.floatball.openlive.LiveUtils;
import com.calvalio.floatball.widget.FloatItemLayout;
import com.calvalio.floatball.widget.FloatingRecordCountdownLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 *   菜单弹窗
 */
public class FloatingMenuFragment extends BaseDialogFragment implements View.OnClickListener {

    public static final String TAG = "FloatingMenuFragment";

    /**
     * Menu size in dp. It is converted to px for the menu box and, divided by three, for each
     * item's width.
     */
    public static final int designWidth = 165;  //单位dp
    public static final int designHeight = 118; //单位dp
    /**
     * Copied from FloatingManager in initFragmentView before the menu is placed, and used to keep
     * the menu inside the screen.
     */
    public int screenWidth;    //单位px
    public int screenHeight;   //单位px
    public View layoutBody;    //全屏layout
    public View layoutMenu;    //菜单入口layout
    public LinearLayout layoutOne; //菜单第一行
    public LinearLayout layoutTwo; //菜单第二行
    /**
     * Set only when the bound service connects and null before that, so every read here checks it
     * for null first.
     */
    public CaptureService captureService;  //录屏服务实例
    /**
     * Taken from FloatingContext in onCreate and cleared in onDestroy. It is used for dp
     * conversion, preferences and unbinding.
     */
    public Application application;    //上下文

    /**
     * Filled from the argument Bundle by Router injection in onCreate, then read by
     * initMenuLayoutParams to place the menu.
     */
    public int marginL;    // 菜单入口距屏幕左边的距离（初始）
    public int marginT;    // 菜单入口距屏幕顶部的距离（初始）

    /**
     * 100 * 1024 * 1024 = 104857600. isStorageAvailable needs strictly more than this, so exactly
     * this amount fails.
     */
    public static final long MIN_FREE_SPACE_TO_RECORD = 100 * 1024 * 1024;  //录屏需要100M空闲存储空间
    public static final long MIN_FREE_SPACE_TO_SCREENSHOT = 100 * 1024 * 1024;  //截屏需要100M空闲存储空间

    /**
     * Set when an item is tapped, so detachFragment no longer re-shows the ball and each branch
     * decides that itself; a tap that leaves the menu open clears it again.
     */
    public boolean hasClickItem = false;  //是否点击了菜单
    public IFloatingService floatingService;

    @Override
    public View getRootView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        // The layout is looked up by name at run time through ResourceUtil.
        return LayoutInflater.from(getActivity()).inflate(ResourceUtil.getLayoutId(getActivity(), "gsc_floating_menu_layout"), viewGroup, false);
    }

    @Override
    public void initFragmentView() {
        // Ids are resolved by name against the dialog's context, so the dialog must already exist
        // when this runs.
        layoutBody = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "layout_body"));
        layoutMenu = rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "layout_menu"));
        layoutOne = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "layout_one"));
        layoutTwo = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(), "layout_two"));

        // A tap on the full-screen body closes the menu and shows the ball, even if hasClickItem
        // was left set.
        layoutBody.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detachFragment();
                FloatingManager.get().setBallVisibility(true, false);
            }
        });

        // Screen size must be set before initMenu and initMenuLayoutParams compute the margins.
        screenWidth = FloatingManager.get().mScreenWidth;
        screenHeight = FloatingManager.get().mScreenHeight;

        // initMenu already calls initMenuLayoutParams, so the next call repeats the same
        // placement.
        initMenu();
        initMenuLayoutParams();
    }

    /**
     * Picks the activity used for toasts, dialogs and permission requests. It is the floating
     * service's current activity when the Router returns a service that has one, otherwise
     * CommonUtils' host activity.
     */
    public static Activity currentActivity() {
        IFloatingService floatingService = (IFloatingService) Router.getInstance().build("/gsc_float_ball_library/FloatingInterface").navigation();
        Activity activity = floatingService != null ? floatingService.currentActivity() : null;
        activity = activity != null ? activity : CommonUtils.getHostActivity();
        return activity;
    }

    /**
     * 关闭弹窗
     */
    private void detachFragment() {
        // When an item was tapped, the ball is left hidden here so the item's flow can show it
        // later, for example after a dialog or a capture.
        if (!hasClickItem) {    //如果没有点击菜单，则显示小球
            FloatingManager.get().setBallVisibility(true, false);
        }
        // Loss of saved state is tolerated because this also runs from onPause and the back key.
        super.dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View view) {
        // Set before matching. Branches that keep the menu open reset it, and a view whose tag
        // matches no branch leaves it true.
        hasClickItem = true;
        // Tags are the item texts that initItem sets, so a change to a label there must be matched
        // here.
        if (view.getTag() == "录屏") {
            checkRecordPermission();
            // The permission and capture flows run on currentActivity, so the menu can be
            // dismissed right after they start.
            detachFragment();
            return;
        }
        if (view.getTag() == "录屏中") {
            stopRecording();
            detachFragment();
            // Stopping has no later step that restores the ball, and hasClickItem stopped
            // detachFragment from doing it, so it is shown here.
            FloatingManager.get().setBallVisibility(true, false);
            return;
        }
        if (view.getTag() == "开直播") {
            // Going live is refused while recording, and the menu stays open.
            if (captureService != null && captureService.isRecording()) {
                Toast.makeText(currentActivity(), "录屏中，操作失败", Toast.LENGTH_SHORT).show();
                hasClickItem = false;
                return;
            }
            checkOpenLiveEvent();
            detachFragment();
            return;
        }
        if (view.getTag() == "截屏") {
            // Screenshots are refused while recording, and the menu stays open.
            if (captureService != null && captureService.isRecording()) {
                Toast.makeText(currentActivity(), "录屏中，操作失败", Toast.LENGTH_SHORT).show();
                hasClickItem = false;
                return;
            }
            checkScreenshotPermission();
            detachFragment();
            return;
        }
        if (view.getTag() == "客服") {
            // The support fragment is shown only if the Router returns one, and the menu closes in
            // either case.
            CustomerServiceFragment customerServiceFragment = (CustomerServiceFragment) Router.getInstance()
                    .build("/gsc_float_ball_library/CustomerServiceFragment")
                    .navigation();
            if (customerServiceFragment != null) {
                customerServiceFragment.show(getFragmentManager(), "CustomerServiceFragment");
            }
            detachFragment();
            return;
        }
        // The watch-live item does nothing on tap and leaves the menu open.
        if (view.getTag() == "看直播") {
            hasClickItem = false;
            return;
        }
    }

    /**
     * 定义菜单项的LayoutParams
     */
    private LinearLayout.LayoutParams getItemParams() {
        // Each item gets a third of the menu width, so a row holds three. For example, if dip2px
        // gives 330px for 165dp, each item is 110px wide.
        int margin = DensityUtil.dip2px(application, designWidth) / 3;
        return new LinearLayout.LayoutParams(margin, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * 初始化菜单项
     */
    private View initItem(String type) {
        // An unknown type keeps imgId 0 and empty text, so the item gets no tag and initMenu skips
        // it.
        int imgId = 0;
        String contentTxt = "";
        if (type.equals("RECORD_SCREEN")) {
            // The record item follows the service's recording state, switching to the stop icon
            // and the 录屏中 tag. This is why the menu is rebuilt when the service connects and on
            // resume.
            imgId = captureService != null && captureService.isRecording() ? ResourceUtil.getDrawableId(getDialog().getContext(), "fb_ic_recording") : ResourceUtil.getDrawableId(getDialog().getContext(), "fb_record");
            contentTxt = captureService != null && captureService.isRecording() ? "录屏中" : "录屏";
            trackData("menu", "menu_click_RECORD_SCREEN", true);
        } else if (type.equals("OPEN_LIVE")) {
            imgId = ResourceUtil.getDrawableId(getDialog().getContext(), "fb_live_open");
            contentTxt = "开直播";
            trackData("menu", "menu_click_OPEN_LIVE", true);
        } else if (type.equals("SCREENSHOT")) {
            imgId = ResourceUtil.getDrawableId(getDialog().getContext(), "fb_shot");
            contentTxt = "截屏";
            trackData("menu", "menu_click_SCREENSHOT", true);
        } else if (type.equals("CUSTOMER_SERVICE")) {
            imgId = ResourceUtil.getDrawableId(getDialog().getContext(), "fb_service");
            contentTxt = "客服";
            trackData("menu", "menu_click_CUSTOMER_SERVICE", true);
        } else if (type.equals("WATCH_LIVE")) {
            imgId = ResourceUtil.getDrawableId(getDialog().getContext(), "fb_live_look");
            contentTxt = "看直播";
            trackData("menu", "menu_click_WATCH_LIVE", true);
        }
        FloatItemLayout layout = new FloatItemLayout(application, getItemParams(), imgId, contentTxt);
        // Only known types get a tag. The tag is both the skip marker in initMenu and the key
        // onClick matches.
        if (!TextUtils.isEmpty(contentTxt)) {
            layout.setTag(contentTxt);
        }
        layout.setOnClickListener(this);
        return layout;
    }

    /**
     * 初始化菜单
     */
    private void initMenu() {
        // Rows are cleared first because initMenu runs again on resume and when the service
        // connects.
        layoutOne.removeAllViews();
        layoutTwo.removeAllViews();

        FloatingBean floatingBean = FloatingManager.get().floatingBean;
        if (floatingBean.getFloat_config() != null && floatingBean.getFloat_config().getModules() != null) {
            for (int i = 0; i < floatingBean.getFloat_config().getModules().size(); i++) {
                View view = initItem(floatingBean.getFloat_config().getModules().get(i).getType());
                if (view.getTag() == null) {
                    continue;
                }
                // The row is chosen by the module's index in the configuration, not by how many
                // items were added. For example, modules [A, unknown, B, C] give row one A and B,
                // and row two C.
                if (i > 2) {
                    layoutTwo.addView(view);
                } else {
                    layoutOne.addView(view);
                }
            }
        }

        initMenuLayoutParams();
        // A menu-shown event is reported each time the menu is rebuilt.
        trackData("menu", "menu_show_success", false);
    }

    /**
     * 初始化菜单容器的LayoutParams
     */
    private void initMenuLayoutParams() {
        // Default 40dp inset from the chosen side edge and 30dp minimum gap at top and bottom.
        int defaultL = DensityUtil.dip2px(application, 40);
        int defaultT = DensityUtil.dip2px(application, 30);

        int width = DensityUtil.dip2px(application, designWidth);
        int height = DensityUtil.dip2px(application, designHeight);

        // The menu goes on the ball's side. Past the screen middle it sits defaultL from the right
        // edge, otherwise defaultL from the left. For example, screenWidth 1080, marginL 700,
        // width 330 and defaultL 80 give 1080-80-330 = 670.
        int marginL = this.marginL > screenWidth / 2 ? screenWidth - defaultL - width : defaultL;

        // Keeps marginT but raises it to at least defaultT. If the menu would end less than
        // defaultT above the bottom, it is pulled up. For example, screenHeight 1920, height 236,
        // defaultT 60 and marginT 1700 give 1920-(1700+236) = -16 < 60, so top = 1920-60-236 =
        // 1624.
        int marginT = this.marginT > defaultT && screenHeight - (this.marginT + height) < defaultT ? screenHeight - defaultT - height : this.marginT > defaultT ? this.marginT : defaultT;

        // The cast requires layoutMenu's parent to be a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) layoutMenu.getLayoutParams();
        layoutParams.leftMargin = marginL;
        layoutParams.topMargin = marginT;
        layoutParams.width = width;
        layoutParams.height = height;

        layoutMenu.setLayoutParams(layoutParams);
    }

    @Override
    public void onKeyBackEvent() {
        // The back key closes the menu the same way, and the ball returns unless an item was
        // tapped.
        detachFragment();
    }

    /**
     * Static so onDestroy can unbind it. Each onCreate replaces it with a new connection.
     */
    public static ServiceConnection serviceConnection;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //注入路由参数
        Router.getInstance().inject(this);
        super.setNeedDissmissOnStop(true);
        application = FloatingContext.get();

        // The service is bound through the Application context with BIND_AUTO_CREATE, so the
        // binding is not tied to the host activity. The connected callback rebuilds the menu with
        // the recording state.
        Intent intent = new Intent(getActivity().getApplication(), CaptureService.class);
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
                // The service's binder must be a CaptureService.RecorderBinder, or this cast
                // throws.
                captureService = ((CaptureService.RecorderBinder) iBinder).getRecorder();
                initMenu();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        getActivity().getApplication().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPause() {
        // Leaving the screen always closes the menu, before the base pause handling runs.
        detachFragment();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the menu so the record item reflects the current recording state.
        initMenu();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unbinds through the same Application and nulls the static reference, so a second
        // onDestroy does not unbind again.
        if (serviceConnection != null) {
            application.unbindService(serviceConnection);
            serviceConnection = null;
        }
        // References are dropped so later reads see null.
        captureService = null;
        application = null;
    }

    /**
     * 停止录屏
     */
    private void stopRecording() {
        // Stopping goes through CaptureUtils rather than the bound service instance.
        CaptureUtils.stopScreenRecord();
    }

    /**
     * 截屏回调
     */
    public static Callback<File> screenshotCallback;

    /**
     * 校验录屏权限
     */
    private void checkRecordPermission() {
        // When storage and audio are both already granted, only free space is checked before
        // recording starts. Otherwise both are requested and the result is handled in the
        // callback.
        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED && getActivity().checkSelfPermission(Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
            //校验存储空间
            if (!isStorageAvailable(MIN_FREE_SPACE_TO_RECORD)) {
                FloatingManager.get().setBallVisibility(true, false);
                Toast.makeText(currentActivity(), "存储空间不足，操作失败", Toast.LENGTH_SHORT).show();
                return;
            }
            startRecording();
            return;
        }

        //录屏需要WRITE_EXTERNAL_STORAGE和RECORD_AUDIO权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
        // The request runs on currentActivity because this fragment is dismissed right after the
        // call.
        HookActivityResultUtils.requestPermissions(currentActivity(), permissions, new HookActivityResult.Callback() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                for (int i = 0; i < permissions.length; i++) {
                    // A denied storage permission ends the flow with a dialog that offers system
                    // settings. Either button shows the ball again.
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        DialogUtils.createPromptDialog(currentActivity(), null, currentActivity().getString(ResourceUtil.getStringId(currentActivity(), "gsc_string_capture_recording_permission_request")), null, currentActivity().getString(ResourceUtil.getStringId(currentActivity(), "cs_go_to_setting")), null, new DialogUtils.PromptDialogClickListener() {
                            @Override
                            public void onPositiveClicked(Dialog dialog) {
                                FloatingManager.get().setBallVisibility(true, false);
                                dialog.dismiss();
                                try {
                                    // Opens this app's details page in system settings. Any
                                    // failure to launch it is ignored.
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", currentActivity().getPackageName(), null));
                                    currentActivity().startActivity(intent);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onNegativeClicked(Dialog dialog) {
                                FloatingManager.get().setBallVisibility(true, false);
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    }
                    if (Manifest.permission.RECORD_AUDIO.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        //RECORD_AUDIO权限非必须，仅存储权限 PERMISSION_GRANTED后允许继续启动录屏
                        Toast.makeText(currentActivity(), "未开启录音权限，屏幕录制将保持静音", Toast.LENGTH_SHORT).show();
                    }
                }
                //校验存储空间
                if (!isStorageAvailable(MIN_FREE_SPACE_TO_RECORD)) {
                    // Free space is checked again after the grant, the same as on the fast path.
                    FloatingManager.get().setBallVisibility(true, false);
                    Toast.makeText(currentActivity(), "存储空间不足，操作失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                startRecording();
            }
        });
    }

    /**
     * 检验存储空间
     */
    private boolean isStorageAvailable(long freeSpace) {
        // Free space is measured on the current activity's app-specific external files directory.
        // The check is strictly greater than the threshold.
        File file = currentActivity().getExternalFilesDir(null);
        long availableBlocks = FileUtils.availableSpace(file.getAbsolutePath());
        return availableBlocks > freeSpace;
    }

    /**
     * 检查截屏权限
     *
     */
    private void checkScreenshotPermission() {
        // The same steps as checkRecordPermission, but only the storage permission is needed.
        if (getActivity().checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            //校验存储空间
            if (!isStorageAvailable(MIN_FREE_SPACE_TO_SCREENSHOT)) {
                FloatingManager.get().setBallVisibility(true, false);
                Toast.makeText(currentActivity(), "存储空间不足，操作失败", Toast.LENGTH_SHORT).show();
                return;
            }
            screenshot();
            return;
        }

        //截屏需要WRITE_EXTERNAL_STORAGE权限
        String[] permissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        HookActivityResultUtils.requestPermissions(currentActivity(), permissions, new HookActivityResult.Callback() {
            @Override
            public void onRequestPermissionsResult(String[] permissions, int[] grantResults) {
                // Only storage is requested, so the loop only needs to handle its denial.
                for (int i = 0; i < permissions.length; i++) {
                    if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permissions[i]) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                        DialogUtils.createPromptDialog(currentActivity(), null, currentActivity().getString(ResourceUtil.getStringId(currentActivity(), "gsc_string_capture_recording_permission_request")), null, currentActivity().getString(ResourceUtil.getStringId(currentActivity(), "cs_go_to_setting")), null, new DialogUtils.PromptDialogClickListener() {
                            @Override
                            public void onPositiveClicked(Dialog dialog) {
                                FloatingManager.get().setBallVisibility(true, false);
                                dialog.dismiss();
                                try {
                                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                    intent.setData(Uri.fromParts("package", currentActivity().getPackageName(), null));
                                    currentActivity().startActivity(intent);
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onNegativeClicked(Dialog dialog) {
                                FloatingManager.get().setBallVisibility(true, false);
                                dialog.dismiss();
                            }
                        }).show();
                        return;
                    }
                }
                //校验存储空间
                if (!isStorageAvailable(MIN_FREE_SPACE_TO_SCREENSHOT)) {
                    FloatingManager.get().setBallVisibility(true, false);
                    Toast.makeText(currentActivity(), "存储空间不足，操作失败", Toast.LENGTH_SHORT).show();
                    return;
                }
                screenshot();
            }
        });
    }

    /**
     * 截屏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void screenshot() {
        // Kept in a static field and passed to CaptureUtils.screenshotV21 once capture is allowed.
        screenshotCallback = new Callback<File>() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(final File file) {
                // On success, the saved file path and a success message go to a share dialog
                // fragment from the Router, shown on currentActivity's fragment manager.
                DialogFragment shareDialogFragment = (DialogFragment) Router.getInstance().build("/share/share_image_dialog")
                        .withString("notice", currentActivity().getString(ResourceUtil.getStringId(currentActivity(), "gsc_screen_capture_success")))
                        .withString("path", file.getAbsolutePath())
                        .navigation();
                if (shareDialogFragment != null) {
                    shareDialogFragment.show(currentActivity().getFragmentManager(), "share");
                }
            }

            @Override
            public void onFailure(String s) {
                Toast.makeText(currentActivity(), "截屏失败", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFinish() {
                // The ball is shown again when the capture callback finishes.
                FloatingManager.get().setBallVisibility(true, false);
            }
        };

        // Asks the system for MediaProjection consent. Capture goes ahead only with RESULT_OK and
        // the returned data.
        Intent intent = ((MediaProjectionManager) CommonUtils.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        HookActivityResultUtils.startActivityForResult(currentActivity(), intent, new HookActivityResult.Callback() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                // Any other result cancels with a toast and shows the ball again.
                if (resultCode == Activity.RESULT_OK) {
                    CaptureUtils.screenshotV21(resultCode, data, screenshotCallback);
                } else {
                    FloatingManager.get().setBallVisibility(true, false);
                    Toast.makeText(currentActivity(), "操作已取消", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * 开始录屏
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void startRecording() {
        // Same consent step as screenshot. resultCode and data are final so they can be used when
        // the countdown ends.
        Intent intent = ((MediaProjectionManager) CommonUtils.getApplication().getSystemService(Context.MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
        HookActivityResultUtils.startActivityForResult(currentActivity(), intent, new HookActivityResult.Callback() {
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public void onActivityResult(final int resultCode, final Intent data) {
                if (resultCode == Activity.RESULT_OK) {    //接受录屏权限，开始录屏
                    //显示倒计时浮窗
                    final FloatingRecordCountdownLayout layoutCountDown = new FloatingRecordCountdownLayout(currentActivity());
                    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dip2px(currentActivity(), 100), DensityUtil.dip2px(currentActivity(), 40));
                    layoutParams.leftMargin = DensityUtil.dip2px(currentActivity(), 20);
                    layoutParams.topMargin = DensityUtil.dip2px(currentActivity(), 40);
                    layoutCountDown.setOnCountDownListener(new FloatingRecordCountdownLayout.OnCountDownListener() {
                        @Override
                        public void onStart(View view) {
                            // The ball is hidden while the countdown runs.
                            FloatingManager.get().setBallVisibility(false, true);
                        }

                        @Override
                        public void onCancel(View view) {
                            view.setVisibility(View.GONE);
                            // On cancel and on end alike, the countdown view is hidden, removed
                            // from the floating layer, and the ball is shown.
                            FloatingManager.get().removeCustomView(view);
                            FloatingManager.get().setBallVisibility(true, false);
                            Toast.makeText(currentActivity(), "录屏已取消", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onEnd(View view) {
                            view.setVisibility(View.GONE);
                            FloatingManager.get().removeCustomView(view);
                            FloatingManager.get().setBallVisibility(true, false);
                            // Recording starts only after the countdown ends, using the consent
                            // result from the projection dialog.
                            CaptureUtils.startScreenRecord(resultCode, data);
                            // Each time a countdown ends, a new pair of callbacks for recording
                            // start and stop is registered. Both show the ball.
                            CallbackManager.getInstance().registerCallback("EVENT_CAPTURE_START_RECORDING", new CallbackManager.DataCallback() {
                                @Override
                                public void callback(Bundle bundle) {
                                    FloatingManager.get().setBallVisibility(true, false);
                                }
                            });
                            CallbackManager.getInstance().registerCallback("EVENT_CAPTURE_STOP_RECORDING", new CallbackManager.DataCallback() {
                                @Override
                                public void callback(Bundle arg0) {
                                    FloatingManager.get().setBallVisibility(true, false);
                                }
                            });
                        }
                    });
                    // The view is added before start so the countdown is on screen while it runs.
                    FloatingManager.get().addCustomView(layoutCountDown, layoutParams);
                    layoutCountDown.start();

                } else {    //不同意录屏
                    FloatingManager.get().setBallVisibility(true, false);
                    Toast.makeText(currentActivity(), "录屏已取消", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * 开直播：未达引导次数时显示开播引导页，否则启动直播
     */
    private void checkOpenLiveEvent() {
        // Used when the configuration has no guide count or gives one that is not positive.
        int guideDisplayNum = 3; //显示开播引导页的最大次数，默认3次
        //获取配置
        int openliveGuideDisplayMaxNum = (int) SPUtils.get(application, "key_floating_openlive_count", 0);
        if (FloatingManager.get().floatingBean != null && FloatingManager.get().floatingBean.getLive_config() != null && FloatingManager.get().floatingBean.getLive_config().getGuide_display_num() > 0) {
            guideDisplayNum = FloatingManager.get().floatingBean.getLive_config().getGuide_display_num();
        }

        // Below the limit, the count goes up and the guide is shown instead of going live. With
        // limit 3, taps 1 to 3 show the guide and tap 4 goes live. The count rises before the null
        // checks, so a tap that shows nothing still uses up one showing.
        if (openliveGuideDisplayMaxNum < guideDisplayNum) {
            SPUtils.put(application, "key_floating_openlive_count", openliveGuideDisplayMaxNum + 1);
            FloatingOpenLiveFragment openLiveFragment = (FloatingOpenLiveFragment) Router.getInstance().build("/gsc_float_ball_library/FloatingOpenLiveFragment")
                    .withBoolean("key_floating_openlive_status", true)
                    .navigation();
            if (openLiveFragment != null && CommonUtils.getCurrentActivity() != null) {
                openLiveFragment.show(getFragmentManager(), "FloatingOpenLiveFragment");
            }
            trackData("live", "open_live_activity", false);
        } else {
            // Once the limit is reached, live is launched through LiveUtils with the configured
            // area id and download URL. Without a live_config, only the ball is shown again.
            if (FloatingManager.get().floatingBean.getLive_config() != null) {
                //启动B站直播间
                String area_id = FloatingManager.get().floatingBean.getLive_config().getArea_id();
                //启动B站，如未安装则跳转至应用下载页
                String bili_app_download_url = FloatingManager.get().floatingBean.getLive_config().getBili_app_download_url();
                LiveUtils.checkBiliAppAndDownLoad(getActivity(), area_id, bili_app_download_url);
            }
            FloatingManager.get().setBallVisibility(true, false);
        }
    }

    /**
     * Each event sends position as both position and message, with result fixed to 1. The module
     * name is passed for both module arguments.
     */
    private void trackData(String module, String position, boolean isClick) {
        Map<String, String> map = new HashMap<>();
        map.put("position", position);
        map.put("message", position);
        map.put("result", "1");
        UserInfoUtils.trackData("gsc_float_ball_library", module, module, isClick, map);
    }
}
