package com.calvalio.base.interfaces;

/**
 * Answer of Provider.of: the registered implementation, or why there is none.
 */
public interface ProviderCallback<S> {
    void onSuccess(S impl);

    void failed(Throwable throwable);
}
