/*
 * Lazily created singleton that builds LoadProgressDialog instances with back-key cancel and
 * touch-outside cancel both turned off. showProgress(Context) builds a dialog and shows it without
 * returning it. getProgress returns an unshown dialog for the caller to manage. Both go through
 * the private builder, which returns null for a null context or when construction throws.
 */
package com.calvalio.base.utils;

import android.app.Dialog;
import android.content.Context;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

/**
 * 对话框/进度条工厂类
 */
public class DialogUtil {
    /**
     * Set by the first getInstance call that finds it null.
     */
    public static DialogUtil instance;
    public static ChangeQuickRedirect changeQuickRedirect;

    public synchronized static DialogUtil getInstance() {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{}, null, changeQuickRedirect, true, 4805, new Class[]{}, DialogUtil.class);
        if (proxyResult.isSupported) {
            return (DialogUtil) proxyResult.result;
        }

        // The static synchronized method already holds the DialogUtil.class monitor, so the inner
        // block takes the same lock again; through this method the object is built once.
        if (null == instance) {
            synchronized (DialogUtil.class) {
                if (null == instance) {
                    instance = new DialogUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 以匿名方式显示等待进度
     *
     * @param context 上下文
     */
    public void showProgress(final Context context) {
        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4806, new Class[]{Context.class}, void.class);
        if (proxyResult.isSupported) {
            return;
        }

        final Dialog waiting = showProgress(context, false);
        // A null result means a null context or a failed build; nothing is shown and no error
        // reaches the caller.
        if (waiting != null) {
            waiting.show();
        }
    }

    /**
     * 获取实例
     *
     * @param context 上下文
     * @return 返回实例
     */
    public LoadProgressDialog getProgress(final Context context) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context}, this, changeQuickRedirect, false, 4807, new Class[]{Context.class}, LoadProgressDialog.class);
        if (proxyResult.isSupported) {
            return (LoadProgressDialog) proxyResult.result;
        }

        // This class keeps no reference to the dialog, so the caller must show and later dismiss
        // it.
        return showProgress(context, false);
    }

    /**
     * 生成实例
     *
     * @param context    上下文
     * @param touchClose 是否支持点击边空白处关闭
     * @return 返回实例
     */
    private LoadProgressDialog showProgress(Context context, boolean touchClose) {

        PatchProxyResult proxyResult = PatchProxy.proxy(new Object[]{context, touchClose}, this, changeQuickRedirect, false, 4808, new Class[]{Context.class, boolean.class}, LoadProgressDialog.class);
        if (proxyResult.isSupported) {
            return (LoadProgressDialog) proxyResult.result;
        }

        if (context == null) {
            return null;
        }
        LoadProgressDialog loadProgressDialog;
        try {
            loadProgressDialog = new LoadProgressDialog(context, touchClose);
            // touchClose sets both flags, and every public caller passes false, so these dialogs
            // close only through code.
            loadProgressDialog.setCancelable(touchClose);
            loadProgressDialog.setCanceledOnTouchOutside(touchClose);
        } catch (Throwable e) {
            loadProgressDialog = null;
        }
        return loadProgressDialog;
    }
}
