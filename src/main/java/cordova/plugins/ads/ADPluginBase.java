/*
 * Runs the shared part of an ad network's Cordova plug-in. A subclass supplies the network's
 * set-up and one factory per ad format, and this class turns the page's create, load, show and
 * dispose calls into those ad objects. Calls that arrive before OnInitSuccess are queued and then
 * posted to the UI thread; later calls go to the UI thread directly. Each created ad gets an id
 * from a counter, stays in a map until dispose or reset, and reports its events through the
 * callback of its create call, which is kept open for this.
 */
package cordova.plugins.ads;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaInterface;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Base of an ad network's Cordova plug-in. The page calls execute with
 *   create [format, placementId]  (format: splash, rewardedVideo, interstitial,
 *                                  nativeInterstitial, banner, native) -> {"id"}; this callback
 *                                  then receives the ad's events {"id","event",...}
 *   load [id], show [id, uiName], dispose [id]
 * Actions wait until the network's init has answered (OnInitSuccess).
 */
public abstract class ADPluginBase extends CordovaPlugin {
    private static final String TAG = "ADPluginBase";

    /** Ad networks an impression or click can come from. */
    public enum ADN_ID {
        /**
         * These names are only written to the log by NotifyImpression and NotifyClick.
         */
        UNKNOWN, TRADPLUS, META, ADMOB, TENCENT, CSJ, MINTEGRAL, PANGLE, KUAISHOU, SIGMOB,
        CROSS_PROMOTION, ADX, BAIDU, KLEVIN, TAPTAP
    }

    /** Hides CordovaPlugin's field so the ad classes (static nested) reach the host. */
    protected static CordovaInterface cordova;

    /**
     * Static, so it holds plug-in names across every instance in the process; no shown code
     * removes a name.
     */
    private static final Set<String> s_initializedNetworks = new HashSet<>();

    /**
     * Ads by id, read and changed by run on the UI thread.
     */
    private final Map<Integer, ADBase> mAds = new HashMap<>();
    /**
     * Actions queued by execute before init; this list and mInitialized are guarded together by
     * locking mPending, because execute and OnInitSuccess may run on different threads.
     */
    private final List<Runnable> mPending = new ArrayList<>();
    private boolean mInitialized;
    /**
     * Last id given out: the first ad gets 1, and ids are not reused within one plug-in instance.
     */
    private int mNextId;

    /**
     * Key for the once-per-process set-up; plug-ins that return the same name share one set-up.
     */
    protected abstract String getPluginName();

    protected abstract void adsPluginInitialize();

    protected abstract RewardedVideoADBase createVideo();

    protected abstract BannerADBase createBanner();

    protected abstract InterstitialADBase createInterstitial();

    protected abstract NativeInterstitialADBase createNativeInterstitial();

    protected abstract NativeADBase createNative();

    protected abstract SplashADBase createSplash();

    /** Where the banner sits: 1 top, 2 bottom. */
    protected abstract int getBannerADType();

    @Override
    public void initialize(CordovaInterface cordova, CordovaWebView webView) {
        // Set before adsPluginInitialize so that code run from there can reach it; a second
        // plug-in instance overwrites it with its own CordovaInterface.
        ADPluginBase.cordova = cordova;
        adsPluginInitialize();
    }

    /**
     * True for the first plug-in of this network in the process; the SDK is set up once, and a
     * later plug-in of the network finds it ready.
     */
    protected boolean canInitializeExclusively() {
        // The lock makes the add and its result one step, so two plug-ins with the same name
        // cannot both get true.
        synchronized (s_initializedNetworks) {
            if (s_initializedNetworks.add(getPluginName())) {
                return true;
            }
        }
        // Example: two instances with the same name. The first gets true and waits for its SDK
        // set-up to answer; the second gets false and releases its queue here at once.
        OnInitSuccess();
        return false;
    }

