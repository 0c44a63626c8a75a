/*
 * Lets a debug sender install a plugin file by broadcast. init registers the receiver, and
 * onReceive validates the request, deletes earlier plugin files for the named package, then copies
 * the given file into the plugin directory. Each failure ends handling with a short toast. Both
 * methods consult PatchProxy first and return early when it reports isSupported.
 */
package com.base.bgcplugin.broadcast;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.io.FileUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import plugin.cache.LogUtil;
import plugin.cache.PluginManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;

public class DebugPluginReceiver extends BroadcastReceiver {

    public static final String ACTION_INSTALL_PLUGIN = ".debug.action.INSTALL_PLUGIN";

    public static final String KEY_PACKAGE_NAME = "package_name";
    public static final String KEY_PLUGIN_PATH = "path";
    public static final String TAG = "DebugPluginReceiver";
    public static ChangeQuickRedirect changeQuickRedirect;


    /**
     * The action is prefixed with the app's own package name, so each app listens on its own
     * action string. No install broadcast is handled until this has run.
     */
    public static void init(Context context) {
        if (PatchProxy.proxy(new Object[]{context}, null, changeQuickRedirect, true, 533,
                new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        String packageName = context.getPackageName();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(packageName + ACTION_INSTALL_PLUGIN);
        // Only a sender that may install packages (adb's shell) reaches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            context.registerReceiver(new DebugPluginReceiver(), intentFilter, Manifest.permission.INSTALL_PACKAGES, null, 2);
        } else {
            context.registerReceiver(new DebugPluginReceiver(), intentFilter, Manifest.permission.INSTALL_PACKAGES, null);
        }
    }

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (PatchProxy.proxy(new Object[]{context, intent}, this, changeQuickRedirect, false,
                534, new Class[]{Context.class, Intent.class}, Void.TYPE).isSupported) {
            return;
        }
        // The source path is chosen by the sender, so without external-storage read access the
        // request is refused before the plugin directory is touched.
        if (context.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(context, "插件安装失败，没有外部存储读权限", Toast.LENGTH_SHORT).show();
            return;
        }
        File pluginDir = PluginManager.peekInstance().getPluginDir();
        String pluginPath = intent.getStringExtra(KEY_PLUGIN_PATH);
        LogUtil.log(TAG, "plugin path--->", pluginPath);
        if (TextUtils.isEmpty(pluginPath)) {
            Toast.makeText(context, "没有插件路径", Toast.LENGTH_SHORT).show();
            return;
        }
        //先把这个包之前安装的全删掉
        String pluginPrefix = intent.getStringExtra(KEY_PACKAGE_NAME);
        if (TextUtils.isEmpty(pluginPrefix)) {
            Toast.makeText(context, "没有插件包名", Toast.LENGTH_SHORT).show();
            return;
        }
        // Matching is a plain name prefix, so any file whose name begins with the given text is
        // removed. listFiles yields null when the directory cannot be listed.
        File[] pluginFiles = pluginDir.listFiles(new FilenameFilter() {
            public static ChangeQuickRedirect changeQuickRedirect;

            @Override
            public boolean accept(File dir, String name) {
                PatchProxyResult result = PatchProxy.proxy(new Object[]{dir, name}, this, changeQuickRedirect, false,
                        535, new Class[]{File.class, String.class}, Boolean.TYPE);
                if (result.isSupported) {
                    return (Boolean) result.result;
                }
                return name.startsWith(pluginPrefix);
            }
        });
        if (pluginFiles != null) {
            for (File file : pluginFiles) {
                // Deletion comes before the copy, so if the copy fails, no file for this package
                // remains. The delete result is ignored.
                file.delete();
            }
        }
        // For example, /sdcard/x/demo.apk gives demo.apk. A path without a separator gives index
        // -1 + 1 = 0, so the whole path becomes the name.
        String pluginFileName = pluginPath.substring(pluginPath.lastIndexOf(File.separator) + 1);
        LogUtil.log(TAG, "plugin name--->", pluginFileName);
        try {
            // Copy errors are caught, printed and shown as a toast instead of escaping onReceive.
            FileUtil.copyFile(new File(pluginPath), new File(pluginDir, pluginFileName));
            LogUtil.log(TAG, "plugin", "copy complete");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            Toast.makeText(context, "插件安装失败", Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context, "插件安装失败", Toast.LENGTH_SHORT).show();
        }
    }

}
