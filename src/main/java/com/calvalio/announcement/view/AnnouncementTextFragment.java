/*
 * Shows an announcement's title as plain text and its body as HTML. Images inside the HTML are
 * fetched in the background and drawn once they arrive. Html.fromHtml asks imageGetter for each
 * image URL: a cached bitmap is returned at its own size, while a miss starts a thread that loads
 * the bitmap. That thread then posts to the main thread to store the bitmap in imageCache and
 * render the whole body again. The reloading flag is set around that render so that misses during
 * it start no more threads, and title and content survive recreation through the saved-state
 * bundle.
 */
package com.calvalio.announcement.view;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.base.autopathbase.ChangeQuickRedirect;
import com.base.imageloader.ImageLoader;
import com.calvalio.base.utils.ResourceUtil;
import com.calvalio.cobbler.patch.PatchProxy;
import com.calvalio.cobbler.patch.PatchProxyResult;

import android.app.Fragment;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class AnnouncementTextFragment extends Fragment {
    public static ChangeQuickRedirect changeQuickRedirect;
    /**
     * Weak references let the bitmaps be reclaimed. A cleared entry counts as a miss, and the
     * image is fetched again on the next render.
     */
    public HashMap<String, WeakReference<Bitmap>> imageCache = new HashMap<>();
    public Html.ImageGetter imageGetter = new Html.ImageGetter() {
        public static ChangeQuickRedirect changeQuickRedirect;

        @Override
        public Drawable getDrawable(final String str) {
            PatchProxyResult proxy = PatchProxy.proxy(new Object[]{str}, this, changeQuickRedirect, false, 3748, new Class[]{String.class}, Drawable.class);
            if (proxy.isSupported) {
                return (Drawable) proxy.result;
            }
            // Both the map entry and the bitmap it refers to must be present; if either is null,
            // the code falls through to a background fetch.
            if (AnnouncementTextFragment.this.imageCache.get(str) != null && AnnouncementTextFragment.this.imageCache.get(str).get() != null) {
                BitmapDrawable bitmapDrawable = new BitmapDrawable(AnnouncementTextFragment.this.getResources(), AnnouncementTextFragment.this.imageCache.get(str).get());
                // The drawable needs bounds to show, and the intrinsic size draws the image at the
                // bitmap's own dimensions.
                bitmapDrawable.setBounds(0, 0, bitmapDrawable.getIntrinsicWidth(), bitmapDrawable.getIntrinsicHeight());
                return bitmapDrawable;
            } else {
                // Fetch the image in the background, then re-render the HTML so the cached bitmap is used.
                if (AnnouncementTextFragment.this.reloading) {
                    // A miss during the re-render returns no drawable and starts no thread.
                    // Without this guard, every re-render would fetch each missing image again.
                    return null;
                }
                new Thread(new Runnable() {
                    public static ChangeQuickRedirect changeQuickRedirect;

                    @Override
                    public void run() {
                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3749, new Class[0], Void.TYPE).isSupported) {
                            try {
                                // getBitmap runs here, off the main thread. If it throws, the
                                // catch below logs the error and the image stays missing.
                                final Bitmap bitmap = ImageLoader.with(AnnouncementTextFragment.this.getContext()).load(str).getBitmap();
                                // Posting to the main looper keeps the cache write and the setText
                                // call on the main thread, where the views are updated.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    public static ChangeQuickRedirect changeQuickRedirect;

                                    @Override
                                    public void run() {
                                        if (!PatchProxy.proxy(new Object[0], this, changeQuickRedirect, false, 3750, new Class[0], Void.TYPE).isSupported) {
                                            // Rendering again calls getDrawable for every image:
                                            // cached ones are drawn, and any that are still
                                            // missing are left out of this render.
                                            AnnouncementTextFragment.this.imageCache.put(str, new WeakReference(bitmap));
                                            AnnouncementTextFragment.this.reloading = true;
                                            AnnouncementTextFragment.this.contentView.setText(Html.fromHtml(AnnouncementTextFragment.this.content, AnnouncementTextFragment.this.imageGetter, null));
                                            AnnouncementTextFragment.this.reloading = false;
                                        }
                                    }
                                });
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
                // Returning null leaves this image out of the current render. A URL that appears
                // twice on the first render starts two fetches.
                return null;
            }
        }
    };
    public String content;
    public View rootView;
    public String title;
    public TextView titleView;
    public TextView contentView;
    private boolean reloading;

    public AnnouncementTextFragment() {
    }

    public AnnouncementTextFragment(String str, String str2) {
        this.title = str;
        this.content = str2;
    }

    @Override // android.app.Fragment
    public void onCreate(Bundle bundle) {
        if (PatchProxy.proxy(new Object[]{bundle}, this, changeQuickRedirect, false, 3745, new Class[]{Bundle.class}, Void.TYPE).isSupported) {
            return;
        }
        super.onCreate(bundle);
        // A non-null bundle means the fragment was recreated through the empty constructor, so
        // title and content are read back from the keys written in onSaveInstanceState.
        if (bundle != null) {
            this.title = bundle.getString("title");
            this.content = bundle.getString("content");
        }
    }

    @Override // android.app.Fragment
    public void onSaveInstanceState(Bundle bundle) {
        super.onSaveInstanceState(bundle);
        bundle.putString("title", this.title);
        bundle.putString("content", this.content);
    }

    @Override // android.app.Fragment
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        PatchProxyResult proxy = PatchProxy.proxy(new Object[]{layoutInflater, viewGroup, bundle}, this, changeQuickRedirect, false, 3746, new Class[]{LayoutInflater.class, ViewGroup.class, Bundle.class}, View.class);
        if (proxy.isSupported) {
            return (View) proxy.result;
        }
        View inflate = layoutInflater.inflate(ResourceUtil.getLayoutId(getContext(), "gsc_fragment_announcement_text"), viewGroup, false);
        this.rootView = inflate;
        return inflate;
    }

    @Override // android.app.Fragment
    public void onViewCreated(View view, Bundle bundle) {
        if (!PatchProxy.proxy(new Object[]{view, bundle}, this, changeQuickRedirect, false, 3747, new Class[]{View.class, Bundle.class}, Void.TYPE).isSupported) {
            this.titleView = (TextView) this.rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_announcement_text_title"));
            this.contentView = (TextView) this.rootView.findViewById(ResourceUtil.getId(getContext(), "gsc_announcement_text_content"));
            this.titleView.setText(this.title);
            try {
                // Parsing here calls imageGetter for each image. A parsing error is logged and
                // leaves the content view unset, while the title has already been set.
                this.contentView.setText(Html.fromHtml(this.content, this.imageGetter, null));
                // LinkMovementMethod makes the links in the HTML respond to taps.
                this.contentView.setMovementMethod(LinkMovementMethod.getInstance());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
