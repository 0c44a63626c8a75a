package com.calvalio.cashier_native.utils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.model.BaseDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import com.google.gson.Gson;

/**
 * 普通model类工具.
 */
public class ModelJsonUtils {
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * Registers the adapter for classType only. Data fields are copied onto this top-level model,
     * and a new Gson instance is built on every call.
     */
    public static <R, T extends BaseDataModel<R>> T parseModel(String json, Class<T> classType) {
        PatchProxyResult redirect = PatchProxy.proxy(new Object[]{json, classType}, null, changeQuickRedirect, true, 5743, new Class[]{String.class, Class.class}, BaseDataModel.class);
        if (redirect.isSupported) {
            return (T) redirect.result;
        }
        return (T) new Gson().newBuilder().registerTypeAdapter(classType, new BaseDataModelAdapter<>(classType)).create().fromJson(json, classType);
    }
}
