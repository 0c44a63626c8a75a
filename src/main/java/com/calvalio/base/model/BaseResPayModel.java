package com.calvalio.base.model;

import android.os.Parcelable;

/**
 * Pay-side answer: a trace id and a parcelable data payload.
 */
public class BaseResPayModel<T extends Parcelable> extends BaseResModel {
    public String trace_id;
    public T data;
}
