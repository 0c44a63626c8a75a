/*
 * Base model whose requests go through CommonInterface to the host list a subclass returns;
 * execute sends a POST and executeGet a GET, each with the same params, path and callback.
 */
package com.calvalio.base.mvp;

import com.calvalio.base.interfaces.CommonInterface;
import com.http.lib.callback.StringCallback;

import java.util.List;
import java.util.Map;

/**
 * Model sending its requests to the hosts it names in getUrls.
 */
public abstract class Base2Model {

    public abstract List<String> getUrls();

    public void execute(Map<String, Object> params, String path, StringCallback callback) {
        CommonInterface.requestPost(params, getUrls(), path, callback);
    }

    public void executeGet(Map<String, Object> params, String path, StringCallback callback) {
        CommonInterface.requestBaseGet(params, getUrls(), path, callback);
    }
}
