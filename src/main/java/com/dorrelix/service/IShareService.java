package com.dorrelix.service;

import android.app.Activity;
import android.content.Context;

import com.base.socializelib.config.SharePlatform;
import com.base.socializelib.interfcace.ShareLisener;
import com.base.socializelib.share.shareparam.BaseShareParam;
import com.dorrelix.net.ShareResModel;

/**
 * Share entry of the SDK: the panel from the remote config, or one platform directly.
 */
public interface IShareService {

    void init(Context activity);

    void share(Activity activity, BaseShareParam baseShareParam, ShareLisener lisener);

    void share(Activity activity, SharePlatform sharePlatform, BaseShareParam baseShareParam, ShareLisener lisener);

    ShareResModel getShareConfig();
}
