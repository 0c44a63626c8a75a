/*
 * Shows the same anti-addiction prompt as the activity, but as a dialog fragment. initFragmentView
 * finds the views, sets up the title, schedules the root to be sized as a centred 320dp square,
 * registers the broadcast receiver on the host activity and applies antiType. The submit listener
 * mirrors the activity's branches. It closes the dialog with dismissAllowingStateLoss and every
 * activity through ActivityManager, and reports a game exit through the "key_exit" callback.
 * onDestroy unregisters the receiver and may store the current action-2 event, using the same
 * active flag.
 */
package com.calvalio.minor_anti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.ActivityManager;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.TagUtils;
import com.calvalio.base.utils.UserInfoUtils;
import com.calvalio.floatball.BaseDialogFragment;

import java.util.ArrayList;

public class MinorAntiFragment extends BaseDialogFragment {

    public TextView messageView;
    public TextView submitButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout titleLogoLayout;

    public LinearLayout rootLayout;

    public String antiMessage;
    public String antiType;
    public ArrayList<EventModel> heartEvents;
    public UserInfoModel userInfo;
    public RouteProcessService interruptService;
    public RouteProcessService remindService;
    public UserInfoService userInfoService;

    public EventModel currentEvent;

    public BroadcastReceiver heartReceiver;
    public boolean active = true;

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Layout and ids are looked up by name through the dialog's context, so getDialog() must
        // be non-null here and in initFragmentView.
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(),"gsc_activity_minor_anti"),container,false);
    }

    @Override
    public void initFragmentView() {
        rootLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"ll_gsc_anti_root"));
        messageView = (TextView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"tv_gsc_minor_anti"));
        submitButton = (TextView) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"tv_gsc_minor_anti_submit"));
        backButton = (ImageView)rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"iv_gs_title_back"));
        closeButton = (ImageView)rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"iv_gs_title_close"));
        logoImage = (ImageView)rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"iv_gs_title_logo"));
        titleLogoLayout = (LinearLayout) rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"ll_gs_title_logo_small"));
        titleText = (TextView)rootView.findViewById(ResourceUtil.getId(getDialog().getContext(),"tv_gs_title_logo_small"));
        logoImage.setVisibility(View.GONE);
        titleLogoLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        titleText.setText(ResourceUtil.getStringId(getDialog().getContext(),"gsc_string_prompt"));

        submitButton.setOnClickListener(submitListener);


        // Posted so it runs once the root is attached and has layout params. The cast requires the
        // parent to be a FrameLayout. For example, 320dp on a display with density 3.0 gives 960
        // px, used for both width and height.
        rootLayout.post(new Runnable() {
            @Override
            public void run() {
                FrameLayout.LayoutParams layoutParams  = (FrameLayout.LayoutParams) rootLayout.getLayoutParams();
                int width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                        320, MinorAntiFragment.this.getResources().getDisplayMetrics());
                layoutParams.width = layoutParams.height = width;
                layoutParams.gravity = Gravity.CENTER;
                rootLayout.setLayoutParams(layoutParams);
            }
        });
        // The receiver is registered before applyAntiType, and selectEvent reads heartEvents as
        // passed in the arguments.
        registerHeartReceiver();
        applyAntiType();
    }

    /**
     * The empty body keeps the back key from closing the dialog.
     */
    @Override
    public void onKeyBackEvent() {

    }

    public TextView titleText;

    public CustomClickListener submitListener = new CustomClickListener() {
        @Override
        public void onCustomClick(View view) {
            // Uses an empty antiType to mean the text came from heartEvents. An action-2 event
            // leads to exit; any other event just closes the dialog and all activities.
            if (view.getId() == ResourceUtil.getId(getDialog().getContext(),"tv_gsc_minor_anti_submit")) {
                if (TextUtils.isEmpty(antiType)) {
                    if (currentEvent != null && currentEvent.action == 2) {
                        TagUtils.clearAntiMessage();
                        // Clearing active keeps onDestroy from storing the event the user
                        // confirmed.
                        active = false;
                        UserInfoUtils.trackData("sdk_offline");
                        //退出游戏
                        if(SdkConfig.getInstance().isAppIdWhiteListed()){
                            dismissAllowingStateLoss();
                            ActivityManager.getInstance().finishAllActivity();
                            System.exit(0);
                            return;
                        }
                        dismissAllowingStateLoss();
                        ActivityManager.getInstance().finishAllActivity();
                        CallbackManager.getInstance().getCallback().callback("key_exit",null);
                        return;
                    }
                    dismissAllowingStateLoss();
                    ActivityManager.getInstance().finishAllActivity();
                    return;
                }

                // "anti_ban" takes the same exit path, after notifying the interrupt service.
                if (TextUtils.equals(antiType, "anti_ban")) {
                    TagUtils.clearAntiMessage();
                    active = false;
                    UserInfoUtils.trackData("sdk_offline");
                    interruptService.notifyInterrupt();
                    //退出游戏
                    if(SdkConfig.getInstance().isAppIdWhiteListed()){
                        dismissAllowingStateLoss();
                        ActivityManager.getInstance().finishAllActivity();
                        System.exit(0);
                        return;
                    }
                    dismissAllowingStateLoss();
                    ActivityManager.getInstance().finishAllActivity();
                    CallbackManager.getInstance().getCallback().callback("key_exit",null);
                    return;
                }
                // Other non-empty types only close the UI, then tell the remind service the
                // reminder is done.
                dismissAllowingStateLoss();
                ActivityManager.getInstance().finishAllActivity();
                remindService.notifyFinish();

            }
        }
    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }



    /**
     * With an empty antiType the event list supplies the text. Otherwise the fixed message is
     * shown, and "anti_ban" clears the user's login state right away.
     */
    public final void applyAntiType() {
        if (TextUtils.isEmpty(antiType)) {
            active = true;
            selectEvent();
            return;
        }
        active = false;
        if (TextUtils.equals(antiType, "anti_ban")) {
            userInfoService.clearCurrentUserLoginState();
        }
        messageView.setText(Html.fromHtml(CommonTools.str2Html(antiMessage)));
    }

    public final void showCurrentEvent() {
        try {
            // Any failure, such as a null currentEvent.view, dismisses the dialog. Unlike the
            // activity's finish, this does not change active.
            messageView.setText(Html.fromHtml(CommonTools.str2Html(currentEvent.view)));
        } catch (Throwable e) {
            dismiss();
        }

    }

    /**
     * Prefers the first action-2 event and falls back to the first item. A null or empty list
     * leaves currentEvent and the text as they were.
     */
    public final void selectEvent() {
        if (heartEvents != null && heartEvents.size() > 0) {
            for (EventModel event : this.heartEvents) {
                if (event.action == 2) {
                    currentEvent = event;
                    showCurrentEvent();
                    return;
                }
            }
            currentEvent = heartEvents.get(0);
            showCurrentEvent();
        }

    }

    /**
     * The receiver lives on the host activity. It listens for the activity class name and the
     * package name, and on API 33 and above is registered as not exported.
     */
    public final void registerHeartReceiver() {
        heartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra sets heartEvents to null, so selectEvent then
                // changes nothing.
                heartEvents = (ArrayList<EventModel>) intent.getSerializableExtra("heart_event");
                MinorAntiFragment.this.selectEvent();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvalio.minor_anti.MinorAntiActivity");
        filter.addAction(getActivity().getPackageName());
        if (Build.VERSION.SDK_INT >= 33) {
            getActivity().registerReceiver(heartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            getActivity().registerReceiver(heartReceiver, filter);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Must unregister from the same host activity it was registered on, so getActivity() must
        // still be non-null here.
        getActivity().unregisterReceiver(heartReceiver);
        if (active) {
            if (currentEvent != null && !TextUtils.isEmpty(currentEvent.view)) {
                if (2 == currentEvent.action) {
                    // An action-2 event that is still active and has text gets touristMark 0, then
                    // is stored through TagUtils.
                    currentEvent.touristMark = 0;
                    TagUtils.saveAntiMessage(currentEvent);
                }

            }
        }

    }
}
