/*
 * Handles the outcome of a verification-code request for Login_RegActivity. It shows toasts, sends
 * handler messages by page type, and starts the countdown belonging to the button that sent the
 * request. Every callback reads the activity and sendButton fields, so both must be set before the
 * task reports back.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.os.Message;
import android.widget.TextView;

import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.utils.ToastUtils;

public class RegisterCodeListener extends SimpleTaskCallBackListener {
    public TextView sendButton;
    @Override
    public void onFailed(Bundle bundle) {
        int code=bundle.getInt("e_code");
        String message=bundle.getString("message");

        // Error -105 toasts its message only while showFailToast is true, then clears the flag,
        // and always sends message 1001; other errors only toast.
        if(code==-105){

            if(activity.showFailToast){
                ToastUtils.showToast(Login_RegActivity.getActivityContext(activity),message);
                activity.showFailToast=false;
            }

            Message msg=new Message();
            msg.what = 1001;
            Login_RegActivity.getHandler(activity).sendMessage(msg);
        }else{
            ToastUtils.showToast(Login_RegActivity.getActivityContext(activity),message);
        }
    }

    @Override
    public void onSuccess(Bundle bundle) {
        ToastUtils.showToast(Login_RegActivity.getActivityContext(activity), "已发送验证码");
        // Page type 103 gets message 1002, and page types 1, 104 and 105 get 1004; other page
        // types get no message.
        if (Login_RegActivity.getPageType(activity) == 103) {
            Message msg = new Message();
            msg.what = 1002;
            Login_RegActivity.getHandler(activity).sendMessage(msg);
        }

        if (Login_RegActivity.getPageType(activity) == 1 || Login_RegActivity.getPageType(activity) == 104 || Login_RegActivity.getPageType(activity) == 105) {
            Message msg = new Message();
            msg.what = 1004;
            Login_RegActivity.getHandler(activity).sendMessage(msg);
        }

        // sendButton is compared by identity to pick which countdown timer to start; if it matches
        // neither view, no timer starts.
        if (sendButton==Login_RegActivity.getCodeView(activity)){
            //开始倒计时
            Login_RegActivity.getCodeTimer(activity).start();
        }else if (sendButton==Login_RegActivity.getPhoneCodeView(activity)){
            //开始倒计时
            Login_RegActivity.getPhoneCodeTimer(activity).start();
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();
        // Posted through the activity's handler so both code buttons become clickable again on the
        // handler's thread.
        Login_RegActivity.getHandler(activity).post(new Runnable() {
            @Override
            public void run() {
                Login_RegActivity.getCodeButton(activity).setClickable(true);
                Login_RegActivity.getPhoneCodeButton(activity).setClickable(true);
            }
        });
    }

    public Login_RegActivity activity;

    protected RegisterCodeListener() {
        super(null);
    }
}
