/*
 * Loads a bitmap from a URL on a shared three-thread pool, keeps it in a process-wide memory cache
 * keyed by URL, and delivers it on the main thread. with and load build a Request, placeholder and
 * error set its fallback images, and an into variant starts the work. Each into calls fetch, which
 * runs getBitmap off the main thread and posts onLoaded or onError back through the main handler.
 * getBitmap checks the cache first and on a miss downloads and decodes the image over HTTP.
 */
package com.base.imageloader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.LruCache;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import plugin.cache.ImageLoadCallback;

/**
 * Loads a remote image into a view or a callback: with(context).load(url).placeholder(id)
 * .error(id).into(view).
 * Images are kept in memory once loaded.
 */
public class ImageLoader {

    /**
     * Where a delivered bitmap came from.
     */
    public enum LoadedFrom {
        MEMORY, NETWORK
    }

    /**
     * Capacity is 8 MiB counted in bitmap bytes, since sizeOf returns getByteCount. For example, a
     * 1000x1000 ARGB_8888 bitmap takes 4,000,000 bytes, so two fit and a third evicts the least
     * recently used.
     */
    public static final LruCache<String, Bitmap> memoryCache = new LruCache<String, Bitmap>(8 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap value) {
            return value.getByteCount();
        }
    };
    /**
     * Fixed at three threads, so at most three downloads run at once and the rest wait in the
     * queue.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(3);
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());

    public Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public Request load(String url) {
        return new Request(context, url);
    }

    /**
     * Links fetch's worker to the into variants; both methods are called on the main thread.
     */
    interface Result {
        void onLoaded(Bitmap bitmap);

        void onError(Exception e);
    }

    public static class Request {
        public Context context;
        public String url;
        /**
         * Zero means no resource for the placeholder or the error image; the into methods test for
         * zero before using either.
         */
        public int placeholderId;
        public int errorId;

        Request(Context context, String url) {
            this.context = context;
            this.url = url;
        }

        public Request placeholder(int resId) {
            placeholderId = resId;
            return this;
        }

        public Request error(int resId) {
            errorId = resId;
            return this;
        }

        public void into(ImageView view) {
            into(view, null);
        }

        /**
         * Shows the placeholder, then the image, or the error image (else the placeholder) if it
         * cannot be had.
         */
        public void into(final ImageView view, final ImageLoadCallback callback) {
            if (placeholderId != 0) {
                view.setImageResource(placeholderId);
            }
            // Tagging the view with its URL lets a late result for an earlier request on a reused
            // view be dropped, because the bitmap or fallback is set only while the tag still
            // equals this url.
            view.setTag(url);
            // Read before fetch, so the result is labelled MEMORY when fetch returns this same
            // bitmap object and NETWORK otherwise.
            final Bitmap inMemory = cachedBitmap();
            fetch(new Result() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    if (TextUtils.equals(url, (String) view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                    if (callback != null) {
                        callback.onLoaded(bitmap);
                        callback.onBitmapLoaded(bitmap, bitmap == inMemory ? LoadedFrom.MEMORY : LoadedFrom.NETWORK);
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Uses errorId when it is set, else placeholderId; when both are zero, the
                    // view keeps its current image.
                    int fallback = errorId != 0 ? errorId : placeholderId;
                    if (fallback != 0 && TextUtils.equals(url, (String) view.getTag())) {
                        view.setImageResource(fallback);
                    }
                    if (callback != null) {
                        callback.onError(e);
                        callback.onLoadFailed(e, null);
                    }
                }
            });
        }

        /**
         * Hands the bitmap to the callback only.
         */
        public void into(final ImageLoadCallback callback) {
            // The placeholder is loaded as a Drawable and handed to onPrepareLoad before any work
            // starts; it is null when no placeholder is set.
            Drawable placeholder = placeholderId != 0 ? context.getResources().getDrawable(placeholderId, null) : null;
            callback.onPrepareLoad(placeholder);
            final Bitmap inMemory = cachedBitmap();
            fetch(new Result() {
                @Override
                public void onLoaded(Bitmap bitmap) {
                    callback.onLoaded(bitmap);
                    callback.onBitmapLoaded(bitmap, bitmap == inMemory ? LoadedFrom.MEMORY : LoadedFrom.NETWORK);
                }

                @Override
                public void onError(Exception e) {
                    callback.onError(e);
                    callback.onLoadFailed(e, null);
                }
            });
        }

        /**
         * Loads on the calling thread, which must not be the main thread.
         */
        public Bitmap getBitmap() throws IOException {
            Bitmap cached = cachedBitmap();
            if (cached != null) {
                return cached;
            }
            // A null or empty url is rejected only after the cache check, and that check skips
            // such urls itself.
            if (TextUtils.isEmpty(url)) {
                throw new IOException("empty url");
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            // Ten-second limits on connecting and on reading turn a stalled server into an
            // exception, and so into the error path.
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            try (InputStream in = connection.getInputStream()) {
                Bitmap bitmap = BitmapFactory.decodeStream(in);
                // decodeStream returns null for data it cannot decode; throwing here sends that
                // case down the same failure path as a network error.
                if (bitmap == null) {
                    throw new IOException("not an image: " + url);
                }
                // Only successfully decoded bitmaps are cached, keyed by the exact url string.
                memoryCache.put(url, bitmap);
                return bitmap;
            } finally {
                connection.disconnect();
            }
        }

        private Bitmap cachedBitmap() {
            return TextUtils.isEmpty(url) ? null : memoryCache.get(url);
        }

        private void fetch(final Result result) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Any Exception from loading, such as one from a malformed URL, is caught
                        // and posted to onError on the main thread.
                        final Bitmap bitmap = getBitmap();
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                result.onLoaded(bitmap);
                            }
                        });
                    } catch (final Exception e) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                result.onError(e);
                            }
                        });
                    }
                }
            });
        }
    }
}
