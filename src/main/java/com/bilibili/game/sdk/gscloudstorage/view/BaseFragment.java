/*
 * Abstract Fragment base that supplies the shared IView behavior: a loading dialog, toasts, a
 * runtime permission request, and page-view, exposure and click events sent through
 * BaseSDKConnectManager under the subclass's pageName(). The loading dialog is created in
 * onViewCreated, so show and hide calls made before then do nothing while the field is still null,
 * and onDestroyView dismisses it before the view is torn down. Each method first asks PatchProxy
 * and returns early when the result reports isSupported.
 */
package com.bilibili.game.sdk.gscloudstorage.view;

import android.app.Dialog;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.baseconnnect.BaseSDKConnectManager;
import com.base.commonlib.toast.ToastUtils;
import com.gs.base.mvp.IView;
import com.gs.base.utils.DialogUtils;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

public abstract class BaseFragment extends Fragment implements IView {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Null until onViewCreated runs, and every show or hide call checks for null before touching
     * it.
     */
    public Dialog loadingDialog;

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{view, savedInstanceState}, this, changeQuickRedirect, false, 3350, new Class[]{View.class, Bundle.class}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        super.onViewCreated(view, savedInstanceState);
        // Built after super.onViewCreated so getActivity() supplies the host Activity as the
        // dialog's context.
        loadingDialog = DialogUtils.createLoadingDialog(getActivity());
    }

    /**
     * 上报事件使用的页面名
     *
     * @return String
     */
    public abstract String pageName();

    public void checkPermission(String permission, int requestCode) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{permission, Integer.valueOf(requestCode)}, this, changeQuickRedirect, false, 3348, new Class[]{String.class, Integer.TYPE}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // A request is made only when the permission is not yet granted, and the outcome comes
        // back through the Fragment's permission result callback with the same requestCode.
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{permission}, requestCode);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The boolean reaches the proxy boxed as a Byte, 1 for true and 0 for false.
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{new Byte(isVisibleToUser ? (byte) 1 : (byte) 0)}, this, changeQuickRedirect, false, 3347, new Class[]{Boolean.TYPE}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        super.setUserVisibleHint(isVisibleToUser);
        // A page view is reported only when the fragment becomes visible, never when it is hidden,
        // with empty strings and "1" as the fixed extra arguments.
        if (isVisibleToUser) {
            BaseSDKConnectManager.getInstance().reportPageViewEvent(true, pageName(), "", "", "1", null);
        }
    }

    @Override
    public void showToastMessage(String msg) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{msg}, this, changeQuickRedirect, false, 3349, new Class[]{String.class}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        ToastUtils.showToast(getActivity(), msg);
    }

    @Override
    @Deprecated
    public void showDialog() {
        // Deprecated alias that delegates directly to showLoadingDialog.
        showLoadingDialog();
    }

    @Override
    @Deprecated
    public void hideDialog() {
        // Deprecated alias that delegates directly to hideLoadingDialog.
        hideLoadingDialog();
    }

    @Override
    public void showLoadingDialog() {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3351, new Class[0], Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // The isShowing check makes repeated show calls harmless.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoadingDialog() {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3352, new Class[0], Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // Dismissing only a showing dialog makes repeated hide calls harmless, including the one
        // in onDestroyView.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3353, new Class[0], Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // The dialog is dismissed before super.onDestroyView so it does not outlive the view it
        // was shown over.
        hideLoadingDialog();
        super.onDestroyView();
    }

    public void logView(String title, String resName) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{title, resName}, this, changeQuickRedirect, false, 3354, new Class[]{String.class, String.class}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // The two-argument overload reports with pn and start both set to 0.
        logView(title, resName, 0, 0);
    }

    public void logView(String title, String resName, long pn, long start) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{title, resName, Long.valueOf(pn), Long.valueOf(start)}, this, changeQuickRedirect, false, 3355, new Class[]{String.class, String.class, Long.TYPE, Long.TYPE}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // Note the argument order: resName is passed before title, the reverse of this method's
        // parameters.
        BaseSDKConnectManager.getInstance().reportExposureEvent(true, pageName(), resName, title, "1", null, pn, start);
    }

    public void logClick(String title, String resName) {
        PatchProxyResult iPatchInfo = PatchProxy.proxy(new Object[]{title, resName}, this, changeQuickRedirect, false, 3356, new Class[]{String.class, String.class}, Void.TYPE);
        if (iPatchInfo.isSupported) {
            return;
        }
        // Click events use the same resName-then-title order as exposure events.
        BaseSDKConnectManager.getInstance().reportClickEvent(true, pageName(), resName, title, "1", null);
    }
}