    public String getPluginPreference(String name) {
        // Reads a preference from Cordova's config.xml, giving "" when it is missing.
        return webView.getPreferences().getString(name, "");
    }

    /** The network's init answered: run the actions that waited for it. */
    protected void OnInitSuccess() {
        List<Runnable> pending;
        synchronized (mPending) {
            mInitialized = true;
            // Copied and cleared under the lock and posted after it, so each queued action is
            // posted once even if OnInitSuccess runs twice, in the order of its execute calls.
            pending = new ArrayList<>(mPending);
            mPending.clear();
        }
        for (Runnable runnable : pending) {
            cordova.getActivity().runOnUiThread(runnable);
        }
    }

    protected static void NotifyImpression(ADN_ID network, String sourcePlacementId, ADN_ID mediator,
                                           String placementId, String adType, Double revenue) {
        // Only logs; a null revenue prints as null.
        LOG.d(TAG, "impression " + adType + " " + network + "/" + sourcePlacementId + " via " + mediator + "/" + placementId + " revenue " + revenue);
    }

    protected static void NotifyClick(ADN_ID network, String sourcePlacementId, ADN_ID mediator, String placementId) {
        LOG.d(TAG, "click " + network + "/" + sourcePlacementId + " via " + mediator + "/" + placementId);
    }

