/*
 * Builds the AssetManager for a plugin APK so that it can also resolve the host APK's resources
 * and the WebView package's. When VersionUtil.isLorHigher() is false, it creates a new
 * AssetManager by reflection and adds the host APK path and then the plugin path. Otherwise it
 * takes the assets of the Resources that PackageManager builds for the plugin's ApplicationInfo
 * and adds only the host path. In both cases the WebView APK is appended last. Any failure along
 * the way, reflective or not, is rethrown as LoadException.
 */
package com.base.bgcplugin.framework.res;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.bgcplugin.exception.LoadException;
import com.base.bgcplugin.utils.Reflector;
import com.base.commonlib.utils.VersionUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class PluginAssetManager {

    public static final boolean SEPARATED_RES = false;

    public static AssetManager createAssetManager(Context hostContext, ApplicationInfo appInfo, String apkPath)
            throws LoadException {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{hostContext, appInfo, apkPath}, null, changeQuickRedirect, true, 821,
                new Class[]{Context.class, ApplicationInfo.class, String.class}, AssetManager.class);
        if (result.isSupported) {
            return (AssetManager) result.result;
        }
        try {
            AssetManager am;
            PackageManager mPackageManager = hostContext.getPackageManager();

            // 添加宿主资源APK路径
            String hostApkPath = hostContext.getApplicationInfo().sourceDir;
            // Parameter signature for the single-String addAssetPath method called by reflection.
            Class[] paramTypes = {String.class};

            if (!VersionUtil.isLorHigher()) {
                // The host path is added before the plugin path, so the host APK is registered
                // first in this AssetManager.
                am = (AssetManager) AssetManager.class.newInstance();
                Reflector.with(am).method("addAssetPath", paramTypes).call(new Object[]{hostApkPath});
                Reflector.with(am).method("addAssetPath", paramTypes).call(new Object[]{apkPath});
            } else {
                // These assets are built from appInfo, so the plugin APK path is not added again
                // in this branch.
                am = mPackageManager.getResourcesForApplication(appInfo).getAssets();
                Reflector.with(am).method("addAssetPath", paramTypes).call(new Object[]{hostApkPath});
            }

            appendWebViewApkPath(hostContext, am);
            return am;
        } catch (Throwable e) {
            throw new LoadException(e);
        }
    }



    public static void appendWebViewApkPath(Context hostContext, AssetManager am) {
        if (PatchProxy.proxy(new Object[]{hostContext, am}, null, changeQuickRedirect, true, 822,
                new Class[]{Context.class, AssetManager.class}, void.class).isSupported) {
            return;
        }
        // WebViewCase prints failures instead of throwing them, so this step never aborts
        // createAssetManager.
        WebViewCase.addWebviewAssetPath(hostContext, am);
    }
    public static ChangeQuickRedirect changeQuickRedirect;
}
