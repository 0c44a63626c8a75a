package com.obratix.android.activity;

import android.app.Activity;

import com.calvalio.base.utils.ResourceUtil;

/**
 * Base of the account screens: resources are looked up by name.
 */
public class BaseActivity extends Activity {

    public int layoutId(String name) {
        return ResourceUtil.getLayoutId(this, name);
    }

    public int viewId(String name) {
        return ResourceUtil.getId(this, name);
    }
}
