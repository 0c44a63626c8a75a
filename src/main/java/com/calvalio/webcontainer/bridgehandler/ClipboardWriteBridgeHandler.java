/*
 * Copies text sent from the web page onto the system clipboard and reports the outcome as a JSON
 * status string: "0" on success, "1" on any failure. Each path, including each early return, sends
 * exactly one reply.
 */
package com.calvalio.webcontainer.bridgehandler;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

import com.calvalio.webcontainer.jsbridge.JSBridgeHandler;
import com.calvalio.webcontainer.jsbridge.JSCallBackFunction;

import org.json.JSONObject;

/**
 * 复制文本到剪切板
 */
public class ClipboardWriteBridgeHandler extends JSBridgeHandler {

    public static final String TAG = "ClipboardWriteBridgeHandler";

    @Override
    public void handler(Context context, String data, JSCallBackFunction jsCallBackFunction) {
        try {
            // 解析传入的JSON数据
            JSONObject jsonObject = new JSONObject(data);
            // A missing "text" key defaults to an empty string, so absent and empty text both get
            // the "text must not be empty" reply below.
            String text = jsonObject.optString("text", "");
            
            if (text.isEmpty()) {
                jsCallBackFunction.onCallBack("{\"status\":\"1\",\"msg\":\"文本不能为空\"}");
                return;
            }
            
            // 获取剪切板管理器
            ClipboardManager clipboardManager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            // getSystemService may return null; the page then gets status "1" instead of a crash.
            if (clipboardManager == null) {
                jsCallBackFunction.onCallBack("{\"status\":\"1\",\"msg\":\"无法获取剪切板服务\"}");
                return;
            }
            
            // 创建剪切板数据
            ClipData clipData = ClipData.newPlainText("text", text);
            clipboardManager.setPrimaryClip(clipData);
            
            // 返回结果
            jsCallBackFunction.onCallBack("{\"status\":\"0\",\"msg\":\"复制成功\"}");
            
        } catch (Exception e) {
            // Any exception, such as malformed JSON in data, lands here, and its message is
            // appended to the reply text.
            jsCallBackFunction.onCallBack("{\"status\":\"1\",\"msg\":\"复制失败: " + e.getMessage() + "\"}");
        }
    }
}
