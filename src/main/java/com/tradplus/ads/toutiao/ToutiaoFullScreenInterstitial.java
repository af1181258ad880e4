/*
 * Adapts a full-screen video ad from the ad SDK to the interstitial callbacks of
 * CustomEventInterstitial. loadInterstitial reads the app id, placement id and template flag from
 * serverExtras, registers the caller's listener with the callback router under the placement id,
 * initialises the SDK, builds an ad slot and starts the load. From then on, every callback goes to
 * the listener the router returns for that placement id. When the load succeeds, the load listener
 * stores the ad and attaches the interaction listener, which turns show, bar click and close into
 * shown, clicked and dismissed. showInterstitial needs that stored ad and reports SHOW_FAILED
 * without it.
 */
package com.tradplus.ads.toutiao;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.BaseTimeOutAdapter;
import com.tradplus.ads.mobileads.util.TPContextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class ToutiaoFullScreenInterstitial extends CustomEventInterstitial {

    private static final String TAG = "ToutiaoFullScreenIT";
    /**
     * The context is held weakly so the adapter does not keep it alive, and showInterstitial reads
     * it back through this reference.
     */
    private WeakReference<Context> weakReference;

    /**
     * Set only in onFullScreenVideoAdLoad, so it stays null until a load succeeds.
     */
    private TTFullScreenVideoAd _fullScreenVideoAd;

    /**
     * Holds the listener fetched back from the router, not the parameter passed to
     * loadInterstitial, so events reach whatever the router holds for the placement id.
     */
    private CustomEventInterstitialListener mCEInterstitialListener;

    private String _appId;
    private String _placementId;
    /**
     * Keeps its value across loads and is 0 until a non-empty "is_template_rendering" extra is
     * parsed.
     */
    private int mIsTemplateRending;


    @Override
    protected void loadInterstitial(Context context, final CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        weakReference = new WeakReference<>(context);

        // With null or empty extras the ids and the flag keep their earlier values, which are null
        // and 0 on a first load.
        if (serverExtras != null && serverExtras.size() > 0) {
            _appId = serverExtras.get("appId");
            _placementId = serverExtras.get("placementId");
            String isTemplateRending = serverExtras.get("is_template_rendering");
            if (!TextUtils.isEmpty(isTemplateRending)) {
                // A non-numeric value makes parseInt throw NumberFormatException out of
                // loadInterstitial before any listener is registered.
                mIsTemplateRending = Integer.parseInt(isTemplateRending);
            }
        }

        // The listener must be added before the getListener call below, otherwise the field would
        // receive the router's old entry or none.
        ToutiaoInterstitialCallbackRouter
                .getInstance().addListener(_placementId, customEventInterstitialListener);
        mCEInterstitialListener = ToutiaoInterstitialCallbackRouter.getInstance().getListener(_placementId);

        //pangolin sdk init
        TDADManagerHolder.init(context, _appId);

        //get  TTAdNative
        TTAdNative mTTAdNative = TDADManagerHolder.get().createAdNative(context);

        // A landscape configuration (Configuration.ORIENTATION_LANDSCAPE, 2) asks for slot
        // orientation 2; every other value asks for 1.
        int orientation = context.getResources().getConfiguration().orientation;

        //create ad slot (orientation 2: horizontal, 1: vertical)
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(_placementId)
                .setSupportDeepLink(true)
                .setImageAcceptedSize(1080, 1920)
                .setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1)
                .build();

        // Flag 1 and flag 0 both rebuild the slot with an express view size of 500x500. Any other
        // value, for example 2, keeps the first slot, which has no express size.
        if (mIsTemplateRending == 1) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(_placementId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1)
                    //必须要设置，即相关模板类型的size
                    .setExpressViewAcceptedSize(500, 500)
                    .build();

        }
        Log.i(TAG, "loadInterstitial: " + mIsTemplateRending);
        if (mIsTemplateRending == 0) {
            adSlot = new AdSlot.Builder()
                    .setCodeId(_placementId)
                    .setSupportDeepLink(true)
                    .setImageAcceptedSize(1080, 1920)
                    .setOrientation(orientation == Configuration.ORIENTATION_LANDSCAPE ? 2 : 1)
                    //必须要设置，即相关模板类型的size
                    .setExpressViewAcceptedSize(500, 500)
                    .build();
        }

        // If createAdNative returns null, no load starts and no callback of any kind reaches the
        // listener.
        if (mTTAdNative != null) {
            mTTAdNative.loadFullScreenVideoAd(adSlot, fullScreenVideoAdListener);
        }
    }

    @Override
    protected void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        Context context = weakReference.get();
        // The non-null result of compareContext is cast to Activity for the SDK; a null result
        // ends in SHOW_FAILED without touching the ad.
        Context activity = TPContextUtils.getInstance(context).compareContext(context);
        if (activity == null) {
            mCEInterstitialListener.onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
        } else {
            if (null != _fullScreenVideoAd) {
                _fullScreenVideoAd.showFullScreenVideoAd((Activity) activity);
            } else {
                mCEInterstitialListener.onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            }
        }
    }

    @Override
    protected void onInvalidate() {

    }

    @Override
    protected boolean isReadyInterstitial() {
        // Readiness depends only on isAdsTimeOut for this platform, counted from
        // setFirstLoadedTime. It does not check whether _fullScreenVideoAd is set.
        return !isAdsTimeOut(BaseTimeOutAdapter.ThirdADPlatform.PANGOLIN);
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    /**
     * Load callbacks: an error maps the SDK code and message to a TradPlus error code, and a
     * successful load reports loaded. The cached callback is only logged.
     */
    TTAdNative.FullScreenVideoAdListener fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
        @Override
        public void onError(int code, String message) {
            Log.i(TAG, "onError: " + code + ":msg:" + message);
            if (mCEInterstitialListener != null) {
                mCEInterstitialListener.onInterstitialFailed(ToutiaoErrorUtil.getTradPlusErrorCode(code, message));
            }
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            Log.i(TAG, "onFullScreenVideoAdLoad: ");
            // The ad is stored even when null, and onInterstitialLoaded still fires below; a later
            // show then reports SHOW_FAILED.
            _fullScreenVideoAd = ad;

            //forward show, click and close events of the loaded ad
            if (ad != null) {
                ad.setFullScreenVideoAdInteractionListener(fullScreenVideoAdInteractionListener);
            }

            // Records the load time before notifying the listener, so the time-out used by
            // isReadyInterstitial counts from this moment.
            setFirstLoadedTime();
            if (mCEInterstitialListener != null) {
                mCEInterstitialListener.onInterstitialLoaded();
            }
        }

        @Override
        public void onFullScreenVideoCached() {
            Log.i(TAG, "onFullScreenVideoCached: ");
        }

    };

    /**
     * Show, bar click and close are forwarded to the router's listener. Video complete and skip
     * are only logged and reach no listener.
     */
    TTFullScreenVideoAd.FullScreenVideoAdInteractionListener fullScreenVideoAdInteractionListener = new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {
        @Override
        public void onAdShow() {
            Log.i(TAG, "onAdShow: ");
            if (mCEInterstitialListener != null) {
                mCEInterstitialListener.onInterstitialShown();
            }
        }

        @Override
        public void onAdVideoBarClick() {
            Log.i(TAG, "onAdVideoBarClick: ");
            if (mCEInterstitialListener != null) {
                mCEInterstitialListener.onInterstitialClicked();
            }
        }

        @Override
        public void onAdClose() {
            Log.i(TAG, "onAdClose: ");
            if (mCEInterstitialListener != null) {
                mCEInterstitialListener.onInterstitialDismissed();
            }
        }

        @Override
        public void onVideoComplete() {
            Log.i(TAG, "onVideoComplete: ");
        }

        @Override
        public void onSkippedVideo() {
            Log.i(TAG, "onSkippedVideo: ");
        }
    };
}
