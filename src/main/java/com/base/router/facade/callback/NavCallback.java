package com.base.router.facade.callback;

import com.base.router.facade.Postcard;

/**
 * Tells the caller of navigation whether the path had a route.
 */
public abstract class NavCallback {
    /**
     * The target was started or created.
     */
    public abstract void onArrival(Postcard postcard);

    /**
     * No route holds the path, or its target could not be created.
     */
    public abstract void onLost(Postcard postcard);
}
