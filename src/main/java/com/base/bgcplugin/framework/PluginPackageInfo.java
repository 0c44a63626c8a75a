/*
 * Holds one plugin APK's parsed manifest, exposed both as a PackageInfo and as lookup maps keyed
 * by component. parsePackage must run first to fill mPackage; resolvePackage then copies the
 * package fields and signatures and builds the instrumentation, activity, service and provider
 * maps. resolveReceivers runs on its own once a class loader exists, and it also creates and
 * registers each receiver. The getters read the maps and mPackage directly, so each throws
 * NullPointerException until its matching step has run.
 */
package com.base.bgcplugin.framework;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.InstrumentationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageParser;
import android.content.pm.PermissionInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ServiceInfo;
import android.content.pm.Signature;

import com.base.bgcplugin.exception.PackageParseException;
import com.base.commonlib.utils.VersionUtil;

import plugin.cache.PackageParserUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class PluginPackageInfo {

    /**
     * Created empty in the constructor and filled in place by the resolve methods.
     */
    public final PackageInfo packageInfo;
    public final Context hostContext;
    /**
     * Null until parsePackage; resolveReceivers tolerates that, while the getters and setters do
     * not.
     */
    public PackageParser.Package mPackage;
    public Map<ComponentName, ActivityInfo> mActivityInfos;
    public Map<ComponentName, InstrumentationInfo> mInstrumentationInfos;
    public Map<ComponentName, ServiceInfo> mServiceInfos;
    public Map<ComponentName, ProviderInfo> mProviderInfos;
    /**
     * Keyed by the whole authority attribute string, so a lookup must pass that exact string.
     */
    public Map<String, ProviderInfo> mProviders;
    /**
     * Filled only by resolveReceivers, never by resolvePackage.
     */
    public Map<ComponentName, ActivityInfo> mReceiverInfos;

    public PluginPackageInfo(Context context) {
        this.packageInfo = new PackageInfo();
        this.hostContext = context;
    }

    public Iterable<? extends PackageParser.Activity> getActivities() {
        return mPackage.activities;
    }

    public ActivityInfo getActivityInfo(ComponentName component) {
        return mActivityInfos.get(component);
    }

    public ApplicationInfo getApplicationInfo() {
        return packageInfo.applicationInfo;
    }

    public InstrumentationInfo getInstrumentationInfo(ComponentName component) {
        return mInstrumentationInfos.get(component);
    }

    public String getPackageName() {
        return packageInfo.packageName;
    }

    public ProviderInfo getProviderInfo(String authority) {
        return mProviders.get(authority);
    }

    public ProviderInfo getProviderInfo(ComponentName component) {
        return mProviderInfos.get(component);
    }

    public ActivityInfo getReceiverInfo(ComponentName component) {
        return mReceiverInfos.get(component);
    }

    public Iterable<? extends PackageParser.Activity> getReceivers() {
        return mPackage.receivers;
    }

    public ServiceInfo getServiceInfo(ComponentName component) {
        return mServiceInfos.get(component);
    }

    public Iterable<? extends PackageParser.Service> getServices() {
        return mPackage.services;
    }

    public Signature[] getSignature() {
        return packageInfo.signatures;
    }

    public void parsePackage(File out) throws PackageParseException {
        mPackage = PackageParserUtil.parsePackage(hostContext, out, 4);
        // Copies the application-level meta-data into ApplicationInfo, so
        // getApplicationInfo().metaData carries the manifest values.
        mPackage.applicationInfo.metaData = mPackage.mAppMetaData;
    }

    /**
     * Each activity's meta-data is copied into its ActivityInfo. If two entries share a component
     * name the later one wins, and the packageInfo array follows HashMap order, not manifest
     * order.
     */
    public void resolveActivities(ArrayList<PackageParser.Activity> activities) {
        Map<ComponentName, ActivityInfo> activityInfoMap = new HashMap<>();
        for (PackageParser.Activity info : activities) {
            info.info.metaData = info.metaData;
            activityInfoMap.put(info.getComponentName(), info.info);
        }
        mActivityInfos = Collections.unmodifiableMap(activityInfoMap);
        packageInfo.activities = activityInfoMap.values().toArray(new ActivityInfo[activityInfoMap.size()]);
    }

    public void resolveInstrumentation(ArrayList<PackageParser.Instrumentation> instrumentations) {
        Map<ComponentName, InstrumentationInfo> instrumentationInfoMap = new HashMap<>();
        for (PackageParser.Instrumentation ii : instrumentations) {
            instrumentationInfoMap.put(ii.getComponentName(), ii.info);
        }
        mInstrumentationInfos = Collections.unmodifiableMap(instrumentationInfoMap);
        packageInfo.instrumentation = instrumentationInfoMap.values().toArray(new InstrumentationInfo[instrumentationInfoMap.size()]);
    }

    /**
     * Requires parsePackage to have run; the NameNotFoundException is only declared and is never
     * thrown here.
     */
    public void resolvePackage(File packageFile) throws PackageManager.NameNotFoundException {
        PackageParser.Package mPkg = mPackage;
        String path = packageFile.getAbsolutePath();
        // packageInfo and mPackage share this ApplicationInfo object, so the path written here and
        // later setDataDir or setNativeLibraryDir changes show through both.
        packageInfo.applicationInfo = mPkg.applicationInfo;
        packageInfo.applicationInfo.sourceDir = packageInfo.applicationInfo.publicSourceDir = path;
        packageInfo.packageName = mPkg.packageName;
        packageInfo.versionCode = mPkg.mVersionCode;
        packageInfo.versionName = mPkg.mVersionName;
        // Permissions are always reported as an empty array.
        packageInfo.permissions = new PermissionInfo[0];
        // On API 28 and up signatures come from the parsed signing details; any failure there
        // falls back to reading the archive, which yields null signatures if the archive cannot be
        // parsed.
        if (VersionUtil.isPorHigher()) {
            try {
                packageInfo.signatures = mPkg.mSigningDetails.signatures;
            } catch (Throwable t) {
                PackageManager pm = hostContext.getPackageManager();
                PackageInfo info = pm.getPackageArchiveInfo(path,
                        PackageManager.GET_SIGNATURES);
                packageInfo.signatures = info != null ? info.signatures : null;
            }
        } else {
            // Package.mSignatures is not in the API this is built against; read the archive.
            PackageInfo info = hostContext.getPackageManager().getPackageArchiveInfo(path,
                    PackageManager.GET_SIGNATURES);
            packageInfo.signatures = info != null ? info.signatures : null;
        }
        // Receivers are left out here because resolveReceivers needs a class loader.
        resolveInstrumentation(mPkg.instrumentation);
        resolveActivities(mPkg.activities);
        resolveServices(mPkg.services);
        resolveProviders(mPkg.providers);
    }

    public void resolveProviders(ArrayList<PackageParser.Provider> providers) {
        Map<String, ProviderInfo> potentialProviderIndex = new HashMap<>();
        Map<ComponentName, ProviderInfo> providerInfoMap = new HashMap<>();
        for (PackageParser.Provider p : providers) {
            p.info.metaData = p.metaData;
            // If two providers share an authority, the later one replaces the earlier one here,
            // while both stay in providerInfoMap as long as their component names differ.
            potentialProviderIndex.put(p.info.authority, p.info);
            providerInfoMap.put(p.getComponentName(), p.info);
        }
        mProviders = Collections.unmodifiableMap(potentialProviderIndex);
        mProviderInfos = Collections.unmodifiableMap(providerInfoMap);
        packageInfo.providers = providerInfoMap.values().toArray(new ProviderInfo[providerInfoMap.size()]);
    }

    /**
     * Returns quietly, leaving mReceiverInfos null, when nothing was parsed or the manifest has no
     * receivers. Each receiver class is loaded by name and created with its no-argument
     * constructor, and that one instance is registered on the host context once per intent filter.
     * An exception stops the loop: receivers registered before it stay registered, and neither map
     * nor array is assigned.
     */
    public void resolveReceivers(ClassLoader loader) throws ClassNotFoundException, InstantiationException, IllegalAccessException {
        if (null == mPackage) return;
        if (null == mPackage.receivers) return;
        ArrayList<PackageParser.Activity> receivers = mPackage.receivers;
        Map<ComponentName, ActivityInfo> receiverInfoMap = new HashMap<>();

        for (PackageParser.Activity info : receivers) {
            info.info.metaData = info.metaData;
            receiverInfoMap.put(info.getComponentName(), info.info);
            BroadcastReceiver receiverInstance = (BroadcastReceiver) loader.loadClass(info.getComponentName().getClassName()).newInstance();
            for (PackageParser.ActivityIntentInfo ii : info.intents) {
                hostContext.registerReceiver(receiverInstance, ii);
            }
        }
        mReceiverInfos = Collections.unmodifiableMap(receiverInfoMap);
        packageInfo.receivers = receiverInfoMap.values().toArray(new ActivityInfo[receiverInfoMap.size()]);
    }

    public void resolveServices(ArrayList<PackageParser.Service> services) {
        Map<ComponentName, ServiceInfo> serviceInfoMap = new HashMap<>();
        for (PackageParser.Service info : services) {
            info.info.metaData = info.metaData;
            serviceInfoMap.put(info.getComponentName(), info.info);
        }
        mServiceInfos = Collections.unmodifiableMap(serviceInfoMap);
        packageInfo.services = serviceInfoMap.values().toArray(new ServiceInfo[serviceInfoMap.size()]);
    }

    /**
     * Needs parsePackage first; the value is also seen through packageInfo.applicationInfo.
     */
    public void setDataDir(String dataDir) {
        mPackage.applicationInfo.dataDir = dataDir;
    }

    /**
     * Same precondition and sharing as setDataDir.
     */
    public void setNativeLibraryDir(String nativeLibraryDir) {
        mPackage.applicationInfo.nativeLibraryDir = nativeLibraryDir;
    }
}
