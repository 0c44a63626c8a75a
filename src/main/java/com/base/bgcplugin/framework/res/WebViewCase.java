/*
 * Adds the APK of the active WebView provider to an AssetManager so that WebView resources can be
 * resolved through it. getWebViewAssetPath first makes WebViewFactory load its provider and reads
 * the loaded package's sourceDir. If that throws or yields nothing, it reads the
 * "webview_provider" global setting, defaulting to com.google.android.webview, and asks
 * PackageManager for that package's sourceDir. An empty string means no path was found.
 * addWebviewAssetPath skips the empty case, tries addAssetPathAsSharedLibrary, then falls back to
 * addAssetPath through Reflector.FallbackReflector. Failures are printed and never thrown.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.provider.Settings;
import android.text.TextUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.utils.Reflector;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import java.lang.reflect.Method;

import plugin.cache.LogUtil;

public class WebViewCase {
    public static final String TAG = "WebViewCase";

    public static void addWebviewAssetPath(Context context, AssetManager am) {
        if (PatchProxy.proxy(new Object[]{context, am}, null, changeQuickRedirect, true, 837,
                new Class[]{Context.class, AssetManager.class}, void.class).isSupported) {
            return;
        }
        String webViewApkPath = getWebViewAssetPath(context);
        // An empty string from getWebViewAssetPath means neither lookup found a source directory.
        if (TextUtils.isEmpty(webViewApkPath)) {
            LogUtil.log(TAG, "addWebviewAssetPath: no webview asset path");
            return;
        }
        Class[] paramTypes = {String.class};
        try {
            // The shared-library variant is tried first; the plain addAssetPath is used only when
            // this call throws.
            Reflector.with(am).method("addAssetPathAsSharedLibrary", paramTypes).call(new Object[]{webViewApkPath});
        } catch (Exception e) {
            e.printStackTrace();
            try {
                // A failure here is only printed, leaving the AssetManager without the WebView
                // path.
                Reflector.FallbackReflector.with(am).method("addAssetPath", paramTypes).call(new Object[]{webViewApkPath});
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

    public static String getWebViewAssetPath(Context context) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 838,
                new Class[]{Context.class}, String.class);
        if (result.isSupported) {
            return (String) result.result;
        } else {
            try {
                // 先加载WebView provider，再读取已加载的WebView包信息
                Reflector.on("android.webkit.WebViewFactory").method("getProvider", new Class[0]).callByCaller(null, new Object[0]);

                // Static method found with plain reflection, hence invoke with a null receiver; a
                // null package or empty sourceDir falls through to the settings lookup.
                Method getLoadedPackageInfo = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getLoadedPackageInfo");
                PackageInfo packageInfo = (PackageInfo) getLoadedPackageInfo.invoke(null);
                if (packageInfo != null && packageInfo.applicationInfo != null
                        && !TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
                    return packageInfo.applicationInfo.sourceDir;
                }
            } catch (Throwable ignore) {
                // Any failure in the factory lookup is printed and the settings-based lookup below
                // runs instead.
                ignore.printStackTrace();
            }
            String webViewPackage = Settings.Global.getString(context.getContentResolver(),
                    "webview_provider");
            // A missing or empty setting falls back to the default provider package.
            if (TextUtils.isEmpty(webViewPackage)) {
                webViewPackage = "com.google.android.webview";
            }
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(webViewPackage, 1024);
                // Each missing piece yields an empty string, which addWebviewAssetPath treats as
                // having no path.
                if (packageInfo == null) {
                    return "";
                }
                if (packageInfo.applicationInfo == null) {
                    return "";
                }
                if (TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir)) {
                    return "";
                }
                return packageInfo.applicationInfo.sourceDir;
            } catch (Exception e) {
                // For example, when the package is not installed the lookup throws and the method
                // ends by returning an empty string.
                e.printStackTrace();
            }
            return "";
        }
    }

    public static ChangeQuickRedirect changeQuickRedirect;
}
