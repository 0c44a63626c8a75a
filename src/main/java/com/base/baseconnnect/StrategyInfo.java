/*
 * Decides whether the running device falls within a rule built from two parallel comma-separated
 * strings, one of mode codes and one of target values. The constructor fills both sets of fields,
 * then needInit combines four checks (device API level, a caller-supplied SDK version string,
 * brand and model) and answers true only when every one passes. Each method first asks PatchProxy,
 * and when that reports isSupported, the proxied result is returned instead of the method's own
 * logic.
 */
package com.base.baseconnnect;

import android.os.Build;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class StrategyInfo {
    public static ChangeQuickRedirect changeQuickRedirect;
    public int key_sysVer;
    public int sysVer;
    public int key_sdkVer;
    public String sdkVer;
    public int key_brand;
    public String brand;
    public int key_model;
    public String model;

    /**
     * Both strings must split into exactly seven fields, and only positions 1, 3, 4 and 5 are
     * read. Otherwise every field keeps its default, so all mode codes are 0 and every check
     * passes. A non-numeric mode code, or a non-numeric value at position 1, makes parseInt throw
     * NumberFormatException.
     */
    public StrategyInfo(String mKey, String mInit) {
        String[] keyData = mKey.split(",");
        String[] initData = mInit.split(",");
        if (keyData.length == 7 && initData.length == 7) {
            this.sysVer = Integer.parseInt(initData[1]);
            this.sdkVer = initData[3];
            this.brand = initData[4];
            this.model = initData[5];

            key_sysVer = Integer.parseInt(keyData[1]);
            key_sdkVer = Integer.parseInt(keyData[3]);
            key_brand = Integer.parseInt(keyData[4]);
            key_model = Integer.parseInt(keyData[5]);
        }
    }

    public boolean needInit(String curSdkVer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{curSdkVer}, this, changeQuickRedirect, false, 477,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The checks short-circuit left to right, so once one fails, the later ones are not run.
        if (matchSysVer() && matchSdkVer(curSdkVer) && matchBrand() && matchModel()) {
            return true;
        }
        return false;
    }

    /**
     * 0 = '全部生成通用化和非通用化插件'
     * 1 = ‘排除该系统版本'
     * 2 = '生成适配该系统版本以及之前的版本'
     * 3 = ‘生成适配该系统版本以及之后版本的插件'
     * 4 = '该系统版本生成通用化插件，其余系统版本生成非通用化插件'
     */
    private boolean matchSysVer() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 480, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // With sysVer 30 on a device at API level 33, mode 1 passes, mode 2 fails, mode 3 passes
        // and mode 4 fails. Codes outside 0 to 4 pass.
        switch (key_sysVer) {
            case 0:
                return true;
            case 1:
                return sysVer != getSysVer() ? true : false;
            case 2:
                return getSysVer() <= sysVer;
            case 3:
                return getSysVer() >= sysVer;
            case 4:
                return sysVer == getSysVer() ? true : false;
            default:
                return true;
        }
    }

    private int getSysVer() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * 选择生成通用化和非通用化判断sdk版本,默认都生成，只有当不等于空字符串和0的时候才去处理
     */
    private boolean matchSdkVer(String curSdkVer) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{curSdkVer}, this, changeQuickRedirect, false, 481,
                new Class[]{String.class}, boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // The stored sdkVer is compared only when the current version is non-empty and the mode is
        // non-zero. Every non-zero mode then acts as an exact string-equality test.
        if (!TextUtils.isEmpty(curSdkVer) && key_sdkVer != 0) {
            return curSdkVer.equals(sdkVer);
        }
        return true;
    }

    /**
     * 通用化与非通用化管理品牌
     * 0 = '全部版本通用化'
     * 1 = '除该品牌其余品牌通用化'
     * 4 = 仅匹配该品牌
     */
    private boolean matchBrand() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 482, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Mode 1 excludes the stored brand and mode 4 requires it. Any other code, including 2 and
        // 3, passes.
        switch (key_brand) {
            case 0:
                return true;
            case 1:
                return !getBrand().equals(brand);
            case 4:
                return getBrand().equals(brand);
            default:
                return true;
        }
    }

    private String getBrand() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 478, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // An empty or null Build.BRAND becomes an empty string, so matchBrand never calls equals
        // on null.
        return TextUtils.isEmpty(Build.BRAND) ? "" : Build.BRAND;
    }

    /**
     * 通用化与非通用化管理机型
     * 0 = '全部版本通用化'
     * 1 = '除该机型其余品牌通用化'
     * 4 = 仅匹配该机型
     */
    private boolean matchModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 483, new Class[0],
                boolean.class);
        if (result.isSupported) {
            return (Boolean) result.result;
        }
        // Uses the same codes as matchBrand, applied to the model: 1 excludes it, 4 requires it,
        // and others pass.
        switch (key_model) {
            case 0:
                return true;
            case 1:
                return !getModel().equals(model);
            case 4:
                return getModel().equals(model);
            default:
                return true;
        }
    }

    private String getModel() {
        PatchProxyResult result = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 479, new Class[0],
                String.class);
        if (result.isSupported) {
            return (String) result.result;
        }
        // Null or empty Build.MODEL becomes an empty string for the same reason as in getBrand.
        return TextUtils.isEmpty(Build.MODEL) ? "" : Build.MODEL;
    }
}
