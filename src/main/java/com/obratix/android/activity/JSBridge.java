/*
 * Lets a WebView page close its hosting activity and hand back a result, either through
 * activity-result extras or, for agreement pages, through OnBackListener. finishWithJson reads
 * type, status and event from the page's JSON and maps them to a short result code. Answers whose
 * event is "1" also carry state and event extras. goBackNativeWithJson closes with empty strings.
 * Every path except the agreement callback ends with setResult under JSBRIDGE_FINISH followed by
 * finish.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import org.json.JSONObject;

public class JSBridge {
    /**
     * Intent extra keys: TYPE_JS for the result code, TYPE_JSON for the raw page JSON, and
     * TYPE_STATE and TYPE_EVENT only on event results.
     */
    public static final String TYPE_JSON = "type_json";
    public static final String TYPE_JS = "type_js";
    public static final String TYPE_STATE = "state";
    public static final String TYPE_EVENT = "event";
    public Activity activity;
    /**
     * Caller tag; only the value "agreement" is checked here.
     */
    public String type;
    public static final int JSBRIDGE_FINISH = 3002;

    public OnBackListener mListener;

    /**
     * type 从哪个界面调用JSBridge，例如（从协议跳转，从登录界面等）用来区分接口回调的
     */
    public JSBridge(Activity activity, String type, OnBackListener mListener) {
        this.activity = activity;
        this.type = type;
        this.mListener = mListener;
    }

    public static Activity getActivity(JSBridge jsBridge) {
        return jsBridge.activity;
    }
     /**
     *   JSBridge实现返回功能
     *
     */
    @JavascriptInterface
    public void goBackNativeWithJson(String goBackJson) {
        // The page's JSON is ignored, and both TYPE_JS and TYPE_JSON come back as empty strings,
        // unlike the "-1" code of the failure paths.
        setResultSimple(activity,"","");

    }

    /**
     *	 JSBridge 通知
     */
    @JavascriptInterface
    public void finishWithJson(String eventParseJson) {

        // Empty input closes with code "-1" and the same empty text as JSON.
        if(TextUtils.isEmpty(eventParseJson)){
            setResultSimple(activity, "-1", eventParseJson);
            return;
        }
        /**
         * 如果事件通知返回有，则以事件为主，否则走其余逻辑
         */
        try {
            JSONObject jsonObject;
            jsonObject = new JSONObject(eventParseJson);
            String type = jsonObject.optString("type");
            // status defaults to "0" and event to "-1" when their keys are absent; a missing type
            // becomes an empty string from optString and falls through to the final "-1" branch.
            String status = "0";
            if(jsonObject.has("status")){
                 status = jsonObject.optString("status");
            }

            String event = "-1";
            if(jsonObject.has("event")){
               event = jsonObject.optString("event");
            }

            String state = status;

            // Event "1" takes priority over type. An agreement caller gets the raw JSON through
            // the listener and the activity is left open. Any other caller gets the page's own
            // type as TYPE_JS, plus state and event extras.
            if (TextUtils.equals("1", event)) {
                if (TextUtils.equals("agreement", this.type)) {
                    /**
                     * 从协议界面出来的走这里
                     */
                    mListener.onClick(eventParseJson);
                }else{
                    setResultWithEvent(activity, type, eventParseJson, event, state);
                }
            } else {
                // Mapping example: type "1" or "2" with status "0" gives "2", and with status "5"
                // gives "1"; type "0" gives "0" whatever the status; any other type gives "-1".
                if (TextUtils.equals("1", type) || TextUtils.equals("2", type)) {
                    if (TextUtils.equals("0", state)) {
                        setResultSimple(activity,"2",eventParseJson);
                    } else {
                        setResultSimple(activity,"1",eventParseJson);
                    }
                } else if (TextUtils.equals("0", type)) {
                    setResultSimple(activity,"0",eventParseJson);
                } else {
                    setResultSimple(activity, "-1", eventParseJson);
                }
            }
        } catch (Throwable throwable) {
            // A parse failure closes with "-1" and the raw text.
            setResultSimple(activity, "-1", eventParseJson);
        }
    }

    public interface OnBackListener{
        void onClick(String type);
    }


    public void makeToast(final String message) {
        // Toasts must be shown on the UI thread, while JavaScript calls arrive on a background
        // thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getActivity(JSBridge.this), message, Toast.LENGTH_LONG).show();
            }
        });
    }


    /**
     * 直接关闭结果返回
     */
    public final void setResultSimple(Activity activity, String typeResult, String result){
        Intent intent = new Intent();
        intent.putExtra(TYPE_JS, typeResult);
        intent.putExtra(TYPE_JSON, result);
        activity.setResult(JSBRIDGE_FINISH, intent);
        activity.finish();
    }

    /**
     * JSBridge调用事件时候确定的回调和事件执行关闭
     * @param activity 要关闭的界面
     * @param typeResult 接口返回input传进来的
     * @param result json结果
     * @param event 接口判别的事件通知
     * @param state 接口判别的状态
     */

    public final void setResultWithEvent(Activity activity, String typeResult, String result, String event, String state) {
        Intent intent = new Intent();
        intent.putExtra(TYPE_JS, typeResult);
        intent.putExtra(TYPE_JSON, result);
        intent.putExtra(TYPE_STATE, state);
        intent.putExtra(TYPE_EVENT, event);
        activity.setResult(JSBRIDGE_FINISH, intent);
        activity.finish();
    }
}
