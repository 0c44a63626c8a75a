// Stand-in for the share platforms' apps (WeChat, QQ, Weibo, bilibili): takes a share request and answers as the set reply says.
package com.base.socializelib.platform;

public class PlatformApp {
    public static final int SHARED = 0;
    public static final int CANCELLED = 1;
    public static final int FAILED = 2;

    /** The reply every platform app gives next. */
    public static int reply = SHARED;
    /** The last request: platform name, app id and title. */
    public static String lastPlatform, lastAppId, lastTitle;

    public interface Answer {
        void onAnswer(int reply);
    }

    public static void send(String platform, String appId, String title, String content, String targetUrl,
                            String imagePath, Answer answer) {
        lastPlatform = platform;
        lastAppId = appId;
        lastTitle = title;
        answer.onAnswer(reply);
    }
}
