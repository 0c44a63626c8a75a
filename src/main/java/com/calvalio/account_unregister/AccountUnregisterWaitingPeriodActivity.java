/*
 * Shows the account-close waiting period, filling a server-supplied tips template with the
 * formatted application time and a live countdown to closing. It also lets the user withdraw the
 * close request or return to login. initEvent needs userInfoModel already set and contentTv
 * already found by initView. A Timer thread lowers diffTime each second and posts text updates to
 * the main looper through mHandler. Once the countdown ends, the time flag stops the withdraw
 * request from being sent, and onDestroy stops the timer.
 */
package com.calvalio.account_unregister;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.base.router.launcher.Router;
import com.calvalio.account_unregister.presenter.AccountUnregisterPresenter;
import com.calvalio.base.BaseActivity;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.model.AccountCloseInfoModel;
import com.calvalio.base.model.UserInfoModel;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.utils.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 账号注销等待期详情页面
 */
public class AccountUnregisterWaitingPeriodActivity extends BaseActivity {

    public ImageView backIv, closeIv;
    public TextView contentTv, continueTv, logoutTv;
    public String tips, formatApplyTime;
    public Timer timer;
    /**
     * Milliseconds left until closing. It is written on the timer thread and read in the runnables
     * posted to the main thread.
     */
    public long diffTime;
    /**
     * Set once the countdown reaches zero.
     */
    public boolean time;
    public Handler mHandler;
    public AccountUnregisterPresenter presenter;

    public UserInfoModel userInfoModel;

    @Override
    public void initTitle() {
        // Uses backIv and closeIv, so it only works after initView has assigned them.
        backIv.setVisibility(View.GONE);
        closeIv.setVisibility(View.GONE);
    }

    @Override
    public void initView() {
        backIv = findViewById(ResourceUtil.getId(this, "iv_gs_title_back"));
        closeIv = findViewById(ResourceUtil.getId(this, "iv_gs_title_close"));
        contentTv = findViewById(ResourceUtil.getId(this, "tv_gsc_account_unregister_waiting_content"));
        continueTv = findViewById(ResourceUtil.getId(this, "tv_gsc_account_unregister_waiting_continue"));
        logoutTv = findViewById(ResourceUtil.getId(this, "tv_gsc_account_unregister_waiting_logout"));
        continueTv.setOnClickListener(clickListener);
        logoutTv.setOnClickListener(clickListener);
    }

