/*
 * Lazily created singleton that needs init before it can read anything: until then the
 * context-dependent getters answer "" or false. Device values come three ways: getValueByCode for
 * attribution codes, named getters cached through value(), and static memory probes needing no
 * context. The OAID arrives asynchronously from IdsManager into mOaid, which getValueByCode
 * returns as is, so it stays "" until getOaid has succeeded after setAgreePrivacyPolicy.
 */
package com.base.commonlib.device;

import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Debug;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.base.commonlib.buvid.BuvIds;
import com.base.commonlib.udid.Udids;
import com.base.oaid.IdsManager;
import com.base.oaid.OaidCallback;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.NetworkInterface;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Device information for requests and reports. Identifiers (imei, mac, android id, oaid) are read
 * only after the user agreed to the privacy policy, and imei / mac / sn only when the game's
 * DeviceConfig allows them.
 */
public class DeviceUtil {

    /**
     * volatile for the double-checked locking in getInstance; without it another thread could see
     * a partly built instance.
     */
    private static volatile DeviceUtil sInstance;

    /**
     * Results of value() by key; a "" read before init is cached too, so a later CACHE read still
     * returns "" until a non-CACHE read refreshes it.
     */
    private final Map<String, String> mCache = new ConcurrentHashMap<>();
    private Context mContext;
    /**
     * Default config has every switch on, so imei and mac need only the privacy agreement until
     * setDeviceConfig narrows them.
     */
    private DeviceConfig mDeviceConfig = new DeviceConfig.Builder().build();
    /**
     * volatile because setAgreePrivacyPolicy flips it on one thread while getters read it on
     * others; nothing in this class sets it back.
     */
    private volatile boolean mAgreePrivacyPolicy;
    private volatile String mOaid = "";

    public interface OAidCallBack {
        /**
         * @param costTime milliseconds the fetch took
         */
        void onResult(String oaid, long costTime);
    }

    public static DeviceUtil getInstance() {
        if (sInstance == null) {
            synchronized (DeviceUtil.class) {
                if (sInstance == null) {
                    sInstance = new DeviceUtil();
                }
            }
        }
        return sInstance;
    }

    public void init(Application application) {
        // Keeps the application context so the singleton holds no activity.
        mContext = application.getApplicationContext();
    }

    /**
     * The app key is not needed for anything read here.
     */
    public void init(Application application, String appKey) {
        init(application);
    }

    public void setDeviceConfig(DeviceConfig deviceConfig) {
        // null is ignored, keeping the previous config.
        if (deviceConfig != null) {
            mDeviceConfig = deviceConfig;
        }
    }

    public void setAgreePrivacyPolicy() {
        mAgreePrivacyPolicy = true;
    }

    public boolean getAgreePrivacyPolicy() {
        return mAgreePrivacyPolicy;
    }

    /**
     * The OAID fetched so far, "" before.
     */
    public String getOaid() {
        return mOaid;
    }

    /**
     * Fetches the OAID (after the privacy agreement only); callback may be null.
     */
    public void getOaid(final OAidCallBack callback) {
        // Without context or consent the callback fires at once with the current value, usually
        // "", and a zero cost, and IdsManager is never touched.
        if (mContext == null || !mAgreePrivacyPolicy) {
            if (callback != null) {
                callback.onResult(mOaid, 0);
            }
            return;
        }
        IdsManager manager = IdsManager.getInstance(mContext);
        manager.init();
        manager.getIds(new OaidCallback() {
            @Override
            public void onResult(int code, String msg, String oaid, long timeout) {
                // An empty answer keeps the earlier OAID rather than wiping it.
                if (!TextUtils.isEmpty(oaid)) {
                    mOaid = oaid;
                }
                if (callback != null) {
                    // IdsManager measures in nanoseconds.
                    callback.onResult(mOaid, timeout / 1000000L);
                }
            }
        });
    }

    /**
     * Reading with CACHE returns the first stored result; any other type rereads and updates the
     * cache.
     */
    public String getNetworkOperator(ValueType type) {
        return value("operator", type, new Reader() {
            @Override
            public String read() {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                return tm == null ? "" : tm.getNetworkOperator();
            }
        });
    }

    public String getSimOperatorName(ValueType type) {
        return value("sim_operator_name", type, new Reader() {
            @Override
            public String read() {
                TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                return tm == null ? "" : tm.getSimOperatorName();
            }
        });
    }

    public String getAppName(ValueType type) {
        return value("app_name", type, new Reader() {
            @Override
            public String read() {
                ApplicationInfo info = mContext.getApplicationInfo();
                return String.valueOf(info.loadLabel(mContext.getPackageManager()));
            }
        });
    }

    public String getAppPackageName(ValueType type) {
        return value("package_name", type, new Reader() {
            @Override
            public String read() {
                return mContext.getPackageName();
            }
        });
    }

