/*
 * Builds, filters and signs the common request parameters. generateParamsByPath starts from an
 * UpDataModel's base fields and adds the device attributes configured for the path. It then passes
 * the result to filterByPath, which strips privacy fields for a fixed set of paths when consent is
 * missing. generateSign uses sortParams to order the keys before hashing the values. Every method
 * first lets PatchProxy take over and returns its result when the hook reports the call as
 * supported.
 */
package com.calvalio.base.utils;

import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.config.AttriConfigHelper;
import com.base.commonlib.device.AttriMapTable;
import com.base.commonlib.device.DeviceUtil;
import com.base.commonlib.device.Scene;
import com.calvalio.base.model.UpDataModel;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 公参工具类，生成和处理公参
 */
public class CommonParamUtils {

    public static final String KEY_BD_INFO = "bd_info"; // 上送bd_info参数
    public static final String PARAM_SIGN_EXCLUDE_FEIGN_SIGN = "feign_sign"; // 不参与签名计算的参数-feign_sign
    public static final String PARAM_SIGN_EXCLUDE_ITEM_DESC = "item_desc"; // 不参与签名计算的参数-item_desc
    public static final String PARAM_SIGN_EXCLUDE_ITEM_NAME = "item_name"; // 不参与签名计算的参数-item_name
    public static final String PARAM_SIGN_EXCLUDE_SIGN = "sign"; // 不参与签名计算的参数-sign
    public static final String PARAM_SIGN_EXCLUDE_TOKEN = "token"; // 不参与签名计算的参数-token
    /**
     * When true, paramAddBDInfo adds nothing; no method in this class sets it.
     */
    public static boolean addBDInfo = false;
    public static ChangeQuickRedirect changeQuickRedirect;

