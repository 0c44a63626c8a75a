/*
 * Lists three switch outcomes, each tied to a fixed integer from 0 to 2 that getState returns.
 */
package com.http.lib.model;

import com.base.autopathbase.ChangeQuickRedirect;

/**
 * Switch state.
 */
public enum SwitchState {

    NO_SWITCH(0),
    SWITCHED(1),
    ALL_FAILED(2);

    public static ChangeQuickRedirect changeQuickRedirect;
    public final int state;

    SwitchState(int state) {
        this.state = state;
    }

    public int getState() {
        return state;
    }
}
