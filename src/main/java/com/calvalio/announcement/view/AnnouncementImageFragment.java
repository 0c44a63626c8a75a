/*
 * Shows one announcement as a rounded image and turns a tap on it into a redirect plus a tracking
 * event. The second constructor copies the picture URL and the with-app and without-app redirect
 * URLs and view-by values out of the detail's template_src. onViewCreated sets up the image view,
 * the progress dialog and an empty AnnouncementResModel that onClick later fills for tracking.
 * loadImage fetches picUrl through ImageLoader, showing the progress dialog until the load
 * callback dismisses it, and keeps the loaded bitmap so a recreated view can reuse it.
 * parseRedirectType converts the server's view-by strings into the redirect types passed to
 * RedirectManager.
 */
package com.calvalio.announcement.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.commonlib.toast.ToastUtils;
import com.base.imageloader.ImageLoader;
import com.base.redirect.RedirectModel;
import com.calvalio.announcement.model.AnnouncementResModel;
import com.calvalio.announcement.model.AnnouncementTracker;
import com.calvalio.base.utils.DensityUtil;
import com.calvalio.base.utils.LoadProgressDialog;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.base.widget.GSOvalImageView;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import plugin.cache.ImageLoadCallback;
import plugin.cache.RedirectCallback;
import plugin.cache.RedirectManager;
import android.app.Fragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AnnouncementImageFragment extends Fragment implements View.OnClickListener {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Set by the load callback in loadImage. When it is non-null, onViewCreated shows it instead
     * of loading again.
     */
    public Bitmap bitmap;
    /**
     * Set in onAttach; setUserVisibleHint loads the image only once this is non-null.
     */
    public Context context;
    public AnnouncementResModel.AnnouncementDetailData detailData;
    public GSOvalImageView imageView;
    /**
     * Rebuilt in each onViewCreated and filled on every click, so each tracking event carries this
     * fragment's request id and detail.
     */
    public AnnouncementResModel model;
    public LoadProgressDialog progressDialog;
    public String picRedirectUrl;
    /**
     * Fallback target used in the demotion step of onClick, together with
     * redirectViewByWithoutApp.
     */
    public String picRedirectUrlWithoutApp;
    public String picUrl;
    /**
     * Server view-by value. "0" disables the tap, while "1", "2" and "3" are mapped by
     * parseRedirectType and also choose the tracking label.
     */
    public String redirectViewBy;
    public String redirectViewByWithoutApp;
    public String requestId;
    public View rootView;

    public AnnouncementImageFragment() {
    }

    public AnnouncementImageFragment(String requestId, AnnouncementResModel.AnnouncementDetailData detailData) {
        this.detailData = detailData;
        this.requestId = requestId;
        AnnouncementResModel.AnnouncementContentData templateSrc = detailData.template_src;
        this.picUrl = templateSrc.pic_url;
        this.picRedirectUrl = templateSrc.pic_redirect_url;
        this.redirectViewBy = templateSrc.redirect_view_by;
        this.picRedirectUrlWithoutApp = templateSrc.pic_redirect_url_without_bili;
        this.redirectViewByWithoutApp = templateSrc.redirect_view_by_without_bili;
        // Kept across a rotation, where the empty constructor would leave every field null.
        setRetainInstance(true);
    }

    @Override // android.app.Fragment
    public void onAttach(Context context2) {
        if (PatchProxy.proxy(new Object[]{context2}, this, changeQuickRedirect, false, 3733, new Class[]{Context.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onAttach(context2);
        this.context = context2;
    }

    @Override // android.app.Fragment
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 3729, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(bundle);
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 3730, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View inflate = layoutInflater.inflate(ResourceUtil.getLayoutId(getContext(), "gsc_fragment_announcement_image"), viewGroup, false);
        this.rootView = inflate;
        return inflate;
    }

    @Override // android.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{view, bundle}, this, changeQuickRedirect, false, 3731, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        // Created before loadImage below, which may show it.
        this.progressDialog = new LoadProgressDialog(getContext(), false);
        GSOvalImageView gSOvalImageView = (GSOvalImageView) this.rootView.findViewById(ResourceUtil.getId(getContext(), "iv_gs_announcement_image"));
        this.imageView = gSOvalImageView;
        gSOvalImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // A 12 dp corner radius, converted to pixels for the current screen density.
        this.imageView.setRadius(DensityUtil.dip2px(getContext(), 12.0f));
        this.imageView.setOnClickListener(this);
        Bitmap bitmap2 = this.bitmap;
        // A bitmap kept from an earlier load, as when the retained fragment gets a new view, is
        // drawn directly without another request.
        if (bitmap2 != null) {
            this.imageView.setImageBitmap(bitmap2);
        } else {
            loadImage();
        }
        AnnouncementResModel announcementResModel = new AnnouncementResModel();
        this.model = announcementResModel;
        // AnnouncementData is an inner class, so it is created through this instance. onClick
        // writes into model.data.notices and needs data to be non-null.
        announcementResModel.data = announcementResModel.new AnnouncementData();
    }

    @Override // android.app.Fragment
    public void onDestroyView() {
        // Closing the dialog here keeps it from staying on screen after the view that showed it is
        // gone.
        dismissProgress();
        super.onDestroyView();
    }

    @Override // android.app.Fragment
    public void setUserVisibleHint(boolean z) {
        if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0)}, this, changeQuickRedirect, false, 3732, new Class[]{Boolean.TYPE}, Void.TYPE).isSupported) {
            super.setUserVisibleHint(z);
            // Becoming visible reloads the image; the context check skips calls that arrive before
            // onAttach.
            if (z && this.context != null) {
                loadImage();
            }
        }
    }

    public final void loadImage() {
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3736, new Class[0], Void.TYPE).isSupported) {
            // With no picture URL nothing is fetched: the orientation-dependent error drawable is
            // shown and the progress dialog never appears.
            if (TextUtils.isEmpty(this.picUrl)) {
                this.imageView.setImageResource(getErrorImageId());
                return;
            }
            showProgress();
            // The loader shows the error drawable set here on failure, so onError only needs to
            // close the dialog.
            ImageLoader.with(getContext()).load(this.picUrl).error(getErrorImageId()).into(this.imageView, new ImageLoadCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // plugin.cache.ImageLoadCallback
                public void onLoaded(Bitmap bitmap) {
                    if (!PatchProxy.proxy(new Object[]{bitmap}, this, changeQuickRedirect, false, 3743, new Class[]{Bitmap.class}, Void.TYPE).isSupported) {
                        // Caching the bitmap on the fragment lets onViewCreated skip the network
                        // for a later view.
                        AnnouncementImageFragment.this.bitmap = bitmap;
                        AnnouncementImageFragment.this.dismissProgress();
                    }
                }

                @Override // plugin.cache.ImageLoadCallback
                public void onError(Exception exc) {
                    if (!PatchProxy.proxy(new Object[]{exc}, this, changeQuickRedirect, false, 3744, new Class[]{Exception.class}, Void.TYPE).isSupported) {
                        AnnouncementImageFragment.this.dismissProgress();
                    }
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        if (!PatchProxy.proxy(new Object[]{view}, this, changeQuickRedirect, false, 3734, new Class[]{View.class}, Void.TYPE).isSupported && view.getId() == this.imageView.getId()) {
            AnnouncementResModel announcementResModel = this.model;
            // The model is filled just before tracking. The notices list is replaced on each
            // click, so it holds exactly this one detail and never duplicates from earlier taps.
            announcementResModel.request_id = this.requestId;
            announcementResModel.data.notices = new ArrayList();
            this.model.data.notices.add(this.detailData);
            // View-by "0" means the tap leads nowhere: it is tracked as cant_go with status "0"
            // and no navigation starts.
            if ("0".equals(this.redirectViewBy)) {
                AnnouncementTracker.track("notice_click", "0", this.model, "notice_click_cant_go");
                return;
            }
            Map<String, Object> hashMap = new HashMap<>();
            // This options map goes to the primary redirect, and the demotion step gets its own
            // copy built from it.
            hashMap.put("isFullScreen", true);
            // The primary target uses picRedirectUrl with the type parsed from redirectViewBy, and
            // the demotion supplies the without-app URL and type. For example, redirectViewBy "3"
            // becomes type 1 and a without-app value "2" becomes type 2.
            RedirectManager.getInstance().createModel(this.picRedirectUrl, parseRedirectType(this.redirectViewBy), hashMap).demotion(parseRedirectType(this.redirectViewByWithoutApp), this.picRedirectUrlWithoutApp, new HashMap(hashMap), null).navigation(getActivity(), new RedirectCallback() {
                public static ChangeQuickRedirect changeQuickRedirect;

                @Override // plugin.cache.RedirectCallback
                public void onSuccess(boolean z, RedirectModel redirectModel) {
                    if (!PatchProxy.proxy(new Object[]{new Byte(z ? (byte) 1 : 0), redirectModel}, this, changeQuickRedirect, false, 3742, new Class[]{Boolean.TYPE, RedirectModel.class}, Void.TYPE).isSupported) {
                        // For view-by "3" the label depends on z. False tracks go_app. True picks
                        // the label from the without-app value: "2" tracks safari, "1" tracks
                        // webview, and any other value tracks nothing.
                        if ("3".equals(AnnouncementImageFragment.this.redirectViewBy)) {
                            if (!z) {
                                AnnouncementTracker.track("notice_click", "1", AnnouncementImageFragment.this.model, "notice_click_go_app");
                            } else if ("2".equals(AnnouncementImageFragment.this.redirectViewByWithoutApp)) {
                                AnnouncementTracker.track("notice_click", "1", AnnouncementImageFragment.this.model, "notice_click_without_app_go_safari");
                            } else if ("1".equals(AnnouncementImageFragment.this.redirectViewByWithoutApp)) {
                                AnnouncementTracker.track("notice_click", "1", AnnouncementImageFragment.this.model, "notice_click_without_app_go_webview");
                            }
                        } else if ("2".equals(AnnouncementImageFragment.this.redirectViewBy)) {
                            AnnouncementTracker.track("notice_click", "1", AnnouncementImageFragment.this.model, "notice_click_go_safari");
                        } else if ("1".equals(AnnouncementImageFragment.this.redirectViewBy)) {
                            AnnouncementTracker.track("notice_click", "1", AnnouncementImageFragment.this.model, "notice_click_go_webview");
                        }
                    }
                }

                @Override // plugin.cache.RedirectCallback
                public void redirectFailure(String str, String str2) {
                    if (!PatchProxy.proxy(new Object[]{str, str2}, this, changeQuickRedirect, false, 3741, new Class[]{String.class, String.class}, Void.TYPE).isSupported) {
                        // A failed redirect shows a fixed toast and is tracked as cant_go with
                        // status "0", the same as a disabled tap.
                        ToastUtils.showToast("无效链接");
                        AnnouncementTracker.track("notice_click", "0", AnnouncementImageFragment.this.model, "notice_click_cant_go");
                    }
                }
            });
        }
    }

    public final int getErrorImageId() {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3739, new Class[0], Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        // Orientation value 2 is Configuration.ORIENTATION_LANDSCAPE, which selects the landscape
        // error drawable.
        if (getResources().getConfiguration().orientation == 2) {
            return ResourceUtil.getDrawableId(getContext(), "gsc_announcement_image_error_land");
        }
        return ResourceUtil.getDrawableId(getContext(), "gsc_announcement_image_error");
    }

    // Maps the server's redirect_view_by value ("1", "2", "3") to the redirect type; -1 if unknown.
    public final int parseRedirectType(String str) {
        int i;
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3735, new Class[]{String.class}, Integer.TYPE);
        if (proxy.isSupported) {
            return ((Integer) proxy.result).intValue();
        }
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        // The hashCode switch only narrows the string to a case index. 49, 50 and 51 are the hash
        // codes of "1", "2" and "3", and equals still checks the text, so any other string gives
        // -1.
        switch (str.hashCode()) {
            case 49:
                if (str.equals("1")) {
                    i = 0;
                    break;
                }
                i = -1;
                break;
            case 50:
                if (str.equals("2")) {
                    i = 1;
                    break;
                }
                i = -1;
                break;
            case 51:
                if (str.equals("3")) {
                    i = 2;
                    break;
                }
                i = -1;
                break;
            default:
                i = -1;
                break;
        }
        // Case index to type: "1" gives 3, "2" gives 2 and "3" gives 1, while an empty, null or
        // other string returns -1.
        if (i == 0) {
            return 3;
        }
        if (i == 1) {
            return 2;
        }
        if (i != 2) {
            return -1;
        }
        return 1;
    }

    public final void showProgress() {
        // With no context, or with a dialog not yet created or already showing, this does nothing,
        // so repeated calls have no extra effect.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3737, new Class[0], Void.TYPE).isSupported && getContext() != null) {
            LoadProgressDialog loadProgressDialog = this.progressDialog;
            if (loadProgressDialog != null && !loadProgressDialog.isShowing()) {
                this.progressDialog.show();
            }
        }
    }

    public final void dismissProgress() {
        // Mirrors showProgress: a dialog is dismissed only if it exists, is showing and a context
        // is present. This lets both the load callbacks and onDestroyView call it.
        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3738, new Class[0], Void.TYPE).isSupported && getContext() != null) {
            LoadProgressDialog loadProgressDialog = this.progressDialog;
            if (loadProgressDialog != null && loadProgressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
        }
    }
}
