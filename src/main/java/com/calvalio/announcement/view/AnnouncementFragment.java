/*
 * Hosts one announcement page in a fragment. The url and response model given at construction are
 * handed to an AnnouncementWebView once the view exists. That web view's inner WebView is
 * destroyed together with the fragment's view.
 */
package com.calvalio.announcement.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.base.utils.ResourceUtil;

import android.app.Fragment;

/**
 * Shows a web announcement: its page opens in an AnnouncementWebView, which tracks the load.
 */
public class AnnouncementFragment extends Fragment {
    public String url;
    public AnnouncementResModel model;
    public AnnouncementWebView webView;

    public AnnouncementFragment() {
    }

    public AnnouncementFragment(String url, AnnouncementResModel model) {
        this.url = url;
        this.model = model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(ResourceUtil.getLayoutId(getContext(), "gsc_fragment_announcement_web"), container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The fragment and model go to the web view before loadUrl, so both are in place when the
        // page starts loading.
        webView = view.findViewById(ResourceUtil.getId(getContext(), "gsc_announcement_web"));
        webView.setFragment(this);
        webView.setAnnouncementMode(model);
        webView.showToolbar(false);
        webView.showCloseBtn(false);
        webView.loadUrl(url);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null check covers a view torn down before onViewCreated assigned the web view.
        if (webView != null) {
            webView.getWebView().destroy();
        }
    }
}
