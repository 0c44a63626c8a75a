/*
 * Builds the request parameters for the real-name screens, posts them through one of two
 * path-bound models and turns the answer into view callbacks. Both requests share one Callback
 * class. Its submit flag picks which pair of view methods receives the result, and its onCodeZero
 * hook lets the submit request add its own success step. Each request shows the view's dialog
 * before sending, and onComplete hides it.
 */
package com.calvalio.real_modify.mvp;

import android.content.Context;
import android.text.TextUtils;

import com.base.commonlib.toast.ToastUtils;
import com.calvalio.base.ErrorMessageResolver;
import com.calvalio.base.db.UserInfoDao;
import com.calvalio.base.interfaces.CommonInterface;
import com.calvalio.base.mvp.BasePresenter2;
import com.calvalio.base.mvp.ResultCallback;
import com.calvalio.base.service.ISecurityService;
import com.calvalio.base.utils.CommonParamUtils;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.real_modify.model.RealNameResModel;

import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/**
 * Submits name and ID card number for real-name verification, and queries the friendly reminder.
 */
public class RealNamePresenter extends BasePresenter2<RealNameView> {

    /**
     * One model per server path. Each request method uses only its own model.
     */
    public RealNameModel submitModel = new RealNameModel(CommonInterface.REAL_NAME);
    public RealNameModel reminderModel = new RealNameModel(CommonInterface.ACCT_INFO);

    /**
     * Empty name or ID card shows a tip and sends nothing. On success the stored user is marked
     * verified.
     */
    public void submitRealNameAuth(final String uid, String realName, String idCard, ISecurityService securityService, String from, int type, Context context) {
        // A detached view means nobody can receive the result, so no request is sent.
        if (isViewDetached()) return;
        if (TextUtils.isEmpty(realName) || TextUtils.isEmpty(idCard)) {
            ToastUtils.showToast(context.getString(ResourceUtil.getStringId(context, "gsc_string_tip_real_name_input")));
            return;
        }
        getView().showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("uid", uid);
        params.put("realname", realName);
        params.put("identify_id", idCard);
        params.put("version", "3");
        CommonParamUtils.paramAddBDInfo(params);
        // Only the submit callback overrides onCodeZero. So only a "0" answer to the submit marks
        // the uid verified, and this happens before the view is told of success.
        submitModel.execute(params, new Callback(true) {
            @Override
            void onCodeZero(RealNameResModel model) {
                UserInfoDao.getInstance().markRealnameVerified(uid);
            }
        });
    }

    public void queryFriendlyReminder(String accessKey) {
        if (isViewDetached()) return;
        getView().showDialog();
        Map<String, Object> params = new HashMap<>();
        params.put("access_key", accessKey);
        params.put("version", "3");
        CommonParamUtils.paramAddBDInfo(params);
        // The reminder callback keeps the empty onCodeZero, so a "0" answer only reaches
        // onReminderSuccess.
        reminderModel.execute(params, new Callback(false));
    }

    /**
     * Parses the answer and reports it to the submit or the reminder callbacks of the view.
     */
    class Callback implements ResultCallback {
        final boolean submit;

        Callback(boolean submit) {
            this.submit = submit;
        }

        void onCodeZero(RealNameResModel model) {
        }

        @Override
        public void onSuccess(Object data) {
            RealNameResModel model;
            try {
                // A cast or parse error, or a null result, is treated like a network failure with
                // code -11 and a retry message.
                model = new Gson().fromJson((String) data, RealNameResModel.class);
            } catch (Throwable e) {
                model = null;
            }
            if (model == null) {
                onFailure("网络异常，请重试", -11);
                return;
            }
            if (TextUtils.equals("0", model.code)) {
                onCodeZero(model);
                report(model, true);
            } else {
                // A non-zero code gets a display message built from the server message, the plain
                // message and the code before the view is told.
                model.custom_message = ErrorMessageResolver.resolveMessage(model.server_message, model.message, model.code);
                report(model, false);
            }
        }

        @Override
        public void onFailure(String message, int code) {
            RealNameResModel model = new RealNameResModel();
            model.custom_message = message;
            model.code = String.valueOf(code);
            report(model, false);
        }

        @Override
        public void onComplete() {
            // Hides the dialog that the request method showed. This is skipped once the view is
            // detached.
            if (isViewAttached()) getView().hideDialog();
        }

        final void report(RealNameResModel model, boolean success) {
            // Checked again because the answer can arrive after the screen has gone. Then the
            // result is dropped.
            if (isViewDetached()) return;
            if (submit) {
                if (success) getView().onRealNameAuthSuccess(model);
                else getView().onRealNameAuthFailed(model);
            } else {
                if (success) getView().onReminderSuccess(model);
                else getView().onReminderFailed(model);
            }
        }
    }
}
