/*
 * Holds the numeric codes the fetched attribution config uses for device attributes and turns each
 * into its request parameter name; DeviceUtil.getValueByCode reads the value for the same codes.
 */
package com.base.commonlib.device;

/**
 * The device attributes that the attribution config names by code, and their parameter names.
 */
public class AttriMapTable {

    /**
     * Codes run 1 to 13; a new attribute needs a case both here and in DeviceUtil.valueByCode, or
     * its name comes back null or its value empty.
     */
    public static final int BRAND = 1;
    public static final int MODEL = 2;
    public static final int IMEI = 3;
    public static final int MAC = 4;
    public static final int ANDROID_ID = 5;
    public static final int OAID = 6;
    public static final int UDID = 7;
    public static final int CUR_BUVID = 8;
    public static final int NET = 9;
    public static final int OPERATORS = 10;
    public static final int DP = 11;
    public static final int SUPPORT_ABIS = 12;
    public static final int IS_ROOT = 13;

    /**
     * The parameter name of code in scene, or null for an unknown code.
     */
    public static String getAttriNameByCode(int code, Scene scene) {
        switch (code) {
            case BRAND:
                return "brand";
            case MODEL:
                return "model";
            case IMEI:
                return "imei";
            case MAC:
                return "mac";
            case ANDROID_ID:
                return "android_id";
            case OAID:
                return "oaid";
            case UDID:
                return "udid";
            case CUR_BUVID:
                return "cur_buvid";
            case NET:
                return "net";
            case OPERATORS:
                return "operators";
            case DP:
                return "dp";
            case SUPPORT_ABIS:
                return "support_abis";
            case IS_ROOT:
                return "is_root";
            default:
                return null;
        }
    }
}
