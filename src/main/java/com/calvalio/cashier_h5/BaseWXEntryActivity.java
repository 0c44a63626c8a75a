/*
 * Receives the result the WeChat SDK delivers to the app and passes it on as broadcasts. onCreate
 * builds an API handle from the app id in UpDataModel.wxappid and hands it the launching intent,
 * and onNewIntent does the same for later intents. The SDK reports back through onResp, which
 * stores the error code and a message, sends a broadcast restricted to this package with the raw
 * result, sends a second broadcast with a mapped status code, then finishes. If no app id is set,
 * both broadcasts go out at once with default values, and the activity finishes without creating
 * the API.
 */
package com.calvalio.cashier_h5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * WeChat callback activity.
 */
public class BaseWXEntryActivity extends Activity implements IWXAPIEventHandler {

    /**
     * Successfully paid.
     */
    public static final int WEI_PAY_RESULT_SUCCESS = 0;

    /**
     * Pay failed.
     */
    public static final int WEI_PAY_RESULT_FAILED = -1;

    /**
     * Pay cancelled.
     */
    public static final int WEI_PAY_RESULT_CANCEL = -2;

    /**
     * Pay unknown error.
     */
    public static final int WEI_PAY_RESULT_UNKNOWN_ERROR = -3;

    public static ChangeQuickRedirect changeQuickRedirect;

    public IWXAPI api;
    /**
     * Starts at unknown error (-3), so a broadcast sent before any response, as on a missing app
     * id, reports that code with an empty message.
     */
    public int code = WEI_PAY_RESULT_UNKNOWN_ERROR;
    public String message = "";

    /**
     * Status codes for the share broadcast; parseShareResult maps WeChat codes 0, -2 and -3 to
     * 200, 201 and 202.
     */
    public static final int ST_CODE_ERROR_CANCEL = 201;
    public static final int ST_CODE_SUCCESSED = 200;
    public static final int ST_CODE_ERROR = 202;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // When the patch proxy reports the call as supported, the body is skipped; every method
        // below starts the same way.
        if (PatchProxy.proxy(new Object[]{savedInstanceState}, this, changeQuickRedirect, false, 5157, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(savedInstanceState);
        setContentView(ResourceUtil.getLayoutId(this, "gsc_activity_pay_result"));
        // With no app id no API handle can be made, so receivers get unknown error (-3) on the pay
        // broadcast and a cancel status (201) on the share broadcast.
        if (TextUtils.isEmpty(UpDataModel.wxappid)) {
            sendBroadcast();
            sendShareBroadCast(ST_CODE_ERROR_CANCEL, null);
            finish();
            return;
        }
        api = WXAPIFactory.createWXAPI(this, UpDataModel.wxappid);
        // Passes the intent to the SDK with this activity as handler, so a response arrives in
        // onResp.
        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onNewIntent(Intent intent) {
        if (PatchProxy.proxy(new Object[]{intent}, this, changeQuickRedirect, false, 5158, new Class[]{Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onNewIntent(intent);
        // Replaces the stored intent so getIntent returns the latest one.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (PatchProxy.proxy(new Object[]{baseResp}, this, changeQuickRedirect, false, 5159, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        code = baseResp.errCode;
        // For errStr "x" and transaction "t" the message is "x------t"; a null part is
        // concatenated as "null".
        message = baseResp.errStr + "------" + baseResp.transaction;
        sendBroadcast();
        parseShareResult(baseResp);
        finish();
    }

    private void sendBroadcast() {
        if (PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5160, new Class[0], Void.TYPE).isSupported) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("wei_pay_result", code);
        intent.putExtra("wei_pay_result_message", message);
        intent.setAction("wei_pay");
        String pkgName = getPackageName();
        if (!TextUtils.isEmpty(pkgName)) {
            intent.setPackage(pkgName);
        }
        sendBroadcast(intent);
    }

    private void parseShareResult(BaseResp resp) {
        if (PatchProxy.proxy(new Object[]{resp}, this, changeQuickRedirect, false, 5161, new Class[]{BaseResp.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Failed (-1) and any other code hit the default branch, so they send no share
            // broadcast at all.
            switch (resp.errCode) {
                case WEI_PAY_RESULT_SUCCESS:
                    sendShareBroadCast(ST_CODE_SUCCESSED, null);
                    break;
                case WEI_PAY_RESULT_CANCEL:
                    sendShareBroadCast(ST_CODE_ERROR_CANCEL, null);
                    break;
                case WEI_PAY_RESULT_UNKNOWN_ERROR:
                    // Only the unknown-error case carries a message; the other cases pass null.
                    sendShareBroadCast(ST_CODE_ERROR, resp.errStr);
                    break;
                default:
                    break;
            }
        } catch (Exception e) {

        }
    }

    private void sendShareBroadCast(int errCode, String errMsg) {
        if (PatchProxy.proxy(new Object[]{new Integer(errCode), errMsg}, this, changeQuickRedirect, false, 5162, new Class[]{Integer.TYPE, String.class}, Void.TYPE).isSupported) {
            return;
        }
        try {
            // Unlike the pay broadcast, this intent gets no package, so it is not limited to this
            // app.
            Intent intent = new Intent("com.base.share.wechat.result");
            intent.putExtra("status_code", errCode);
            intent.putExtra("status_msg", errMsg);
            sendBroadcast(intent);
        } catch (Exception e) {

        }
    }
}
