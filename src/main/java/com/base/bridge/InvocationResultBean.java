package com.base.bridge;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a native module call; toString gives the JSON the page receives:
 * {"code":0,"msg":"success","data":...}. Code 0 is success.
 */
public class InvocationResultBean {
    @SerializedName("code")
    public int code;
    @SerializedName("msg")
    public String msg;
    @SerializedName("data")
    public Object data;

    public InvocationResultBean(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public InvocationResultBean(Object data) {
        this(0, "success");
        this.data = data;
    }

    @Override
    public String toString() {
        return NativeBridgeManager.getJson().toJson(this);
    }
}