    /**
     * The value of an AttriMapTable code, "" when unknown or not allowed.
     */
    public String getValueByCode(int code) {
        // Without init every code, even BRAND, yields "".
        if (mContext == null) {
            return "";
        }
        try {
            // Any failure reading a value, such as a missing permission, becomes "" rather than
            // propagating.
            String value = valueByCode(code);
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }

    private String valueByCode(int code) throws Exception {
        switch (code) {
            case AttriMapTable.BRAND:
                return Build.BRAND;
            case AttriMapTable.MODEL:
                return Build.MODEL;
            case AttriMapTable.IMEI:
                // Both consent and the config switch are needed; e.g. consent given but enableIMEI
                // false returns "".
                return mAgreePrivacyPolicy && mDeviceConfig.enableIMEI ? imei() : "";
            case AttriMapTable.MAC:
                return mAgreePrivacyPolicy && mDeviceConfig.enableMAC ? mac() : "";
            case AttriMapTable.ANDROID_ID:
                return mAgreePrivacyPolicy
                        ? Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID) : "";
            case AttriMapTable.OAID:
                // No fetch happens here, so a report built before getOaid completes sends "".
                return mOaid;
            case AttriMapTable.UDID:
                return Udids.get(mContext);
            case AttriMapTable.CUR_BUVID:
                return BuvIds.get(mContext);
            case AttriMapTable.NET:
                return net();
            case AttriMapTable.OPERATORS:
                // Shares the cache with getNetworkOperator, so the first stored read stays in use.
                return getNetworkOperator(ValueType.CACHE);
            case AttriMapTable.DP:
                DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
                // E.g. width 1080 and height 2340 give "1080x2340".
                return dm.widthPixels + "x" + dm.heightPixels;
            case AttriMapTable.SUPPORT_ABIS:
                // Joined with commas, e.g. "arm64-v8a,armeabi-v7a".
                return TextUtils.join(",", Build.SUPPORTED_ABIS);
            case AttriMapTable.IS_ROOT:
                // Only checks for an su binary at two fixed paths; "1" if either exists.
                return new File("/system/bin/su").exists() || new File("/system/xbin/su").exists() ? "1" : "0";
            default:
                return "";
        }
    }

    /**
     * Whether a package of exactly this name is installed.
     */
    public boolean isPackageInstalled(String packageName) {
        if (mContext == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 asks for no extra data; only whether the lookup throws matters.
            mContext.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public boolean isHarmonyOs() {
        try {
            // Found by reflection, so where the class is absent the Throwable path answers false.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            Object brand = buildEx.getMethod("getOsBrand").invoke(null);
            return "harmony".equalsIgnoreCase(String.valueOf(brand));
        } catch (Throwable e) {
            return false;
        }
    }

    public String getHarmonyVersion() {
        try {
            Class<?> properties = Class.forName("android.os.SystemProperties");
            // SystemProperties is hidden, so it is reached by reflection; a failure or null value
            // gives "".
            Object version = properties.getMethod("get", String.class).invoke(null, "hw_sc.build.platform.version");
            return version == null ? "" : String.valueOf(version);
        } catch (Throwable e) {
            return "";
        }
    }

    /**
     * Java heap in use, KB.
     */
    public static long getDalvikHeap() {
        Runtime runtime = Runtime.getRuntime();
        // Total minus free gives bytes in use; e.g. 64 MiB total with 16 MiB free gives 49152.
        return (runtime.totalMemory() - runtime.freeMemory()) / 1024;
    }

    /**
     * Native heap allocated, KB.
     */
    public static long getNativeHeap() {
        return Debug.getNativeHeapAllocatedSize() / 1024;
    }

    /**
     * Virtual memory size of the process (VmSize of /proc/self/status), KB; -1 when unreadable.
     */
    public static long getVmSize() {
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/status"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("VmSize:")) {
                    // Strips every non-digit, so "VmSize:  123456 kB" gives 123456.
                    return Long.parseLong(line.replaceAll("[^0-9]", ""));
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    private interface Reader {
        String read();
    }

    /**
     * Reads fresh unless type is CACHE and a value is stored; a failed or null read stores and
     * returns "".
     */
    private String value(String key, ValueType type, Reader reader) {
        String cached = mCache.get(key);
        if (type == ValueType.CACHE && cached != null) {
            return cached;
        }
        String value = "";
        try {
            if (mContext != null) {
                value = reader.read();
            }
        } catch (Exception ignored) {
        }
        value = value == null ? "" : value;
        mCache.put(key, value);
        return value;
    }

    @SuppressWarnings("deprecation")
    private String imei() {
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // On recent Android versions this throws SecurityException for ordinary apps;
        // getValueByCode turns that into "".
        return tm == null ? "" : tm.getDeviceId();
    }

    private String mac() throws Exception {
        // Only the wlan0 interface is read; a missing interface or address gives "".
        NetworkInterface wlan = NetworkInterface.getByName("wlan0");
        byte[] address = wlan == null ? null : wlan.getHardwareAddress();
        if (address == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : address) {
            // Lower-case hex pairs joined by colons; %02x prints a byte as unsigned, so byte -1
            // gives "ff".
            sb.append(sb.length() == 0 ? "" : ":").append(String.format("%02x", b));
        }
        return sb.toString();
    }

    @SuppressWarnings("deprecation")
    private String net() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // No active or no connected network reports "none"; any non-Wi-Fi type, ethernet included,
        // reports "mobile".
        if (info == null || !info.isConnected()) {
            return "none";
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
