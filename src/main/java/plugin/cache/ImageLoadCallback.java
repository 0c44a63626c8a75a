package plugin.cache;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.base.imageloader.ImageLoader;

/**
 * What an image load tells its caller; each caller overrides the calls it needs.
 */
public interface ImageLoadCallback {
    default void onPrepareLoad(Drawable placeholder) {
    }

    default void onLoaded(Bitmap bitmap) {
    }

    default void onBitmapLoaded(Bitmap bitmap, ImageLoader.LoadedFrom from) {
    }

    default void onError(Exception e) {
    }

    default void onLoadFailed(Exception e, Drawable errorDrawable) {
    }
}