    /**
     * 根据不同的url来适配不同公参的添加和处理
     */
    public static Map<String, String> filterByPath(String path, Map<String, String> params) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path, params}, null, changeQuickRedirect, true, 4748, new Class[]{String.class, Map.class}, Map.class);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }

        // Works on a copy, so the caller's map is never changed here; fields are removed only for
        // the six paths listed below, and any other path returns the copy unchanged.
        Map<String, String> newParams = new HashMap(params);
        switch (path) {
            case "/gamesdk/sdkHotConfig_v2.json":
            case "/app/v2/time/heartbeat":
            case "/api/agreement/config":
            case "/api/client/share":
            case "/sdk-hot-deploy/businessPath/client/config":
            case "/api/external/config/v3":
                removePrivacyParams(newParams);
                break;
        }
        return newParams;
    }

    /**
     * 根据请求类型返回
     */
    public static Map<String, String> generateParamsByPath(String path) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{path}, null, changeQuickRedirect, true, 4745, new Class[]{String.class}, Map.class);
        if (proxyResult.isSupported) {
            return (Map) proxyResult.result;
        }

        // The base set comes from a fresh UpDataModel. Each configured attribute code then adds
        // one entry, but only when both its name and its value are non-empty. A null or empty code
        // list leaves just the base set.
        Map<String, String> params = CommonTools.params2BodyMap(new UpDataModel());
        List<Integer> codeList = AttriConfigHelper.getCodeListByPath(path);
        if (codeList != null && !codeList.isEmpty()) {
            for (int code : codeList) {
                String propName = getParamNameByCode(code);
                String propValue = getParamValueByCode(code);
                if (!TextUtils.isEmpty(propName) && !TextUtils.isEmpty(propValue)) {
                    params.put(propName, propValue);
                }
            }
        }
        return filterByPath(path, params);
    }

    public static String generateSign(Map<String, String> paramsMap) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{paramsMap}, null, changeQuickRedirect, true, 4750, new Class[]{Map.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        if (paramsMap == null || paramsMap.isEmpty()) {
            return "";
        }
        // Only values are joined, in ascending key order, with no keys or separators. For example,
        // {b=2, a=1, sign=x} gives "12" before signing with the app key. The excluded keys are
        // matched ignoring case, so "SIGN" is skipped too.
        List<String> ascArray = sortParams(paramsMap.keySet());
        StringBuilder enBuilder = new StringBuilder();
        for (String key : ascArray) {
            if (key != null &&
                    !key.equalsIgnoreCase(PARAM_SIGN_EXCLUDE_ITEM_NAME) &&
                    !key.equalsIgnoreCase(PARAM_SIGN_EXCLUDE_ITEM_DESC) &&
                    !key.equalsIgnoreCase(PARAM_SIGN_EXCLUDE_FEIGN_SIGN) &&
                    !key.equalsIgnoreCase(PARAM_SIGN_EXCLUDE_TOKEN) &&
                    !key.equalsIgnoreCase(PARAM_SIGN_EXCLUDE_SIGN)) {
                // If a key maps to a null value, StringBuilder appends the four characters "null",
                // so that text becomes part of the signed string.
                enBuilder.append(paramsMap.get(key));
            }
        }
        return MD5.sign(enBuilder.toString(), UpDataModel.appKey);
    }

    public static String getParamNameByCode(int code) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{code}, null, changeQuickRedirect, true, 4746, new Class[]{int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Resolves the parameter name from the code within the BUSINESS scene; an empty result
        // makes generateParamsByPath skip that code.
        return AttriMapTable.getAttriNameByCode(code, Scene.BUSINESS);
    }

    public static String getParamValueByCode(int code) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{code}, null, changeQuickRedirect, true, 4747, new Class[]{int.class}, String.class);
        if (proxyResult.isSupported) {
            return (String) proxyResult.result;
        }

        // Reads the current device value for the code from the DeviceUtil singleton; an empty
        // value also causes the code to be skipped.
        return DeviceUtil.getInstance().getValueByCode(code);
    }

    public static void paramAddBDInfo(Map<String, Object> params) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{params}, null, changeQuickRedirect, true, 4752, new Class[]{Map.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        try {
            String bdId = UpDataModel.bdInfo();
            // Adds the UTF-8 URL-encoded value only when a map is given, the value is non-empty
            // and addBDInfo is false. Any exception is swallowed and leaves the map as it was.
            if (params != null && !TextUtils.isEmpty(bdId) && !addBDInfo) {
                params.put(KEY_BD_INFO, URLEncoder.encode(bdId, "UTF-8"));
            }
        } catch (Exception ignored) {
        }
    }

    public static void removePrivacyParams(Map<String, String> param) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{param}, null, changeQuickRedirect, true, 4749, new Class[]{Map.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }
        // Once privacy consent is recorded, nothing is removed. Without it, the identifier, device
        // and network keys below are removed in place, so the map passed in must be mutable.
        boolean hasUserAgree = DeviceUtil.getInstance().getAgreePrivacyPolicy();
        if (!hasUserAgree) {
            param.remove("mac");
            param.remove("imei");
            param.remove("android_id");
            param.remove("udid");
            param.remove("cur_buvid");
            param.remove("old_buvid");
            param.remove("bd_id");
            param.remove(KEY_BD_INFO);
            param.remove("oaid");
            param.remove("model");
            param.remove("brand");
            param.remove("dp");
            param.remove("net");
            param.remove("operators");
            param.remove("support_abis");
            param.remove("is_root");
        }
    }

    /**
     * 将参数对key进行ASCII码从小到大的排序（字典序）
     *
     * @param keySet 键的集合
     */
    public static List<String> sortParams(Set<String> keySet) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{keySet}, null, changeQuickRedirect, true, 4751, new Class[]{Set.class}, List.class);
        if (proxyResult.isSupported) {
            return (List) proxyResult.result;
        }

        // The empty list returned here is immutable, and generateSign only iterates it.
        if (keySet == null || keySet.isEmpty()) {
            return Collections.emptyList();
        }
        ArrayList<String> paramsSet = new ArrayList<>(keySet);
        // Natural String order compares UTF-16 code units, so uppercase keys sort before
        // lowercase, e.g. "Zeta" before "alpha".
        Collections.sort(paramsSet); // 将参数按key的ASCII码从小到大排序
        return paramsSet;
    }
}
