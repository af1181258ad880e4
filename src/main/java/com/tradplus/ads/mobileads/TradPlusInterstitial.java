/*
 * Wraps one waterfall entry's adapter and tracks its lifecycle in mCurrentInterstitialState. load
 * moves IDLE to LOADING, the adapter's loaded callback moves it to READY and its shown callback to
 * SHOWING, while dismissal or any failure returns it to IDLE. The waterfall entry must be set
 * before load, and so must the listener if the outcome is to be heard. Each adapter callback first
 * updates the state and then forwards to the InterstitialAdListener when one is set, so the
 * listener already sees the new state.
 */
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.tradplus.ads.network.response.ConfigResponse;

import java.util.HashMap;

/**
 * One ad of an ad unit: it loads the adapter its waterfall entry names and turns the adapter's
 * callbacks into state changes and calls of its InterstitialAdListener.
 */
public class TradPlusInterstitial implements CustomEventInterstitial.CustomEventInterstitialListener {

    private static final String TAG = "TradPlusInterstitial";

    // An ad still showing after this long is taken as stuck.
    private static final long SHOW_TIME_OUT = 5 * 60 * 1000L;

    public enum InterstitialState {
        IDLE, LOADING, READY, SHOWING
    }

    /**
     * Public, so other code can read or set it directly; within this class only load and the
     * adapter callbacks change it.
     */
    public InterstitialState mCurrentInterstitialState = InterstitialState.IDLE;

    private final Context mContext;
    private final String mAdUnitId;
    private final TradPlusInterstitialView mInterstitialView = new TradPlusInterstitialView();
    private CustomEventInterstitial mCustomEventInterstitial;
    private InterstitialAdListener mInterstitialAdListener;
    private ConfigResponse.WaterfallBean mWaterfallBean;
    /**
     * Set by the caller when the ad came from a bidding round; when present, its price replaces
     * the entry's eCPM in getEcpm.
     */
    private WaterfallEntry mBiddingWaterfall;
    private String mAdSourceEcpm;
    /**
     * The key that findAdConfig matches against adsource_placement_id.
     */
    private String mAdSourcePId;
    private String mPlacementId;
    private String mChannelName;
    private String mRequestId;
    private String mAdSceneId;
    private int mAdPosition;
    /**
     * elapsedRealtime at the last shown callback; 0 until then.
     */
    private long mShowTime;

    public TradPlusInterstitial(Context context, String adUnitId) {
        mContext = context;
        mAdUnitId = adUnitId;
    }

    /**
     * Creates the adapter named by the waterfall entry and loads it with the entry's config.
     */
    public void load() {
        // The state moves to LOADING before the adapter exists, so a creation failure below still
        // passes through onInterstitialFailed and lands back in IDLE.
        mCurrentInterstitialState = InterstitialState.LOADING;
        try {
            // A missing class, a class that is not a CustomEventInterstitial, a failing
            // constructor or an unset waterfall entry all throw here and end as ADAPTER_NOT_FOUND.
            mCustomEventInterstitial = (CustomEventInterstitial) Class.forName(mWaterfallBean.getClassName()).getConstructor().newInstance();
        } catch (Exception e) {
            Log.d(TAG, "load: no adapter " + e);
            onInterstitialFailed(TradPlusErrorCode.ADAPTER_NOT_FOUND);
            return;
        }
        // Local extras start empty; the server extras are the entry's ConfigBean itself, and this
        // object receives the adapter's callbacks.
        mCustomEventInterstitial.loadInterstitial(mContext, this, new HashMap<String, Object>(), mWaterfallBean.getConfig());
    }

    public void show() {
        // Without an adapter, as after a failed creation, the show fails at once with SHOW_FAILED
        // and the state drops to IDLE.
        if (mCustomEventInterstitial == null) {
            onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            return;
        }
        // The state does not change here; it becomes SHOWING only when the adapter calls
        // onInterstitialShown.
        mCustomEventInterstitial.showInterstitial();
    }

    public boolean isReady() {
        // All three must hold: the READY state, an adapter, and the adapter's own answer, which
        // can differ from the state.
        return isReadyState() && mCustomEventInterstitial != null && mCustomEventInterstitial.isReadyInterstitial();
    }

    public boolean isReadyState() {
        return mCurrentInterstitialState == InterstitialState.READY;
    }

    /**
     * The ready state, whatever the adapter says now.
     */
    public boolean justReady() {
        return isReadyState();
    }

    public boolean isLoadingState() {
        return mCurrentInterstitialState == InterstitialState.LOADING;
    }

    public boolean isShowing() {
        return mCurrentInterstitialState == InterstitialState.SHOWING;
    }

    public boolean isShowTimeOut() {
        // With the shown callback at elapsedRealtime 1,000,000, this turns true once the clock
        // passes 1,300,000, that is 300,000 ms later; in any state other than SHOWING it stays
        // false.
        return isShowing() && SystemClock.elapsedRealtime() - mShowTime > SHOW_TIME_OUT;
    }

    /**
     * The winning bid's price where the ad was bid for, else its entry's eCPM.
     */
    public String getEcpm() {
        // A bid price becomes a string through String.valueOf; without a bid, the eCPM string is
        // returned as it was set, or null if it never was.
        return mBiddingWaterfall != null ? String.valueOf(mBiddingWaterfall.getCPM()) : mAdSourceEcpm;
    }

