package com.base.socializelib.interfcace;

/**
 * Outcome of a share. platform is the SharePlatform name, or "" when none was reached.
 */
public interface ShareLisener {

    void onSuccess(String platform, int code);

    void onFailure(String platform, int code, String msg);

    void onCancel(String platform);
}
