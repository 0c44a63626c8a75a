package com.base.router.facade.template;

import android.content.Context;

/**
 * A service the router creates once; init runs right after creation.
 */
public interface IProvider {
    void init(Context context);
}
