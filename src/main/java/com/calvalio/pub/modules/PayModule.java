/*
 * Turns a page's payment result into the SDK's callback model and hands it to the game's
 * registered callback under the key "key_pay". The bundle carries the whole model as one JSON
 * string and also as separate fields, so the receiver can read either form.
 */
package com.calvalio.pub.modules;

import android.os.Bundle;

import com.base.bridge.BaseBridgeHandler;
import com.base.bridge.annotations.GscModule;
import com.base.commonlib.callback.CallbackManager;
import com.calvalio.base.model.CallBackModel;

import com.google.gson.Gson;

/**
 * A page that ran a payment tells the game its result (key_pay).
 */
@GscModule(name = PayModule.NAME)
public class PayModule extends BaseBridgeHandler {

    public static final String NAME = "GscPayModule";

    public static class PayResult {
        public String code;
        public String msg;
        public String out_trade_no;
        public String bs_trade_no;
    }

    public void payResult(PayResult result) {
        CallBackModel model = new CallBackModel(result.code, result.msg, result.out_trade_no, result.bs_trade_no);
        Bundle bundle = new Bundle();
        // Gson writes the whole model under "result". Data, code and message are also put on their
        // own, read back from the model rather than from the JSON.
        bundle.putString("result", new Gson().toJson(model));
        bundle.putString("data", model.data);
        bundle.putString("code", model.code);
        bundle.putString("message", model.msg);
        CallbackManager.getInstance().getCallback().callback("key_pay", bundle);
    }
}
