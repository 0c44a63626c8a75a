package com.base.qrcodeinterface;

/**
 * Result of a scan: the decoded text, or the reason it failed.
 */
public interface IResultCallback<T> {

    void onFailed(QrException error);

    void onSuccess(T result);
}