    @Override
    public void initEvent() {
        presenter = new AccountUnregisterPresenter();
        //获取数据
        if (userInfoModel != null && userInfoModel.account_close_info != null) {
            AccountCloseInfoModel infoModel = userInfoModel.account_close_info;
            String applyTime = infoModel.apply_time;
            String closeTime = infoModel.close_time;
            String serverTime = infoModel.server_time;
            tips = infoModel.tips;

            SimpleDateFormat formatter = new SimpleDateFormat("yyyy年MM月dd日 HH时mm分ss秒");
            mHandler = new Handler(Looper.getMainLooper());
            timer = new Timer();
            // A null or non-numeric time lands in the catch, so the text stays unset and the timer
            // never starts.
            try {
                // apply_time is in seconds, while Date takes milliseconds.
                Date applyDate = new Date(Long.parseLong(applyTime) * 1000);
                formatApplyTime = formatter.format(applyDate);
                long closeSeconds = Long.parseLong(closeTime);
                long serverSeconds = Long.parseLong(serverTime);
                // Both values come from the server, so the device clock plays no part. Example:
                // close 1,000,000 and server 999,000 give 1,000 s, so diffTime is 1,000,000 ms.
                diffTime = (closeSeconds - serverSeconds) * 1000;
                String countDown = countDownTime(diffTime);
                contentTv.setText(assembleTips(tips, formatApplyTime, countDown));

                // First tick after one second, then one each second.
                timer.schedule(timerTask, 1000, 1000);//启动定时器
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private String assembleTips(String tips, String time, String countDown) {
        // Replaces every occurrence of both placeholders.
        return tips.replace("{APPLY_TIME}", time).replace("{COUNTDOWN}", countDown);
    }

    public TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            // Runs on the Timer's thread, so view updates are posted to the main looper rather
            // than made here.
            diffTime -= 1000;
            // From here on, every later tick shows the all-zero countdown while diffTime keeps
            // falling below zero.
            if (diffTime <= 0) {
                time = true;
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            contentTv.setText(assembleTips(tips, formatApplyTime, "00天00时00分00秒"));
                        }
                    });
                }
            } else {
                if (mHandler != null) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            // diffTime is read when the runnable runs, which can be after further
                            // ticks.
                            contentTv.setText(assembleTips(tips, formatApplyTime, countDownTime(diffTime)));
                        }
                    });
                }
            }
        }
    };

    private String countDownTime(long time) {
        // Integer division peels off days, hours, minutes and seconds, with no zero padding.
        // Example: 90,061,000 ms gives 1 day, leaving 3,661,000, then 1 hour, 1 minute and 1
        // second, so "1天1时1分1秒".
        long day = time / (24 * 60 * 60 * 1000);
        time = time - day * (24 * 60 * 60 * 1000);
        long hour = time / (60 * 60 * 1000);
        time = time - hour * (60 * 60 * 1000);
        long minute = time / (60 * 1000);
        time = time - minute * (60 * 1000);
        long second = time / 1000;
        return day + "天" + hour + "时" + minute + "分" + second + "秒";
    }

    @Override
    public void onCustomClicks(View v) {
        super.onCustomClicks(v);
        // The continue button asks the presenter to withdraw the close request.
        if (v.getId() == continueTv.getId()) {
            if (userInfoModel == null || TextUtils.isEmpty(userInfoModel.access_key)) {
                Toast.makeText(this, "请重新登录后重试", Toast.LENGTH_SHORT).show();
                return;
            }
            // After the countdown has expired, no request is sent and a closed-account message is
            // shown instead.
            if (time) {
                Toast.makeText(this, "账号注销成功，请退出登录", Toast.LENGTH_SHORT).show();
                return;
            }
            // The dialog is hidden in both callbacks, except when the activity is already
            // finishing.
            showDialog();
            presenter.accountUnregisterCancel(userInfoModel.access_key, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    if(!isFinishing()){
                        hideDialog();
                        // A false result means the server did not withdraw the request, so the
                        // user stays on this page to retry.
                        if(result){
                            Toast.makeText(AccountUnregisterWaitingPeriodActivity.this, "已撤销注销申请，请重新登录", Toast.LENGTH_SHORT).show();
                            toLoginActivity();
                        }else{
                            Toast.makeText(AccountUnregisterWaitingPeriodActivity.this, "撤销异常，请重试", Toast.LENGTH_SHORT).show();
                        }
                    }
                }

                @Override
                public void onFailure(String message, int code) {
                    if(!isFinishing()){
                        hideDialog();
                        Toast.makeText(AccountUnregisterWaitingPeriodActivity.this, message, Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onComplete() {

                }
            });
        } else if (v.getId() == logoutTv.getId()) {
            toLoginActivity();
        }
    }

    @Override
    public int initLayout() {
        return ResourceUtil.getLayoutId(this, "gsc_activity_account_unregister_waiting");
    }

    /**
     * Closes every activity via finishAll, then opens the login-record screen with the first
     * recorded user, or phone login when none are recorded.
     */
    private void toLoginActivity(){
        finishAll();
        List<UserInfoModel> list = UserInfoDao.getInstance().getRecordedUsers();
        if(list != null && list.size() > 0){
            Router.getInstance().build("/gsc_login_record_library/LoginRecordActivity")
                    .withParcelable("model", list.get(0))
                    .navigation();
        }else{
            Router.getInstance().build("/gsc_phone_login_library/PhoneLoginActivity").navigation();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both stops further ticks from posting updates to this destroyed activity.
        if (timerTask != null) {
            timerTask.cancel();
        }
        if (timer != null) {
            timer.cancel();
        }

    }
}
