package com.calvalio.base.mvp;

/**
 * A ResultCallback under the name some services use.
 */
public interface RequestCallback<T> extends ResultCallback<T> {
}
