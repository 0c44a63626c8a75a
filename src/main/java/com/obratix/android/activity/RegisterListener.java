/*
 * Handles the outcome of a phone registration request for Login_RegActivity. On failure it shows a
 * tip, reports the error through the activity's reporter and a custom event, and returns to the
 * login page for three specific codes. On success it reads the auth from the bundle, saves a
 * UserParcelable and reports success. It then takes one next step: paid-download tip, tip dialog,
 * real-name web page, login page, or finishing registration. The activity field must be set before
 * any callback.
 */
package com.obratix.android.activity;

import android.os.Bundle;
import android.view.View;

import com.base.baseconnnect.BaseSDKConnectManager;
import com.obratix.android.api.ObraTixAuth;
import com.obratix.android.api.ReportEvent;
import com.calvalio.base.SdkConfig;
import com.obratix.android.callbacklistener.SimpleTaskCallBackListener;
import com.obratix.android.model.SdkParams;
import com.obratix.android.model.UserParcelable;
import com.obratix.android.utils.CommonUtils;
import com.obratix.android.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class RegisterListener extends SimpleTaskCallBackListener {
    @Override
    public void onFailed(Bundle bundle) {
        super.onFailed(bundle);
        int errorCode=bundle.getInt("e_code");
        String errorMessage=bundle.getString("message");

        // Codes 500062, 500063 and 500064 reset the page state to -1 and show the login page
        // before the tip appears.
        if(errorCode==500064 || errorCode==500062 || errorCode==500063){
            Login_RegActivity.setPageState(activity,-1);
            Login_RegActivity.showLoginPage(activity);
        }
        ToastUtils.showTip(Login_RegActivity.getActivityContext(activity), errorMessage);
        // The report event is replaced before report is called; on failure the uid argument is
        // empty.
        Login_RegActivity.setReportEvent(activity,new ReportEvent(Login_RegActivity.getActivityContext
                (activity), SdkParams.appId,SdkParams.merchantId,SdkParams.serverId,"","1",SdkParams.channelId,SdkParams.sdkVersion,"3"));

        Login_RegActivity.getReporter(activity).report(1, Login_RegActivity.getAccount(activity)
                ,errorCode, errorMessage);

        // Custom event payload: code as a string, result "1", the account, the message, and fixed
        // actionname and postion values.
        Map<String,String> errorMap=new HashMap<>();
        errorMap.put("code",errorCode+"");
        errorMap.put("result","1");
        errorMap.put("account",Login_RegActivity.getAccount(activity));

        errorMap.put("message",errorMessage);

        errorMap.put("actionname","reg");
        errorMap.put("postion","doRegTel");
        BaseSDKConnectManager.getInstance().reportCustomEvent(true,"Login_RegActivity"
                ,"reg","","1",errorMap);
    }

    @Override
    public void onSuccess(Bundle bundle) {
        // A bundle without auth leaves activity.auth null; a failed cast is swallowed and keeps
        // the previous activity.auth.
        try {
            activity.auth = (ObraTixAuth) bundle
                    .getParcelable("auth");
        } catch (Throwable throwable) {
        }

        ObraTixAuth auth = activity.auth;
        // With no auth, nothing further happens: no save, no report and no navigation.
        if (auth != null) {
            boolean paidDownloadBlocked = CommonUtils.checkPaidDownload(auth.h5_paid_download, auth.h5_paid_download_sameSign);
            // A blocked paid download shows the tip and skips saving the user.
            if (paidDownloadBlocked) {
                Login_RegActivity.showPaidDownloadTip(activity);
            } else {
                UserParcelable user = new UserParcelable();
                // mMid must be a decimal long; otherwise parseLong throws NumberFormatException,
                // which this method does not catch.
                user.uid_long = Long.parseLong(activity.auth.mMid);
                user.username = Login_RegActivity.getAccount(activity);
                user.access_token = activity.auth.mAccessKey;
                Login_RegActivity.getUserModel(activity).save(user);
                Login_RegActivity.setReportEvent(activity, new ReportEvent(Login_RegActivity
                        .getActivityContext(activity), SdkParams.appId, SdkParams.merchantId, SdkParams.serverId, activity.auth.mMid, "1", SdkParams.channelId, SdkParams
                        .sdkVersion, "3"));

                Login_RegActivity.getReporter(activity).report(0, Login_RegActivity.getAccount(
                        activity), 0, "");
                // Order matters: entry type 17 wins over real-name auth, which wins over the login
                // mode check.
                if (Login_RegActivity.getEntryType(activity) == 17) {
                    Login_RegActivity.setPageState(activity, -1);
                    Login_RegActivity.showTipDialog(activity, new CommonUtils.OnDialogClickListener() {
                        @Override
                        public void click(View view) {
                            // Dismissing the dialog only clears the dialog flag.
                            Login_RegActivity.setDialogFlag(activity, false);
                        }
                    });


                } else if (SdkConfig.getInstance().needRealNameAuth()) {
                    // Opens the real-name page with request code 11001 and tag "type_login_reg",
                    // passing the uid as a decimal string.
                    RealNameWebActivity.goWebActivity(activity, activity.getIntent()
                            .getExtras(), 11001, "type_login_reg",
                            user.uid_long + "", user.access_token);
                } else if (Login_RegActivity.getLoginMode(activity) == 0) {
                    Login_RegActivity.getAccountInput(activity).setText(Login_RegActivity.getAccount
                            (activity));
                    Login_RegActivity.getPasswordInput(activity).setText(Login_RegActivity.getPassword
                            (activity));
                    Login_RegActivity.showLoginPage(activity);
                } else {
                    Login_RegActivity.finishRegister(activity);
                }

            }
        }

    }

    public Login_RegActivity activity;

    protected RegisterListener() {
        super(null);
    }
}
