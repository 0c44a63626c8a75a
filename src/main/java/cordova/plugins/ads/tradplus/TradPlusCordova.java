/*
 * Connects the TradPlus ad SDK to the Cordova ad plugin base. Initialization runs only when the
 * base allows it. It sets a channel segment, an optional WeChat app id and an optional GroMore
 * adapter before starting the SDK. When the SDK reports that it is ready, the Sigmob controller is
 * set up once and init success is reported. The factory methods return wrappers for splash,
 * rewarded video, interstitial, native-as-interstitial and banner ads. Each wrapper turns TradPlus
 * listener events into mCallback events, maps error codes through a small table, and sends
 * impressions and clicks to the shared NotifyImpression and NotifyClick helpers.
 */
package cordova.plugins.ads.tradplus;

import android.content.Context;
import android.os.Handler;
import android.util.ArrayMap;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Size;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.nowheregames.sdanalytics.ACRAApplication;
import com.nowheregames.sdanalytics.CordovaAnalytics;
import com.tradplus.ads.base.GlobalTradPlus;
import com.tradplus.ads.base.bean.TPAdError;
import com.tradplus.ads.base.bean.TPAdInfo;
import com.tradplus.ads.base.bean.TPBaseAd;
import com.tradplus.ads.base.util.SegmentUtils;
import com.tradplus.ads.open.LoadAdEveryLayerListener;
import com.tradplus.ads.open.TradPlusSdk;
import com.tradplus.ads.open.banner.BannerAdListener;
import com.tradplus.ads.open.banner.TPBanner;
import com.tradplus.ads.open.interstitial.InterstitialAdListener;
import com.tradplus.ads.open.interstitial.TPInterstitial;
import com.tradplus.ads.open.nativead.NativeAdListener;
import com.tradplus.ads.open.nativead.TPNative;
import com.tradplus.ads.open.reward.RewardAdListener;
import com.tradplus.ads.open.reward.TPReward;
import com.tradplus.ads.open.splash.SplashAdListener;
import com.tradplus.ads.open.splash.TPSplash;

