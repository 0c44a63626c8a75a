// Stand-in for TradPlus's GlobalTradPlus: global settings such as the WeChat app id.
package com.tradplus.ads.base;

public class GlobalTradPlus {
    private static final GlobalTradPlus INSTANCE = new GlobalTradPlus();
    public String wxAppId;

    public static GlobalTradPlus getInstance() {
        return INSTANCE;
    }

    public void setWxAppId(String wxAppId) {
        this.wxAppId = wxAppId;
    }
}