    @Override
    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        // Any other action returns false, which Cordova reports to the page as an invalid action.
        if (!"create".equals(action) && !"load".equals(action) && !"show".equals(action) && !"dispose".equals(action)) {
            return false;
        }
        // Exceptions inside the action, such as a missing argument, become an error result for the
        // page and do not crash the UI thread.
        Runnable run = () -> {
            try {
                run(action, args, callbackContext);
            } catch (Exception e) {
                callbackContext.error(String.valueOf(e.getMessage()));
            }
        };
        synchronized (mPending) {
            // The check and the add share one lock with OnInitSuccess, so no action can join the
            // queue after it has been drained.
            if (!mInitialized) {
                mPending.add(run);
                return true;
            }
        }
        cordova.getActivity().runOnUiThread(run);
        return true;
    }

    private void run(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        if ("create".equals(action)) {
            ADBase ad = create(args.getString(0));
            if (ad == null) {
                callbackContext.error("unsupported ad format: " + args.getString(0));
                return;
            }
            // Pre-increment: the first ad gets 1, the next 2, and so on.
            ad.mID = ++mNextId;
            ad.mFormat = args.getString(0);
            ad.mPlacementID = args.getString(1);
            ad.mPlugin = this;
            // The create call's callback becomes the ad's event channel, and its results keep it
            // open.
            ad.mCallback = new ADCallback(ad, callbackContext);
            mAds.put(ad.mID, ad);
            // The page gets, for example, {"event":"created","id":1,"format":"banner"} and takes
            // the id from it for later calls.
            ad.mCallback.send(new JSONObject().put("event", "created"));
            return;
        }
        // For load, show and dispose, the first argument is the id that create reported.
        ADBase ad = mAds.get(args.getInt(0));
        if (ad == null) {
            callbackContext.error("no ad " + args.getInt(0));
            return;
        }
        switch (action) {
            case "load":
                ad.Load();
                // afterLoad runs as soon as Load returns, not when the network reports the load; a
                // banner is placed only if getBannerView already returns a view.
                ad.afterLoad();
                break;
            case "show":
                // A missing second argument gives "" as the UI name.
                ad.mUIName = args.optString(1, "");
                ad.Show();
                ad.afterShow();
                break;
            default:
                // Views leave the screen before the network's Dispose, and the id is dropped, so
                // later calls with it get an error.
                ad.detach();
                ad.Dispose();
                mAds.remove(ad.mID);
                break;
        }
        // This success only confirms that the action ran; the ad's outcome arrives as events on
        // the create callback.
        callbackContext.success(new JSONObject().put("id", ad.mID).put("action", action));
    }

    /**
     * Format names must match exactly, including case; any other name gives null, which create
     * reports as unsupported.
     */
    private ADBase create(String format) {
        switch (format) {
            case "splash":
                return createSplash();
            case "rewardedVideo":
                return createVideo();
            case "interstitial":
                return createInterstitial();
            case "nativeInterstitial":
                return createNativeInterstitial();
            case "banner":
                return createBanner();
            case "native":
                return createNative();
            default:
                return null;
        }
    }

    @Override
    public void onReset() {
        // Cordova calls onReset when the page reloads or navigates, so every ad of the old page is
        // detached and disposed as on dispose; the loop works on a copy and the map is cleared
        // afterwards.
        for (ADBase ad : new ArrayList<>(mAds.values())) {
            ad.detach();
            ad.Dispose();
        }
        mAds.clear();
    }

    /** Sends an ad's events to the callback of the create call that made it. */
    public static class ADCallback {
        private final ADBase mAd;
        private final CallbackContext mContext;

        ADCallback(ADBase ad, CallbackContext context) {
            mAd = ad;
            mContext = context;
        }

        void send(JSONObject event) {
            try {
                // Every event carries the ad's id and format, so a handler can tell which ad sent
                // it.
                event.put("id", mAd.mID).put("format", mAd.mFormat);
            } catch (JSONException ignored) {
            }
            PluginResult result = new PluginResult(PluginResult.Status.OK, event);
            // Keeping the callback lets one create call receive any number of events.
            result.setKeepCallback(true);
            mContext.sendPluginResult(result);
        }

        private void event(String name, Integer code, String msg) {
            JSONObject event = new JSONObject();
            try {
                event.put("event", name);
                // Failure events add code and msg; the others carry only the event name.
                if (code != null) {
                    event.put("code", code).put("msg", msg);
                }
            } catch (JSONException ignored) {
            }
            send(event);
        }

        public void onLoadSuccess() {
            event("loadSuccess", null, null);
        }

        public void onLoadFailed(int code, String msg) {
            event("loadFailed", code, msg);
        }

        public void onShow() {
            event("show", null, null);
        }

        public void onShowFailed(int code, String msg) {
            event("showFailed", code, msg);
        }

        public void onClick() {
            event("click", null, null);
        }

        public void onClose() {
            event("close", null, null);
        }

        /**
         * The page also learns whether the reward was earned, for example
         * {"event":"close","rewarded":true}.
         */
        public void onClose(boolean rewarded) {
            JSONObject event = new JSONObject();
            try {
                event.put("event", "close").put("rewarded", rewarded);
            } catch (JSONException ignored) {
            }
            send(event);
        }
    }

    /** What every ad format has: its placement, its events callback and the actions. */
    public abstract static class ADBase {
        protected int mID;
        protected String mFormat;
        protected String mPlacementID;
        protected String mUIName = "";
        protected ADCallback mCallback;
        protected ADPluginBase mPlugin;
        private int mInstanceType = 1;

        protected void setInstanceType(int type) {
            mInstanceType = type;
        }

        public int getInstanceType() {
            return mInstanceType;
        }

        /**
         * Empty by default, so a format that loads while showing need not override it.
         */
        protected void Load() {
        }

        protected abstract void Show();

        protected abstract void Dispose();

        /**
         * afterLoad, afterShow and detach are hooks the plug-in calls after Load, after Show and
         * before Dispose; here they do nothing.
         */
        void afterLoad() {
        }

        void afterShow() {
        }

        /** Takes the ad's views off the screen. */
        void detach() {
        }

        /**
         * Does nothing for a null view or one whose parent is not a ViewGroup, so calling it again
         * after removal has no effect.
         */
        static void removeFromParent(View view) {
            if (view != null && view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }

        /**
         * Each call adds a new full-screen FrameLayout on top of the activity's content.
         */
        static FrameLayout addOverlay(Activity activity) {
            FrameLayout layout = new FrameLayout(activity);
            activity.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return layout;
        }
    }

    /** Splash: shown into a full-screen container over the page; loading is part of showing. */
    public abstract static class SplashADBase extends ADBase {
        private FrameLayout mContainer;

        protected abstract void Show(ViewGroup container);

        @Override
        protected void Show() {
            // The container is made once and reused on later shows until detach drops it.
            if (mContainer == null) {
                mContainer = addOverlay(cordova.getActivity());
            }
            Show(mContainer);
        }

        @Override
        void detach() {
            // Removing the container also takes the splash view inside it off the screen.
            removeFromParent(mContainer);
            mContainer = null;
        }
    }

    public abstract static class RewardedVideoADBase extends ADBase {
    }

    public abstract static class InterstitialADBase extends ADBase {
    }

    public abstract static class NativeADBase extends ADBase {
    }

    /** Native ad shown as an interstitial: rendered into a container over the page. */
    public abstract static class NativeInterstitialADBase extends ADBase {
        private FrameLayout mContainer;
        private TextView mDebugText;

        protected ViewGroup GetNativeViewContainer() {
            if (mContainer == null) {
                mContainer = addOverlay(cordova.getActivity());
            }
            return mContainer;
        }

        /** The container may take the whole screen. */
        protected Size getNativeViewContainerMaxSize() {
            // Example: a display 1080 pixels wide and 2340 high gives a Size of 1080x2340.
            DisplayMetrics metrics = cordova.getContext().getResources().getDisplayMetrics();
            return new Size(metrics.widthPixels, metrics.heightPixels);
        }

        /** Shows which network filled the ad, over the ad; "" hides it. */
        protected void setDebugText(String text) {
            if (mDebugText == null) {
                // Empty text before any text view exists creates nothing.
                if (text.isEmpty()) {
                    return;
                }
                // Created on first use; adding it also creates the container if there is none yet.
                mDebugText = new TextView(cordova.getContext());
                GetNativeViewContainer().addView(mDebugText);
            }
            mDebugText.setText(text);
            mDebugText.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
        }

        @Override
        void detach() {
            removeFromParent(mContainer);
            mContainer = null;
            // The text view left with the container, so the reference is dropped and the view is
            // rebuilt on next use.
            mDebugText = null;
        }
    }

    /** Banner: its view is put at the top or bottom of the screen once loaded. */
    public abstract static class BannerADBase extends ADBase {
        private LinearLayout mContainer;

        /**
         * When this returns null, as before the banner has loaded, afterLoad places nothing.
         */
        protected abstract View getBannerView();

        /** False when the network reports no show event of its own: show then reports it. */
        protected boolean hasOnShowEvent() {
            return true;
        }

        /** Puts the loaded banner's view into the banner container. */
        @Override
        void afterLoad() {
            View view = getBannerView();
            if (view == null) {
                return;
            }
            // One full-screen vertical container per banner: a banner type of 1 puts the banner at
            // the top, and any other value at the bottom.
            if (mContainer == null) {
                mContainer = new LinearLayout(cordova.getActivity());
                mContainer.setOrientation(LinearLayout.VERTICAL);
                mContainer.setGravity(mPlugin.getBannerADType() == 1 ? Gravity.TOP : Gravity.BOTTOM);
                cordova.getActivity().addContentView(mContainer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
            // The view is detached from any earlier parent first, because addView throws for a
            // view that already has one.
            removeFromParent(view);
            mContainer.addView(view);
        }

        @Override
        void afterShow() {
            // Networks without their own show event get onShow as soon as Show returns.
            if (!hasOnShowEvent()) {
                mCallback.onShow();
            }
        }

        @Override
        void detach() {
            // Removing the container removes the banner view with it, and the next load builds a
            // new container.
            removeFromParent(mContainer);
            mContainer = null;
        }
    }
}
