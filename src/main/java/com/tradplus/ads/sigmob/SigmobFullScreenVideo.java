/*
 * Adapts a full-screen video ad from the WindAds SDK to the TradPlus CustomEventInterstitial
 * contract. loadInterstitial reads the app id, app key and placement id from server extras and
 * starts the SDK once per id-plus-key pair. It registers the TradPlus listener in the shared
 * SigmobInterstitialCallbackRouter under the placement id, then requests an ad with this adapter
 * as the SDK listener. The SDK callbacks look the listener up again by the placement id they
 * receive and turn load, start, click, close and error events into TradPlus calls.
 * showInterstitial and isReadyInterstitial read the request built during load, so load must run
 * first.
 */
package com.tradplus.ads.sigmob;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;
import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;
import com.tradplus.ads.mobileads.util.BaseTimeOutAdapter;
import com.tradplus.ads.mobileads.util.TPContextUtils;

import java.lang.ref.WeakReference;
import java.util.Map;

public class SigmobFullScreenVideo extends CustomEventInterstitial implements WindFullScreenVideoAdListener {

    /**
     * Held weakly so the adapter does not keep the load context alive; showInterstitial reads it
     * back and may find it cleared.
     */
    private WeakReference<Context> contextWeakReference;

    private WindFullScreenVideoAd mWindFullScreenVideoAd;
    private WindFullScreenAdRequest mFullScreenAdRequest;
    private SigmobInterstitialCallbackRouter mSigmobInterstitialCallbackRouter;
    private String mAppKey;
    private String mAppId;
    private String mPlacementId;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        contextWeakReference = new WeakReference<>(context);
        mSigmobInterstitialCallbackRouter = SigmobInterstitialCallbackRouter.getInstance();
        // With null or empty server extras there is no placement to load, so the listener gets
        // ADAPTER_CONFIGURATION_ERROR and no request is made.
        if (serverExtras != null && serverExtras.size() > 0) {
            mAppKey = serverExtras.get("AppKey");
            mAppId = serverExtras.get("appId");
            mPlacementId = serverExtras.get("placementId");
            // Starting the SDK needs both id and key; if either is empty the start is skipped, but
            // the ad is still requested below.
            if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey)) {
                // The pair is tracked as one concatenated string per ad type, e.g. appId "123" and
                // key "abc" give "123abc"; once it is added under INTERSTITIAL, later loads skip
                // startWithOptions. Rewarded loads track the same pair separately under REWARD.
                if (!AppKeyManager.getInstance().isInited(mAppId + mAppKey, AppKeyManager.AdType.INTERSTITIAL)) {
                    Log.d("TradPlus", "Sigmob Interstitial Init SDK");
                    WindAds ads = WindAds.sharedAds();
                    // Consent is applied to the ads object before it is started.
                    suportGDPR(ads, context, localExtras);
                    ads.startWithOptions(context, new WindAdOptions(mAppId, mAppKey));
                    AppKeyManager.getInstance().addAppKey(mAppId + mAppKey, AppKeyManager.AdType.INTERSTITIAL);
                }
            }

            // The listener is registered before loadAd so that a load callback, which looks it up
            // by placement id, can find it.
            mSigmobInterstitialCallbackRouter.addListener(mPlacementId, customEventInterstitialListener);
            mWindFullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
            mWindFullScreenVideoAd.setWindFullScreenVideoAdListener(this);
            // Kept in a field because show, isReady and every failure path read its placement id.
            mFullScreenAdRequest = new WindFullScreenAdRequest(mPlacementId, null, null);

            mWindFullScreenVideoAd.loadAd(mFullScreenAdRequest);
        } else {
            customEventInterstitialListener.onInterstitialFailed(TradPlusErrorCode.ADAPTER_CONFIGURATION_ERROR);
        }
    }

    @Override
    protected void showInterstitial() {
        Context activityContext = contextWeakReference.get();
        // Whatever compareContext returns replaces the stored context; a null from either the weak
        // reference or this call leads to SHOW_FAILED in the else branch.
        activityContext = TPContextUtils.getInstance(activityContext).compareContext(activityContext);
        if (activityContext != null) {
            try {
                // The Activity cast runs inside the try, so a non-Activity context lands in the
                // catch and is reported as SHOW_FAILED like any other throwable.
                if (mWindFullScreenVideoAd.isReady(mFullScreenAdRequest.getPlacementId())) {
                    mWindFullScreenVideoAd.show((Activity) activityContext, mFullScreenAdRequest);
                } else {
                    if (mSigmobInterstitialCallbackRouter.getListener(mFullScreenAdRequest.getPlacementId()) != null) {
                        mSigmobInterstitialCallbackRouter.getListener(mFullScreenAdRequest.getPlacementId()).onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
                Log.d("TradPlus", "Sigmob Interstitial ad failed to load , ErrorMessage :" + e.getMessage());
                if (mSigmobInterstitialCallbackRouter.getListener(mFullScreenAdRequest.getPlacementId()) != null) {
                    mSigmobInterstitialCallbackRouter.getListener(mFullScreenAdRequest.getPlacementId()).onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
                }
            }
        } else {
            if (mSigmobInterstitialCallbackRouter.getListener(mFullScreenAdRequest.getPlacementId()) != null) {
                mSigmobInterstitialCallbackRouter.getListener(mFullScreenAdRequest.getPlacementId()).onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            }
        }
    }

    @Override
    protected boolean isReadyInterstitial() {
        // False before any load, or when the placement id is null or empty.
        if (mWindFullScreenVideoAd == null || TextUtils.isEmpty(mFullScreenAdRequest.getPlacementId())) {
            return false;
        }

        Log.i("timeout", "isReadyInterstitial: " + mWindFullScreenVideoAd.isReady(mFullScreenAdRequest.getPlacementId()));

        // Both must hold: the base-class timeout check for this platform reports no timeout, and
        // the SDK reports the placement ready.
        return !isAdsTimeOut(BaseTimeOutAdapter.ThirdADPlatform.SIGMOB)
                && mWindFullScreenVideoAd.isReady(mFullScreenAdRequest.getPlacementId());
    }

    @Override
    protected void onInvalidate() {

    }

    /**
     * Maps the TradPlus consent flag onto the SDK: a gdpr_consent of 0 means ACCEPT, any other
     * integer DENIED. Both keys must be present; the values are unboxed by cast, so gdpr_consent
     * must be an Integer and isue a Boolean, and isue is only logged.
     */
    private void suportGDPR(WindAds ads, Context context, Map<String, Object> map) {
        if (null != map && map.size() > 0) {
            if (map.containsKey("gdpr_consent") && map.containsKey("isue")) {
                boolean isConsent = (int) map.get("gdpr_consent") == 0;
                Log.i("gdpr", "suportGDPR: " + isConsent + ":isUe:" + (boolean) map.get("isue"));
                if (ads != null) {
                    ads.setUserGDPRConsentStatus(isConsent ? WindConsentStatus.ACCEPT : WindConsentStatus.DENIED);
                }
            }
        }
    }

    private boolean extrasAreValid(Map<String, String> serverExtras) {
        return (serverExtras.containsKey("appId"));
    }

    @Override
    public void onFullScreenVideoAdLoadSuccess(String placementId) {
        Log.d("TradPlus", "Sigmob Interstitial ad loaded, PlacementId == " + placementId);
        // Marks the load in the base class before the listener is notified.
        setFirstLoadedTime();
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialLoaded();
        }
    }

    @Override
    public void onFullScreenVideoAdPlayStart(String placementId) {
        Log.d("TradPlus", "Sigmob Interstitial ad VideoAdPlayStart, PlacementId == " + placementId);
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialShown();
        }
    }

    @Override
    public void onFullScreenVideoAdPlayEnd(String placementId) {
    }

    @Override
    public void onFullScreenVideoAdClicked(String placementId) {
        Log.d("TradPlus", "Sigmob Interstitial ad Clicked, PlacementId == " + placementId);
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialClicked();
        }
    }

    @Override
    public void onFullScreenVideoAdClosed(String placementId) {
        Log.d("TradPlus", "Sigmob Interstitial ad Dissmissed, PlacementId == " + placementId);
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialDismissed();
        }
    }

    @Override
    public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {
        Log.d("TradPlus", "Sigmob Interstitial ad failed to load , ErrorCode :" + windAdError.getErrorCode() + ", ErrorMessage : " + windAdError.getMessage());
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            // SDK errors are converted to a TradPlus code by SimgobErrorUtil; play errors below
            // use the same conversion.
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(SimgobErrorUtil.getTradPlusErrorCode(windAdError));
        }
    }

    @Override
    public void onFullScreenVideoAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onFullScreenVideoAdPreLoadFail(String placementId) {

    }

    @Override
    public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {
        Log.d("TradPlus", "Sigmob Interstitial ad show failed " + ", ErrorCode :" + windAdError.getErrorCode() + ", ErrorMessage : " + windAdError.getMessage());
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(SimgobErrorUtil.getTradPlusErrorCode(windAdError));
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // Returns null; this adapter supplies no lifecycle listener.
        return null;
    }
}
