/*
 * Singleton that holds at most one LoadProgressDialog at a time in mProgress. createDialog and
 * createProgress first dismiss and drop any existing dialog, then build a new one; createProgress
 * shows it, while createDialog returns it unshown. closeProgressDialog dismisses and clears the
 * dialog only when it is showing. destroyDialogUtils does the same and also drops the singleton,
 * so the next getInstance builds a fresh object.
 */
package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.format.DateUtils;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public class DialogUtils {
    /**
     * Owned by this instance and replaced, dismissed or cleared only by the synchronized create
     * and close methods and by destroyDialogUtils.
     */
    public LoadProgressDialog mProgress;
    public static DialogUtils mDialogUtils;
    public static ChangeQuickRedirect changeQuickRedirect;

    public synchronized static DialogUtils getInstance() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 4809, new Class[]{}, DialogUtils.class);
        if (proxyResult.isSupported) {
            return (DialogUtils) proxyResult.result;
        }

        if (null == mDialogUtils) {
            synchronized (DateUtils.class) {
                if (null == mDialogUtils) {
                    mDialogUtils = new DialogUtils();
                }
            }
        }
        return mDialogUtils;
    }

    public void destroyDialogUtils(){

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4810, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }

        Dialog progress = mProgress;
        // A dialog that exists but is not showing is left in mProgress.
        if (null != progress && progress.isShowing()) {
            mProgress.dismiss();
            mProgress.cancel();
            mProgress=null;
        }
        // Clearing the static field makes later getInstance calls return a new object; callers
        // that still hold this instance keep using it.
        if (mDialogUtils != null) {
            mDialogUtils = null;
        }
    }
    /**
     * 关闭载入动画
     */
    public synchronized void closeProgressDialog() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, this, changeQuickRedirect, false, 4811, new Class[]{}, void.class);
        if (proxyResult.isSupported) {
            return;
        }

        Dialog progress = mProgress;
        // Dismiss and cancel are both called on the showing dialog before the field is cleared, so
        // a later create starts from null.
        if (null != progress && progress.isShowing()) {
            mProgress.dismiss();
            mProgress.cancel();
            mProgress = null;
        }
    }

    /**
     * 创建一个进度条对象
     *
     * @param context 上下文
     */
    public synchronized LoadProgressDialog createDialog(Context context) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4813, new Class[]{Context.class}, LoadProgressDialog.class);
        if (proxyResult.isSupported) {
            return (LoadProgressDialog) proxyResult.result;
        }

        Dialog progress = mProgress;
        // Unlike closeProgressDialog, any existing dialog is dismissed here whether or not it is
        // showing, so two dialogs are never held at once.
        if (null != progress) {
            progress.dismiss();
            mProgress.cancel();
            mProgress = null;
        }
        // The dialog is created with touch-close set to false and is not shown; the caller decides
        // when to show it.
        mProgress = new LoadProgressDialog(context, false);

        return mProgress;
    }

    public synchronized void createProgress(Context context) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4812, new Class[]{Context.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }

        Dialog progress = mProgress;
        if (null != progress) {
            progress.dismiss();
            mProgress.cancel();
            mProgress = null;
        }
        mProgress = new LoadProgressDialog(context, false);
        // Shown immediately; a later closeProgressDialog or createProgress call dismisses it.
        mProgress.show();
    }
}
