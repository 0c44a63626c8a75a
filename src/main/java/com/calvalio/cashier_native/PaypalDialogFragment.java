/*
 * Shows the PayPal H5 page in a dialog, using the WebView that CashierPayController prepared and
 * placing it in a sized container. onAttach fetches the controller from the host Activity.
 * initFragmentView attaches the WebView and wires the close button, and applyOrientation sizes the
 * container at creation and on each configuration change. Pressing close, or failing to get a
 * usable WebView, dismisses the dialog and reports an unknown outcome to the controller.
 */
package com.calvalio.cashier_native;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.base.autopathbase.ChangeQuickRedirect;
import com.calvalio.base.utils.CustomClickListener;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cashier_native.task.callback.IPayResultCallback;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;
import com.calvalio.floatball.BaseDialogFragment;

public class PaypalDialogFragment extends BaseDialogFragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    public WebView webView;
    public FrameLayout webContainer;
    public LinearLayout rootLayout;
    public CashierPayController payController;

    /**
     * Stores redirectUrl in the fragment arguments under the key "redirectUrl".
     */
    public static PaypalDialogFragment newInstance(String redirectUrl) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{redirectUrl}, null, changeQuickRedirect, true, 5502,
                new Class[]{String.class}, PaypalDialogFragment.class);
        if (result.isSupported) {
            return (PaypalDialogFragment) result.result;
        }
        PaypalDialogFragment obj = new PaypalDialogFragment();
        Bundle args = new Bundle();
        args.putString("redirectUrl", redirectUrl);
        obj.setArguments(args);
        return obj;
    }

    /**
     * Static entry point for the close button's listener; it dismisses the dialog and reports an
     * unknown outcome.
     */
    public static void requestClose(PaypalDialogFragment fragment) {
        if (!PatchProxy.proxy(new Object[]{fragment}, null, changeQuickRedirect, true, 5511, new Class[]{PaypalDialogFragment.class},
                Void.TYPE).isSupported) {
            fragment.dismissWithError();
        }
    }

    public void showRootLayout() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5508, new Class[0],
                Void.TYPE).isSupported) {
            // Errors are swallowed, so a call made before initFragmentView has found rootLayout
            // does nothing.
            try {
                this.rootLayout.setVisibility(View.VISIBLE);
            } catch (Throwable ignored) {
            }
        }
    }

    @Override
    public View getRootView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PatchProxyResult result = PatchProxy.proxy(new Object[]{inflater, container, savedInstanceState}, this, changeQuickRedirect,
                false, 5503, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (result.isSupported) {
            return (View) result.result;
        }
        // The layout is looked up by resource name through the dialog's context, so getDialog must
        // be non-null here.
        return inflater.inflate(ResourceUtil.getLayoutId(getDialog().getContext(), "gsc_fragment_paypal"), container, false);
    }

    @Override
    public void onDestroyView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5510, new Class[0],
                Void.TYPE).isSupported) {
            super.onDestroyView();
        }
    }

    @Override
    public void initFragmentView() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5507, new Class[0],
                Void.TYPE).isSupported) {
            // Without a controller the dialog just closes and reports nothing, since there is no
            // one to notify.
            if (this.payController == null) {
                dismiss();
                return;
            }
            this.webView = this.payController.getWebView();
            // A missing WebView, or one still attached elsewhere, cannot be added here, so the
            // dialog closes and reports an unknown result.
            if (this.webView == null || this.webView.getParent() != null) {
                dismissWithError();
                return;
            }
            this.rootLayout = (LinearLayout) this.rootView.findViewById(ResourceUtil.getId(getActivity(), "gsc_pay_paypal_root"));
            this.webContainer = (FrameLayout) this.rootView.findViewById(ResourceUtil.getId(getActivity(), "gsc_pay_webview_root"));
            ((ImageView) this.rootView.findViewById(ResourceUtil.getId(getActivity(), "gsc_paypal_close_iv"))).setOnClickListener(new CustomClickListener() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override
                public void onCustomClick(View v) {
                    if (!PatchProxy.proxy(new Object[]{v}, this, changeQuickRedirect, false, 5512, new Class[]{View.class},
                            Void.TYPE).isSupported) {
                        PaypalDialogFragment.requestClose(PaypalDialogFragment.this);
                    }
                }
            });
            // Inserted at index 0 with MATCH_PARENT in both directions, so it fills the container
            // beneath any other children; applyOrientation then sizes the container itself.
            this.webContainer.addView(this.webView, 0, new ViewGroup.LayoutParams(-1, -1));
            applyOrientation(getResources().getConfiguration());
        }
    }

    @Override
    public void onAttach(Activity activity) {
        if (!PatchProxy.proxy(new Object[]{activity}, this, changeQuickRedirect, false, 5504, new Class[]{Activity.class},
                Void.TYPE).isSupported) {
            super.onAttach(activity);
            // Only an Activity implementing IPayResultCallback supplies the controller; otherwise
            // payController stays null and initFragmentView dismisses.
            if (activity instanceof IPayResultCallback) {
                this.payController = ((IPayResultCallback) activity).getCashierData();
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        if (!PatchProxy.proxy(new Object[]{newConfig}, this, changeQuickRedirect, false, 5506, new Class[]{Configuration.class},
                Void.TYPE).isSupported) {
            super.onConfigurationChanged(newConfig);
            applyOrientation(newConfig);
        }
    }

    @Override
    public void onKeyBackEvent() {
    }

    public final void applyOrientation(Configuration config) {
        if (!PatchProxy.proxy(new Object[]{config}, this, changeQuickRedirect, false, 5505, new Class[]{Configuration.class},
                Void.TYPE).isSupported) {
            // Portrait (1) gives a 320 by 490 dp container and landscape (2) gives 280 by 320 dp,
            // both converted with DensityUtil.dip2px; any other orientation keeps the current
            // size.
            int orientation = config.orientation;
            ViewGroup.LayoutParams lp = this.webContainer.getLayoutParams();
            // With no existing params, a WRAP_CONTENT pair is used as the base.
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(-2, -2);
            }
            if (orientation == 1) {
                lp.width = DensityUtil.dip2px(getActivity(), 320.0f);
                lp.height = DensityUtil.dip2px(getActivity(), 490.0f);
            } else if (orientation == 2) {
                lp.width = DensityUtil.dip2px(getActivity(), 280.0f);
                lp.height = DensityUtil.dip2px(getActivity(), 320.0f);
            }
            this.webContainer.setLayoutParams(lp);
        }
    }

    public final void dismissWithError() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 5509, new Class[0],
                Void.TYPE).isSupported) {
            // Dismisses first, then tells the controller the result is unknown with the message
            // "paypal params illegal" and empty detail. This path serves both the close button and
            // the invalid WebView case.
            dismiss();
            if (this.payController != null) {
                this.payController.notifyUnknown("paypal params illegal", "");
            }
        }
    }
}
