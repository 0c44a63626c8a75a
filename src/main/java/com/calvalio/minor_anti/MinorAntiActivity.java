/*
 * Shows a prompt that can't be dismissed with the back key. Its text is either a fixed
 * antiMessage, when antiType is set, or the view text of an event picked from heartEvents.
 * initEvent wires the submit listener, registers a receiver that replaces heartEvents and
 * reselects an event on each broadcast, then calls applyAntiType. The active flag decides whether
 * onDestroy stores the current action-2 event. It is cleared when antiType is set, on the exit
 * paths of the submit handler, and in finish. So only a destroy that skips both the finish
 * override and those paths saves the event.
 */
package com.calvalio.minor_anti;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calvalio.base.BaseActivity;
import com.calvalio.base.SdkConfig;
import com.calvalio.base.model.EventModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.service.RouteProcessService;
import com.calvalio.base.service.UserInfoService;
import com.calvalio.base.utils.CommonTools;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.utils.TagUtils;
import com.calvalio.base.utils.UserInfoUtils;

import java.util.ArrayList;

public class MinorAntiActivity extends BaseActivity {
    public TextView messageView;
    public TextView submitButton;
    public ImageView backButton;
    public ImageView closeButton;
    public ImageView logoImage;
    public LinearLayout titleLogoLayout;
    public String antiMessage;
    public String antiType;
    public ArrayList<EventModel> heartEvents;
    public UserInfoModel userInfo;
    public RouteProcessService interruptService;
    public RouteProcessService remindService;
    public UserInfoService userInfoService;

    public EventModel currentEvent;

    public BroadcastReceiver heartReceiver;
    /**
     * True while the shown text comes from heartEvents and the user has not confirmed an exit.
     */
    public boolean active = true;

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(mContext,"gsc_activity_minor_anti");
    }

    @Override
    public void initTitle() {
        // Reads views that initView assigns, so it needs initView to have run first.
        logoImage.setVisibility(View.GONE);
        titleLogoLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.INVISIBLE);
        closeButton.setVisibility(View.INVISIBLE);
        titleText.setText(ResourceUtil.getStringId(mContext,"gsc_string_prompt"));
    }

    @Override
    public void initView() {
        LinearLayout root = (LinearLayout) findViewById(ResourceUtil.getId(mContext,"ll_gsc_anti_root"));
        messageView = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_gsc_minor_anti"));
        submitButton = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_gsc_minor_anti_submit"));
        backButton = (ImageView) findViewById(ResourceUtil.getId(mContext,"iv_gs_title_back"));
        closeButton = (ImageView) findViewById(ResourceUtil.getId(mContext,"iv_gs_title_close"));
        logoImage = (ImageView) findViewById(ResourceUtil.getId(mContext,"iv_gs_title_logo"));
        titleLogoLayout = (LinearLayout) findViewById(ResourceUtil.getId(mContext,"ll_gs_title_logo_small"));
        titleText = (TextView) findViewById(ResourceUtil.getId(mContext,"tv_gs_title_logo_small"));
    }

    @Override
    public void initEvent() {
        // applyAntiType writes to messageView, so initView must have run before this method.
        submitButton.setOnClickListener(clickListener);
        registerHeartReceiver();
        applyAntiType();
    }

    @Override
    public void onCustomClicks(View view) {
        if (view.getId() == ResourceUtil.getId(mContext,"tv_gsc_minor_anti_submit")) {
            // An empty antiType means the text came from heartEvents. Only an action-2 event leads
            // to exit; any other event, or none, just finishes everything.
            if (TextUtils.isEmpty(antiType)) {
                if (currentEvent != null && currentEvent.action == 2) {
                    // active is cleared before leaving so onDestroy does not store the event the
                    // user just confirmed.
                    TagUtils.clearAntiMessage();
                    active = false;
                    UserInfoUtils.trackData("sdk_anti_addiction_heart");
                    UserInfoUtils.trackData("sdk_offline");
                    //退出游戏
                    if(SdkConfig.getInstance().isAppIdWhiteListed()){
                        finishAll();
                        System.exit(0);
                        return;
                    }
                    callback2GameExit();
                    return;
                }
                finishAll();
                return;
            }

            // "anti_ban" follows the same exit path, with an extra tracking name and
            // notifyInterrupt sent before leaving.
            if (TextUtils.equals(antiType, "anti_ban")) {
                TagUtils.clearAntiMessage();
                active = false;
                UserInfoUtils.trackData("sdk_anti_addiction");
                UserInfoUtils.trackData("sdk_offline");
                interruptService.notifyInterrupt();
                //退出游戏
                if(SdkConfig.getInstance().isAppIdWhiteListed()){
                    finishAll();
                    System.exit(0);
                    return;
                }
                callback2GameExit();
                return;
            }
            // Any other non-empty antiType is a reminder: close everything, then notify the remind
            // service.
            finishAll();
            remindService.notifyFinish();

        }
    }


    /**
     * With an empty antiType, the text comes from the event list, and the "anti_ban" login
     * clearing is skipped.
     */
    public final void applyAntiType() {
        if (TextUtils.isEmpty(antiType)) {
            active = true;
            selectEvent();
            return;
        }
        active = false;
        if (TextUtils.equals(antiType, "anti_ban")) {
            // The current user's login state is cleared as soon as the ban is shown, before any
            // tap.
            userInfoService.clearCurrentUserLoginState();
        }
        messageView.setText(Html.fromHtml(CommonTools.str2Html(antiMessage)));
    }

    @Override
    public void finish() {
        super.finish();
        // Clearing active after every finish keeps onDestroy from storing the event.
        active = false;
    }

    public final void showCurrentEvent() {
        // Any failure, for example a null currentEvent.view, closes the activity instead of
        // showing the prompt.
        try {
            messageView.setText(Html.fromHtml(CommonTools.str2Html(currentEvent.view)));
        } catch (Throwable e) {
            this.finish();
        }

    }

    /**
     * The first event with action 2 wins; otherwise the first event is used. For [action 1, action
     * 2, action 2], index 1 is chosen. A null or empty list leaves currentEvent and the text
     * unchanged.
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

    public final void registerHeartReceiver() {
        heartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A broadcast without the extra sets heartEvents to null, so selectEvent then
                // changes nothing.
                heartEvents = (ArrayList<EventModel>) intent.getSerializableExtra("heart_event");
                MinorAntiActivity.this.selectEvent();
            }
        };
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.calvalio.minor_anti.MinorAntiActivity");
        filter.addAction(mContext.getPackageName());
        // On API 33 and above the receiver is registered with RECEIVER_NOT_EXPORTED.
        if (Build.VERSION.SDK_INT >= 33) {
            registerReceiver(heartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(heartReceiver, filter);
        }
    }

    /**
     * The empty body keeps the back key from closing the prompt.
     */
    @Override
    public void onBackPressed() {
        //禁用
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerHeartReceiver, which initEvent calls.
        unregisterReceiver(heartReceiver);
        if (active) {
            if (currentEvent != null && !TextUtils.isEmpty(currentEvent.view)) {
                if (2 == currentEvent.action) {
                    // touristMark is reset to 0 before the event is stored through TagUtils.
                    currentEvent.touristMark = 0;
                    TagUtils.saveAntiMessage(currentEvent);
                }

            }
        }

    }

    /**
     * Assigned in initView and given the prompt string in initTitle.
     */
    public TextView titleText;
}
