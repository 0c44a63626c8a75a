/*
 * Exposes two JavaScript-callable methods to a captcha web page and turns the page's answer into
 * either a listener callback or an activity result. finishWithResult parses the JSON and builds a
 * CaptchModel for captcha types 1 and 2. goBackWithResult sends a cancel code instead. Both routes
 * end in setResultAndFinish. When type equals CaptchaWebActivity.CAPTCHA_PUBLIC, the listener
 * receives the model and raw JSON and the activity stays open. Otherwise the values go into an
 * Intent set under JSBRIDGE_FINISH and the activity finishes.
 */
package com.obratix.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.obratix.android.model.CaptchModel;
import com.obratix.android.model.CaptchResultModel;

import org.json.JSONObject;

public class CaptchaJSBridge {
    /**
     * Result code given to Activity.setResult for every finish from this bridge.
     */
    public static final int JSBRIDGE_FINISH = 3002;
    /**
     * Intent extra keys: TYPE_JS holds the status code string, TYPE_JSON the raw page JSON, and
     * CAPTCH_MODEL the parsed model or null.
     */
    public static final String TYPE_JSON = "type_json";
    public static final String TYPE_JS = "type_js";
    public static final String CAPTCH_MODEL = "capthc_model";
    public Activity activity;
    /**
     * Compared with CaptchaWebActivity.CAPTCHA_PUBLIC to choose between the listener callback and
     * an activity result.
     */
    public String type;

    public interface OnBackListener{
        void onClick(CaptchModel captchModel, String type);
    }

    public OnBackListener backListener;

    /**
     * Supplies the last CaptchModel argument through getResultValue; when null, an empty string is
     * used.
     */
    public CaptchResultModel captchResult;


    public static Activity getActivity(CaptchaJSBridge captchaJSBridge) {
        return captchaJSBridge.activity;
    }

    public CaptchaJSBridge(Activity activity, int callingPid, CaptchResultModel captchResult, String type, OnBackListener backListener) {
        this.activity = activity;
        this.captchResult = captchResult;
        this.type = type;
        this.backListener = backListener;
    }


    /**
     * 图形化验证码完成后执行此接口
     */
    @JavascriptInterface
    public void finishWithResult(String result){
        Activity activity = this.activity;
        CaptchModel captchModel = null;
        // Empty input and the literal "{}" both map to code "-1" with a null model.
        if(TextUtils.isEmpty(result)){
            setResultAndFinish(activity,"-1",captchModel,result);
            return;
        }

        //返回的空JSON对象
        if(TextUtils.equals(result,"{}")){

            setResultAndFinish(activity,"-1",captchModel,result);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(result);

            int status = jsonObject.optInt("status");
            // captcha_type is read as an int and turned back into a string; a missing key gives
            // "0", which matches neither branch, so every field stays empty.
            String type = String.valueOf(jsonObject.optInt("captcha_type"));
            String challenge = "";
            String validate = "";
            String seccode = "";
            String userid = "";
            String token = "";
            String captchkey = "";
            // Type 1 fills challenge, validate, seccode and userid; type 2 fills token from
            // "captcha" and captchkey from "token".
            if(1 == Integer.valueOf(type)){
                 challenge = jsonObject.optString("challenge");
                 validate = jsonObject.optString("validate");
                 seccode = jsonObject.optString("seccode");
                 userid = jsonObject.optString("userid");
            }else if(2 == Integer.valueOf(type)){
                 token = jsonObject.optString("captcha");
                 captchkey = jsonObject.optString("token");
            }

            CaptchModel captch = new CaptchModel(type, captchkey, token, challenge, validate, seccode, userid, captchResult != null ? captchResult.getResultValue() : "");
            // Only status 1 passes the built model on; status 0 finishes with a null model, and
            // any other status sends no result and leaves the page open.
            if(status == 0){
                setResultAndFinish(activity,String.valueOf(status),captchModel,result);
            }else if(1 == status){
                setResultAndFinish(activity,String.valueOf(status),captch,result);
            }
        } catch (Throwable throwable) {
            // Malformed JSON or any other failure reports "0" with a null model, the same code a
            // status-0 answer gives.
            setResultAndFinish(activity,"0",captchModel,result);
        }
    }

    @JavascriptInterface
    public void goBackWithResult(String result){
        // Cancelling ignores the page's argument and sends "-1" with a null model and an empty
        // JSON string.
        setResultAndFinish(activity,"-1",null,"");

    }

    public void makeToast(final String message) {
        // JavascriptInterface methods run on a WebView background thread, so the toast is posted
        // to the UI thread.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Toast.makeText(getActivity(CaptchaJSBridge.this), message, Toast.LENGTH_LONG).show();
            }
        });

    }

    public final void setResultAndFinish(Activity context, String typeResult, CaptchModel model,String result) {

        // In public mode the listener receives the raw JSON as its second argument, and the
        // activity gets no result and is not finished.
        if(TextUtils.equals(CaptchaWebActivity.CAPTCHA_PUBLIC,type)){
            backListener.onClick(model,result);
            return;
        }


        Intent intent = new Intent();
        intent.putExtra(TYPE_JS, typeResult);
        intent.putExtra(TYPE_JSON,result);
        intent.putExtra(CAPTCH_MODEL,model);
        // The result is set before finish so it is delivered when the activity closes.
        context.setResult(JSBRIDGE_FINISH, intent);


        context.finish();
    }

}