    public String getAdSourceEcpm() {
        return mAdSourceEcpm;
    }

    public void setAdSourceEcpm(String adSourceEcpm) {
        mAdSourceEcpm = adSourceEcpm;
    }

    public String getAdSourcePId() {
        return mAdSourcePId;
    }

    public void setAdSourcePId(String adSourcePId) {
        mAdSourcePId = adSourcePId;
    }

    public void setPlacementId(String placementId) {
        mPlacementId = placementId;
    }

    public String getChannelName() {
        return mChannelName;
    }

    public void setChannelName(String channelName) {
        mChannelName = channelName;
    }

    public WaterfallEntry getBiddingWaterfall() {
        return mBiddingWaterfall;
    }

    public void setBiddingWaterfall(WaterfallEntry biddingWaterfall) {
        mBiddingWaterfall = biddingWaterfall;
    }

    public void setWaterfallBean(ConfigResponse.WaterfallBean waterfallBean) {
        mWaterfallBean = waterfallBean;
    }

    public void setRequestId(String requestId) {
        mRequestId = requestId;
    }

    public void setAdSceneId(String adSceneId) {
        mAdSceneId = adSceneId;
    }

    public void setAdPosition(int adPosition) {
        mAdPosition = adPosition;
    }

    public Context getContext() {
        return mContext;
    }

    public String getAdUnitId() {
        return mAdUnitId;
    }

    public TradPlusInterstitialView getInterstitialView() {
        return mInterstitialView;
    }

    public void setInterstitialAdListener(InterstitialAdListener interstitialAdListener) {
        mInterstitialAdListener = interstitialAdListener;
    }

    @Override
    public void onInterstitialLoaded() {
        // READY is set before the listener hears of the load, so a listener that checks isReady
        // sees it; both listener methods fire on every load.
        mCurrentInterstitialState = InterstitialState.READY;
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialLoaded(this);
            mInterstitialAdListener.onInterstitialLoad(this);
        }
    }

    @Override
    public void onInterstitialFailed(TradPlusErrorCode errorCode) {
        Log.d(TAG, "onInterstitialFailed: " + mChannelName + " " + errorCode);
        // Any failure, at load or at show, resets the state to IDLE, so isReady and isLoadingState
        // both turn false.
        mCurrentInterstitialState = InterstitialState.IDLE;
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialFailed(this, errorCode);
        }
    }

    @Override
    public void onInterstitialShown() {
        mCurrentInterstitialState = InterstitialState.SHOWING;
        // The stamp that isShowTimeOut measures from.
        mShowTime = SystemClock.elapsedRealtime();
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialShown(this);
        }
    }

    @Override
    public void onInterstitialClicked() {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialClicked(this);
        }
    }

    @Override
    public void onLeaveApplication() {
        // Only logged; the listener has no matching method.
        Log.d(TAG, "onLeaveApplication: " + mChannelName);
    }

    @Override
    public void onInterstitialDismissed() {
        // Back to IDLE after a dismissal, so a shown ad never reports ready again without a new
        // load.
        mCurrentInterstitialState = InterstitialState.IDLE;
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialDismissed(this);
        }
    }

    @Override
    public void onInterstitialRewarded(String currencyName, int amount) {
        if (mInterstitialAdListener != null) {
            mInterstitialAdListener.onInterstitialRewarded(this, currencyName, amount);
        }
    }

    /**
     * An inner class, so each ad owns its own view and controller, created together with the ad.
     */
    public class TradPlusInterstitialView {
        private final AdViewController mAdViewController = new AdViewController();

        public AdViewController getAdViewController() {
            return mAdViewController;
        }
    }

    public class AdViewController {
        /**
         * Set from outside; this class never fills it.
         */
        private ConfigResponse mConfigResponse;

        public ConfigResponse getConfigResponse() {
            return mConfigResponse;
        }

        public void setConfigResponse(ConfigResponse configResponse) {
            mConfigResponse = configResponse;
        }

        /**
         * The entry of the config that this ad was built from, matched by ad-source placement id.
         */
        public ConfigResponse.WaterfallBean findAdConfig(ConfigResponse configResponse) {
            // The first entry whose adsource_placement_id equals this ad's mAdSourcePId wins; an
            // unset id matches nothing and gives null.
            for (ConfigResponse.WaterfallBean waterfallBean : configResponse.getWaterfall()) {
                if (waterfallBean.getAdsource_placement_id().equals(mAdSourcePId)) {
                    return waterfallBean;
                }
            }
            return null;
        }
    }

    public interface InterstitialAdListener {
        void onInterstitialLoaded(TradPlusInterstitial interstitialAd);

        void onInterstitialFailed(TradPlusInterstitial interstitialAd, TradPlusErrorCode errorCode);

        void onInterstitialShown(TradPlusInterstitial interstitialAd);

        void onInterstitialClicked(TradPlusInterstitial interstitialAd);

        void onInterstitialDismissed(TradPlusInterstitial interstitialAd);

        void onInterstitialRewarded(TradPlusInterstitial interstitialAd, String currencyName, int amount);

        void onInterstitialLoad(TradPlusInterstitial interstitialAd);
    }
}