import cordova.plugins.ads.ADPluginBase;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class TradPlusCordova extends ADPluginBase {
    /**
     * Returned as the plugin name and passed as the network argument of every CordovaAnalytics
     * impression report below.
     */
    public static final String ADNetworkName = "tradplus";
    private static final String TAG                        = "TradPlusCordova";
    /**
     * Checked before the error table. The splash listener only logs this code and the rewarded
     * listener treats it as a load success. The other wrappers send it through convertErrorCode,
     * where it is not a key and so becomes -3.
     */
    private static final int    TRAD_ERROR_CODE_NO_NEED_TO_LOAD_AGAIN = 8;

    /**
     * Keys are strings because they are looked up with TPAdInfo.adNetworkId. The map is wrapped
     * unmodifiable after filling, and convertADNID turns ids missing from it into UNKNOWN.
     */
    private static final Map<String, ADN_ID> ADN_ID_MAP;
    static {
        Map<String, ADN_ID> tmp = new ArrayMap<>();
        tmp.put("1", ADN_ID.META );
        tmp.put("2", ADN_ID.ADMOB );
        tmp.put("16", ADN_ID.TENCENT );
        tmp.put("17", ADN_ID.CSJ );
        tmp.put("18", ADN_ID.MINTEGRAL );
        tmp.put("19", ADN_ID.PANGLE );
        tmp.put("20", ADN_ID.KUAISHOU );
        tmp.put("21", ADN_ID.SIGMOB );
        tmp.put("27", ADN_ID.CROSS_PROMOTION );
        tmp.put("40", ADN_ID.ADX );
        tmp.put("43", ADN_ID.BAIDU );
        tmp.put("44", ADN_ID.KLEVIN );
        tmp.put("63", ADN_ID.TAPTAP );
        ADN_ID_MAP = Collections.unmodifiableMap(tmp);
    }

    /**
     * Only two TradPlus codes have their own entry. convertErrorCode sends every other code to -3.
     */
    private static final Map<Integer, Integer> ERROR_CODE_MAP;
    static {
        Map<Integer, Integer> tmp = new ArrayMap<>();
        tmp.put(1, 0);
        tmp.put(4, -2);
        ERROR_CODE_MAP = Collections.unmodifiableMap(tmp);
    }

    /**
     * Set on the first call of customSigmobBeforeLoad, so SigmobUserDataCustomController.init runs
     * at most once per plugin instance even if the init listener fires more than once.
     */
    private Boolean mSigmobUserDataCustomControllerInitialized = false;

    @Override
    protected String getPluginName() {
        return ADNetworkName;
    }

    @Override
    public void onReset() {
        super.onReset();
    }

    @Override
    protected void adsPluginInitialize() {
        // When the base refuses exclusive initialization, nothing below runs: no segment, no
        // listener and no initSdk call.
        if( !canInitializeExclusively() )
            return;

        // Read here but used only by the final initSdk call, after all the configuration steps.
        String appId = getPluginPreference("tradplus_app_id");

        // The channel name from the analytics application is registered as a TradPlus custom
        // segment value, and this happens before initSdk is called.
        HashMap<String,String> customMap = new HashMap<>();
        customMap.put("channel", ACRAApplication.getChannelName(cordova.getContext()) );
        SegmentUtils.initCustomMap(customMap);
        TradPlusSdk.setAuthUID(cordova.getContext(), true);
        // Registered before initSdk. On success it first configures the Sigmob controller (a no-op
        // after the first time) and then reports through OnInitSuccess.
        TradPlusSdk.setTradPlusInitListener(()->{
            customSigmobBeforeLoad();
            OnInitSuccess();
        });
        // The WeChat app id preference is optional. With no value, GlobalTradPlus is left as it
        // is.
        String wxAppId = webView.getPreferences().getString("wechatappid", null);
        if( wxAppId != null )
            GlobalTradPlus.getInstance().setWxAppId(wxAppId);
        // Runs before initSdk. Any failure, including the adapter class being absent, is caught
        // inside, so SDK init still goes ahead.
        customGromore();
        TradPlusSdk.initSdk(cordova.getContext(), appId);
    }

    /**
     * The mediated network comes from convertADNID and TRADPLUS is passed as the mediator. The
     * suffix names the ad type, and the CNY eCPM is converted to Double for the base.
     */
    protected static void NotifyImpression(TPAdInfo tpAdInfo, String suffix){
        ADPluginBase.NotifyImpression(convertADNID(tpAdInfo),
                tpAdInfo.adSourcePlacementId,
                ADN_ID.TRADPLUS,
                tpAdInfo.tpAdUnitId,
                suffix,
                Double.valueOf(tpAdInfo.ecpmcny));
    }

    /**
     * Same resolution as NotifyImpression: the network comes from the ad info, and the source
     * placement and TradPlus unit id are passed with TRADPLUS as the mediator.
     */
    protected static void NotifyClick(TPAdInfo tpAdInfo){
        ADPluginBase.NotifyClick(convertADNID(tpAdInfo),
                tpAdInfo.adSourcePlacementId,
                ADN_ID.TRADPLUS,
                tpAdInfo.tpAdUnitId);
    }

    /**
     * Called from the init listener. The flag is set before init, so repeated or re-entrant calls
     * return at once.
     */
    public void customSigmobBeforeLoad() {
        if( mSigmobUserDataCustomControllerInitialized )
            return;
        mSigmobUserDataCustomControllerInitialized = true;
        SigmobUserDataCustomController.init(this);
    }

    // Initializes the GroMore adapter by reflection when it is bundled
    private void customGromore() {
        Class<?> InitManager = null;
        try {
            // Class.forName throws when the adapter is not bundled, and the empty catch turns that
            // into a silent skip.
            InitManager = Class.forName("com.gm.mediation.adapters.InitManager");
            Method getInstance = InitManager.getDeclaredMethod("getInstance");
            // initSDKwithMixCSJ is invoked only when getInstance is static, because invoke(null)
            // needs a static method.
            boolean isStaticMethod = Modifier.isStatic(getInstance.getModifiers());
            if (isStaticMethod) {
                Object obj = getInstance.invoke(null);
                Method m = InitManager.getMethod("initSDKwithMixCSJ", Context.class, String.class);
                // The gm_app_id preference is passed along with the context to the adapter's
                // initSDKwithMixCSJ.
                String gmAppId = getPluginPreference("gm_app_id");
                m.invoke(obj, cordova.getContext(), gmAppId);
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected RewardedVideoADBase createVideo() {
        return new TradRewardedVideo();
    }

    @Override
    protected BannerADBase createBanner() {
        return new TradBanner();
    }

    @Override
    protected InterstitialADBase createInterstitial() {
        return new TradInterstitial();
    }

    @Override
    protected NativeInterstitialADBase createNativeInterstitial() {
        return new TradNativeInterstitial();
    }

    @Override
    protected int getBannerADType() {
        return 2;
    }

    @Override
    protected NativeADBase createNative() {
        return null;
    }

    @Override
    protected SplashADBase createSplash() {
        return new TradSplash();
    }

    /**
     * Example: adNetworkId "63" resolves to TAPTAP, while an id not in the table, such as "5",
     * resolves to UNKNOWN.
     */
    private static ADN_ID convertADNID(TPAdInfo adInfo){
        ADN_ID adnID = ADN_ID_MAP.get(adInfo.adNetworkId);
        return adnID == null ? ADN_ID.UNKNOWN : adnID;
    }

    /**
     * Example: error code 1 yields 0 and 4 yields -2, while 8 or any other unlisted code yields
     * -3.
     */
    private static int convertErrorCode(TPAdError error){
        Integer errorCode = ERROR_CODE_MAP.get(error.getErrorCode());
        return errorCode == null ? -3 : errorCode;
    }

    /**
     * Loading happens on demand inside Show, and the ad is displayed as soon as it loads. Dispose
     * detaches the listener and preloads the next splash.
     */
    private static class TradSplash extends SplashADBase{

        TPSplash mAD;
        @Override
        protected void Show(ViewGroup container) {
            // The TPSplash is created lazily and then reused, so the preload started in Dispose
            // fills the same instance that the next Show checks.
            if( mAD == null )
                mAD = new TPSplash(cordova.getActivity(), mPlacementID);
            // The listener is replaced on every Show so its callbacks use the container passed to
            // this call.
            mAD.setAdListener(new SplashAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                    // Show may have started a load instead of showing, so the ad is displayed from
                    // the load callback.
                    mAD.showAd(container);
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    // This code only produces a log line, so no load-failure callback reaches the
                    // plugin.
                    if( tpAdError.getErrorCode() == TRAD_ERROR_CODE_NO_NEED_TO_LOAD_AGAIN ){
                        Log.d(TAG, "onAdLoadFailed: no need to load again");
                    }else{
                        mCallback.onLoadFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                    }
                }

                @Override
                public void onAdShowFailed(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    mCallback.onShowFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    // The container is emptied before onClose so the closed splash view does not
                    // stay in it.
                    container.removeAllViews();
                    mCallback.onClose();
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    mCallback.onClick();
                    TradPlusCordova.NotifyClick(tpAdInfo);
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    super.onAdImpression(tpAdInfo);
                    // Only "exact" precision sends the accurate-eCPM report, which parses ecpm as
                    // CNY. Any other precision, including null, uses the plain report.
                    if("exact".equals(tpAdInfo.ecpmPrecision)){
                        CordovaAnalytics.ReportADImpressionWithAccurateEcpm(
                                cordova.getContext(),
                                CordovaAnalytics.ADType_Splash,
                                tpAdInfo.adSourceName,
                                tpAdInfo.adSourcePlacementId,
                                ADNetworkName,
                                mPlacementID,
                                tpAdInfo.isoCode,
                                "CNY",
                                Double.parseDouble(tpAdInfo.ecpm));
                    }else{
                        CordovaAnalytics.ReportADImpression(
                                cordova.getContext(),
                                CordovaAnalytics.ADType_Splash,
                                tpAdInfo.adSourceName,
                                tpAdInfo.adSourcePlacementId,
                                ADNetworkName,
                                mPlacementID,
                                tpAdInfo.isoCode);
                    }
                    TradPlusCordova.NotifyImpression(tpAdInfo, CordovaAnalytics.ADType_Splash);
                }
            });

            // An ad preloaded by Dispose is shown at once. Otherwise loadAd starts a load and
            // onAdLoaded performs the show.
            if( mAD.isReady() ){
                mAD.showAd(container);
            }else{
                mAD.loadAd(null);
            }
        }

        @Override
        protected void Dispose() {
            // Cleared before the preload so that its onAdLoaded cannot call showAd on the
            // container of the splash that was just dismissed.
            mAD.setAdListener(null);

            // Preload the next splash after a short delay
            Timer timer = new Timer();
            // A new Timer is created on each Dispose and runs loadAd on its own background thread
            // after 1000 ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mAD.loadAd(null);
                }
            },1000);
        }
    }

    // 激励
    private static class TradRewardedVideo extends RewardedVideoADBase implements RewardAdListener {
        /**
         * Set by onAdReward, passed to onClose when the ad closes, and reset in Dispose, so it
         * covers a single showing.
         */
        private boolean hasReward = false;
        private TPReward mReward = null;

        TradRewardedVideo() {
            this.setInstanceType(2);
        }

        @Override
        protected void Load() {
            // The TPReward and both listeners are attached only once. Later Load calls reuse the
            // same instance.
            if( mReward == null ) {
                mReward = new TPReward(cordova.getActivity(), mPlacementID);
                mReward.setAdListener(this);
                // The per-layer listener only logs source names and errors. It sends nothing to
                // mCallback.
                mReward.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                    @Override
                    public void onAdStartLoad(String s) {
                        Log.d(TAG, s);
                    }

                    @Override
                    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {
                        Log.d(TAG, tpAdInfo.adSourceName);
                    }

                    @Override
                    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                        Log.d(TAG, tpAdError.getErrorMsg());
                    }

                    @Override
                    public void oneLayerLoaded(TPAdInfo tpAdInfo) {
                        Log.d(TAG, tpAdInfo.adSourceName);
                    }

                    @Override
                    public void onBiddingStart(TPAdInfo tpAdInfo) {

                    }

                    @Override
                    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                    }

                    @Override
                    public void onAdIsLoading(String s) {

                    }

                    @Override
                    public void onAdAllLoaded(boolean b) {

                    }
                });
            }

            // When an ad is already cached, success is reported at once without a new request.
            if( mReward.isReady() ){
                mCallback.onLoadSuccess();
            }else{
                mReward.loadAd();
            }
        }

        @Override
        protected void Show() {
            if( mReward.isReady() ){
                // mUIName is passed through as the second argument of showAd.
                mReward.showAd(cordova.getActivity(), mUIName);
            }else{
                // With nothing ready, the show fails at once with -5 instead of starting a load.
                mCallback.onShowFailed(-5, "not ready");
            }
        }

        @Override
        protected void Dispose() {
            hasReward = false;
        }

        @Override
        public void onAdLoaded(TPAdInfo tpAdInfo) {
            mCallback.onLoadSuccess();
        }

        @Override
        public void onAdClicked(TPAdInfo tpAdInfo) {
            mCallback.onClick();
            TradPlusCordova.NotifyClick(tpAdInfo);
        }

        @Override
        public void onAdImpression(TPAdInfo tpAdInfo) {
            // onShow is tied to the SDK impression, not to the showAd call.
            mCallback.onShow();
            if("exact".equals(tpAdInfo.ecpmPrecision)){
                CordovaAnalytics.ReportADImpressionWithAccurateEcpm(
                        cordova.getContext(),
                        CordovaAnalytics.ADType_RewardedVideo,
                        tpAdInfo.adSourceName,
                        tpAdInfo.adSourcePlacementId,
                        ADNetworkName,
                        mPlacementID,
                        tpAdInfo.isoCode,
                        "CNY",
                        Double.parseDouble(tpAdInfo.ecpm));
            }else{
                CordovaAnalytics.ReportADImpression(
                        cordova.getContext(),
                        CordovaAnalytics.ADType_RewardedVideo,
                        tpAdInfo.adSourceName,
                        tpAdInfo.adSourcePlacementId,
                        ADNetworkName,
                        mPlacementID,
                        tpAdInfo.isoCode);
            }
            TradPlusCordova.NotifyImpression(tpAdInfo, CordovaAnalytics.ADType_RewardedVideo);
        }

        @Override
        public void onAdFailed(TPAdError tpAdError) {
            // Unlike the splash listener, code 8 counts as a successful load here.
            if( tpAdError.getErrorCode() == TRAD_ERROR_CODE_NO_NEED_TO_LOAD_AGAIN ){
                mCallback.onLoadSuccess();
            }else{
                mCallback.onLoadFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
            }
        }

        @Override
        public void onAdVideoStart(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdVideoEnd(TPAdInfo tpAdInfo) {
        }

        @Override
        public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
            // A playback error is reported as a show failure, with its code mapped through the
            // error table.
            mCallback.onShowFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
        }

        @Override
        public void onAdClosed(TPAdInfo tpAdInfo) {
            // The reward flag reaches the plugin only when the ad closes. Dispose then clears it
            // for the next showing.
            mCallback.onClose(hasReward);
        }

        @Override
        public void onAdReward(TPAdInfo tpAdInfo) {
            hasReward = true;
        }
    }

    // 信息流广告
    private static class TradNativeInterstitial extends NativeInterstitialADBase {

        /**
         * Created once in the first Load. Show dereferences it without a null check, so Load must
         * run first.
         */
        TPNative tpNative = null;
        /**
         * Resolved by name on the first Show and cached. 0 also means the lookup found nothing, in
         * which case it repeats on the next Show.
         */
        int tradNativeADLayoutId = 0;

        @Override
        protected void Load() {
            // Runs on every Load, not once in a constructor like the other wrappers.
            this.setInstanceType(2);
            if( tpNative == null ){
                // The SDK object, its listeners and its ad size are set up only when it is first
                // created.
                tpNative = new TPNative(cordova.getContext(), mPlacementID);
                tpNative.setAdListener(new NativeAdListener() {
                    @Override
                    public void onAdLoaded(TPAdInfo tpAdInfo, TPBaseAd tpBaseAd) {
                        // The ready state is logged now and again 1 ms later through a Handler on
                        // the calling thread's looper. The check is only diagnostic: success is
                        // reported whatever it shows.
                        boolean ready = tpNative.isReady();
                        String state = ready ? "Ready" : "NOT ready!!!!";
                        Log.d(TAG, "native ad load:" +
                                "[" + tpAdInfo.adSourceName + "]" + tpAdInfo.adSourcePlacementId + " | " + state);
                        if( ready ) {
                            Handler handler = new Handler();
                            handler.postDelayed(() -> {
                                String state2 = tpNative.isReady() ? "Ready" : "NOT ready!!!!";
                                Log.d(TAG, "native ad load(after 1ms):" +
                                        "[" + tpAdInfo.adSourceName + "]" + tpAdInfo.adSourcePlacementId + " | " + state2);
                            },1);
                        }
                        mCallback.onLoadSuccess();
                    }

                    @Override
                    public void onAdClicked(TPAdInfo tpAdInfo) {
                        mCallback.onClick();
                        TradPlusCordova.NotifyClick(tpAdInfo);
                    }

                    @Override
                    public void onAdImpression(TPAdInfo tpAdInfo) {
                        Log.d(TAG, "native ad onAdImpression:" +
                                "[" + tpAdInfo.adSourceName + "]" + tpAdInfo.adSourcePlacementId);
                        mCallback.onShow();
                        // The impression is reported as the interstitial type. No CordovaAnalytics
                        // report is made here, unlike the other wrappers.
                        TradPlusCordova.NotifyImpression(tpAdInfo, CordovaAnalytics.ADType_Interstitial);
                        // Debug text shows the TradPlus unit id, source name and source id.
                        // Dispose clears it.
                        String text = "[trad]" + tpAdInfo.tpAdUnitId + "\n[" + tpAdInfo.adSourceName + "]" + tpAdInfo.adSourceId;
                        setDebugText(text);
                    }

                    @Override
                    public void onAdLoadFailed(TPAdError tpAdError) {
                        // Load failures always report -3 instead of going through
                        // convertErrorCode.
                        mCallback.onLoadFailed(-3, tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                        mCallback.onShowFailed(-3, tpAdError.getErrorMsg());
                    }

                    @Override
                    public void onAdClosed(TPAdInfo tpAdInfo) {
                        mCallback.onClose();
                    }
                });
                tpNative.setAllAdLoadListener(new LoadAdEveryLayerListener() {
                    @Override
                    public void onAdStartLoad(String s) {

                    }

                    @Override
                    public void oneLayerLoadStart(TPAdInfo tpAdInfo) {

                    }

                    @Override
                    public void oneLayerLoadFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                        Log.e(TAG,  "[oneLayerLoadFailed]:" + tpAdError.getErrorMsg());
                    }

                    @Override
                    public void oneLayerLoaded(TPAdInfo tpAdInfo) {

                    }

                    @Override
                    public void onBiddingStart(TPAdInfo tpAdInfo) {

                    }

                    @Override
                    public void onBiddingEnd(TPAdInfo tpAdInfo, TPAdError tpAdError) {

                    }

                    @Override
                    public void onAdIsLoading(String s) {

                    }

                    @Override
                    public void onAdAllLoaded(boolean b) {

                    }
                });

                // The size is taken from the container's maximum only when TPNative is created.
                // Later size changes are not applied.
                Size maxSize = getNativeViewContainerMaxSize();
                tpNative.setAdSize(maxSize.getWidth(), maxSize.getHeight());
            }

            if( tpNative.isReady() ) {
                mCallback.onLoadSuccess();
            }else{
                tpNative.loadAd();
            }
        }

        @Override
        protected void Show() {
            // Show never triggers a load. It fails with -5 unless a previous Load has completed.
            if( !tpNative.isReady() ){
                mCallback.onShowFailed(-5, "ad is not ready when show");
                return;
            }

            ViewGroup viewGroup = GetNativeViewContainer();

            if( tradNativeADLayoutId == 0 ) {
                String pkgName = cordova.getContext().getApplicationContext().getPackageName();
                // The layout is looked up by the name tp_native_ad_list_item in the app's own
                // package resources.
                tradNativeADLayoutId = cordova.getContext().getApplicationContext().getResources().getIdentifier("tp_native_ad_list_item", "layout", pkgName);
            }

            // The ad is rendered into the base's native container using the resolved layout.
            tpNative.showAd(viewGroup, tradNativeADLayoutId);
        }

        @Override
        protected void Dispose() {
            setDebugText("");
        }
    }

    // 插屏广告
    private static class TradInterstitial extends InterstitialADBase {
        TPInterstitial mAD;

        @Override
        protected void Load() {
            // Every Load builds a new TPInterstitial with its own listener and drops the previous
            // instance.
            mAD = new TPInterstitial(cordova.getActivity(), mPlacementID);
            mAD.setAdListener(new InterstitialAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    mCallback.onLoadSuccess();
                }

                @Override
                public void onAdFailed(TPAdError tpAdError) {
                    mCallback.onLoadFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    // onShow fires on impression. The accurate-eCPM or plain report is then chosen
                    // by precision, as in the other wrappers.
                    mCallback.onShow();
                    if("exact".equals(tpAdInfo.ecpmPrecision)){
                        CordovaAnalytics.ReportADImpressionWithAccurateEcpm(
                                cordova.getContext(),
                                CordovaAnalytics.ADType_Interstitial,
                                tpAdInfo.adSourceName,
                                tpAdInfo.adSourcePlacementId,
                                ADNetworkName,
                                mPlacementID,
                                tpAdInfo.isoCode,
                                "CNY",
                                Double.parseDouble(tpAdInfo.ecpm));
                    }else{
                        CordovaAnalytics.ReportADImpression(
                                cordova.getContext(),
                                CordovaAnalytics.ADType_Interstitial,
                                tpAdInfo.adSourceName,
                                tpAdInfo.adSourcePlacementId,
                                ADNetworkName,
                                mPlacementID,
                                tpAdInfo.isoCode);
                    }
                    TradPlusCordova.NotifyImpression(tpAdInfo, CordovaAnalytics.ADType_Interstitial);
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    mCallback.onClick();
                    TradPlusCordova.NotifyClick(tpAdInfo);
                }

                @Override
                public void onAdVideoStart(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdVideoEnd(TPAdInfo tpAdInfo) {

                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    mCallback.onClose();
                }

                @Override
                public void onAdVideoError(TPAdInfo tpAdInfo, TPAdError tpAdError) {
                    mCallback.onShowFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }
            });
            mAD.loadAd();
        }

        @Override
        protected void Show() {
            if( mAD.isReady() ){
                // An empty string is passed as the second argument of showAd.
                mAD.showAd(cordova.getActivity(), "");
            }else{
                // The ad is not reloaded here. The show fails with -5 and the caller must call
                // Load again.
                mCallback.onShowFailed(-5, "needs reload");
            }
        }

        @Override
        protected void Dispose() {
        }
    }

    // 横幅广告
    private static class TradBanner extends BannerADBase{
        private TPBanner mBanner;
        /**
         * Reset in each Load so that only the first onAdLoaded of that banner starts the readiness
         * polling and reports success.
         */
        private boolean mOnLoadedCalled = false;

        TradBanner(){
            setInstanceType(2);
        }

        @Override
        protected void Load() {
            mOnLoadedCalled = false;
            // Every Load creates a new TPBanner. The local copy lets the callbacks ignore a banner
            // that has since been replaced or disposed.
            mBanner = new TPBanner(cordova.getActivity());
            TPBanner banner = mBanner;
            DisplayMetrics metrics = cordova.getContext().getResources().getDisplayMetrics();
            // Example: a 1080x2340 screen gives a 972x234 banner with a left margin of (1080 -
            // 972) / 2 = 54.
            int viewWidth = (int) (metrics.widthPixels * 0.9);
            int viewHeight = (int) (metrics.heightPixels * 0.1); //横幅占屏幕高度10%
            LinearLayout.LayoutParams bannerparams = new LinearLayout.LayoutParams(viewWidth, viewHeight);
            bannerparams.gravity = Gravity.BOTTOM;
            bannerparams.leftMargin = (metrics.widthPixels - viewWidth) / 2;
            mBanner.setLayoutParams(bannerparams);
            mBanner.setAdListener(new BannerAdListener() {
                @Override
                public void onAdLoaded(TPAdInfo tpAdInfo) {
                    super.onAdLoaded(tpAdInfo);
                    // Load events from an older banner are dropped, as are repeat events such as
                    // refreshes.
                    if( mBanner == banner && !mOnLoadedCalled ){
                        mOnLoadedCalled = true;
                        // The first check is delayed by 100 ms, and further checks repeat every
                        // 100 ms until the banner is ready.
                        new Handler().postDelayed(this::waitForReadyAfterLoaded, 100);
                    }
                }

                // Polling has no retry limit. It stops only when the banner is ready, or when
                // mBanner no longer refers to this banner because Load was called again or Dispose
                // set it to null.
                private void waitForReadyAfterLoaded(){
                    if( mBanner != banner )
                        return;
                    if( mBanner.isReady() ){
                        // Success is reported first and then the banner is shown, since auto-show
                        // was turned off before loading.
                        mCallback.onLoadSuccess();
                        mBanner.showAd();
                    }else{
                        new Handler().postDelayed(this::waitForReadyAfterLoaded, 100);
                    }
                }

                @Override
                public void onAdClicked(TPAdInfo tpAdInfo) {
                    super.onAdClicked(tpAdInfo);
                    mCallback.onClick();
                    TradPlusCordova.NotifyClick(tpAdInfo);
                }

                @Override
                public void onAdImpression(TPAdInfo tpAdInfo) {
                    super.onAdImpression(tpAdInfo);
                    // Only the shared impression notification is sent, with no onShow callback,
                    // which matches hasOnShowEvent returning false.
                    TradPlusCordova.NotifyImpression(tpAdInfo, CordovaAnalytics.ADType_Banner);
                }

                @Override
                public void onAdShowFailed(TPAdError tpAdError, TPAdInfo tpAdInfo) {
                    super.onAdShowFailed(tpAdError, tpAdInfo);
                    mCallback.onShowFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdLoadFailed(TPAdError tpAdError) {
                    super.onAdLoadFailed(tpAdError);
                    mCallback.onLoadFailed(convertErrorCode(tpAdError), tpAdError.getErrorMsg());
                }

                @Override
                public void onAdClosed(TPAdInfo tpAdInfo) {
                    super.onAdClosed(tpAdInfo);
                    mCallback.onClose();
                }

                @Override
                public void onBannerRefreshed() {
                    super.onBannerRefreshed();
                }
            });
            // Automatic display is turned off so the banner appears only through
            // waitForReadyAfterLoaded or Show.
            mBanner.closeAutoShow();
            // The placement id is given to loadAd here, not to the constructor as in the other
            // wrappers.
            mBanner.loadAd(mPlacementID);
        }

        @Override
        protected void Show() {
            mBanner.showAd();
        }

        @Override
        protected View getBannerView() {
            return mBanner;
        }

        @Override
        protected void Dispose() {
            // Destroying the banner and setting mBanner to null also makes any pending readiness
            // poll stop at its identity check.
            if( mBanner != null ){
                mBanner.onDestroy();
                mBanner = null;
            }
        }

        @Override
        protected boolean hasOnShowEvent() {
            return false;
        }
    }
}
