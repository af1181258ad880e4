/*
 * Adapts a rewarded video ad from the WindAds SDK to the TradPlus CustomEventInterstitial
 * contract. loadInterstitial first runs initSDK, which copies the app id, key, placement, currency
 * name and amount from server extras and starts the SDK once per id-plus-key pair. It then stores
 * both the TradPlus listener and a SigmobPidReward in the shared SigmobInterstitialCallbackRouter
 * under the placement id, before requesting the ad with this adapter as listener. SDK callbacks
 * look those entries up by the placement id they receive, and the end of playback turns the stored
 * reward into an onInterstitialRewarded call. showInterstitial and isReadyInterstitial read the
 * request built during load, so load must come first.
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
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;
import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;
import com.tradplus.ads.mobileads.util.BaseTimeOutAdapter;
import com.tradplus.ads.mobileads.util.TPContextUtils;

import java.util.Map;

public class SigmobRewardVideo extends CustomEventInterstitial implements WindRewardedVideoAdListener {

    private static final String TAG = "SigmobRewardVideo";

    /**
     * Server-extras key for the reward's currency name, passed unchanged to
     * onInterstitialRewarded.
     */
    public static final String CURRENCY_NAME_KEY = "currencyName";

    /**
     * Server-extras key for the reward amount, kept as a string and parsed to an int only when
     * playback ends.
     */
    public static final String AMOUNT_KEY = "amount";

    private WindRewardedVideoAd mWindRewardedVideoAd;
    private WindRewardAdRequest mWindRewardAdRequest;
    private SigmobInterstitialCallbackRouter mSigmobInterstitialCallbackRouter;

    private String mAppKey;
    private String mAppId;
    private String mPlacementId;

    private String mCurrencyName;
    private String mAmount;

    /**
     * Strong reference to the load context; showInterstitial resolves it through compareContext
     * and casts the result to Activity.
     */
    private Context mCxt;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        mCxt = context;
        // initSDK must run first because it fills the placement, currency and amount fields read
        // below. With null or empty server extras it sets nothing, so the fields keep whatever
        // they held before (null on a first load), and the load still goes ahead.
        initSDK(context, serverExtras, localExtras);

        // Captures the currency and amount as they stand after initSDK; onVideoAdPlayEnd reads
        // them back through the router by placement id.
        SigmobPidReward pidReward = new SigmobPidReward(
                mCurrencyName,
                mAmount);

        mSigmobInterstitialCallbackRouter = SigmobInterstitialCallbackRouter.getInstance();
        // Both the listener and the reward are registered before loadAd, since callbacks fetch
        // them by placement id.
        mSigmobInterstitialCallbackRouter.addListener(mPlacementId, customEventInterstitialListener);
        mSigmobInterstitialCallbackRouter.addPidListener(mPlacementId, pidReward);

        mWindRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        mWindRewardedVideoAd.setWindRewardedVideoAdListener(this);

        mWindRewardAdRequest = new WindRewardAdRequest(mPlacementId, null, null);
        mWindRewardedVideoAd.loadAd(mWindRewardAdRequest);
    }

    /**
     * Same consent mapping as the full-screen adapter: gdpr_consent 0 gives ACCEPT and other
     * integers give DENIED. Both keys must exist, the values are cast to Integer and Boolean, and
     * isue is only logged.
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

    private void initSDK(Context context, Map<String, String> serverExtras, Map<String, Object> map) {
        if (serverExtras != null && serverExtras.size() > 0) {
            mAppKey = serverExtras.get("AppKey");
            mAppId = serverExtras.get("appId");
            mPlacementId = serverExtras.get("placementId");
            mCurrencyName = serverExtras.get(CURRENCY_NAME_KEY);
            mAmount = serverExtras.get(AMOUNT_KEY);
            if (!TextUtils.isEmpty(mAppId) && !TextUtils.isEmpty(mAppKey)) {
                // Tracked under the REWARD type with the concatenated key, e.g. "123" + "abc"
                // gives "123abc". The SDK is therefore started on the first rewarded load for that
                // pair even if an interstitial load already started it.
                if (!AppKeyManager.getInstance().isInited(mAppId + mAppKey, AppKeyManager.AdType.REWARD)) {
                    WindAds ads = WindAds.sharedAds();
                    suportGDPR(ads, context, map);
                    ads.startWithOptions(context, new WindAdOptions(mAppId, mAppKey));
                    AppKeyManager.getInstance().addAppKey(mAppId + mAppKey, AppKeyManager.AdType.REWARD);
                }
            }
        }
    }

    @Override
    protected void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // A null result from compareContext is reported as SHOW_FAILED and ends the call without
        // touching the SDK.
        Context context = TPContextUtils.getInstance(mCxt).compareContext(mCxt);
        if (context == null) {
            if (mSigmobInterstitialCallbackRouter.getListener(mWindRewardAdRequest.getPlacementId()) != null) {
                mSigmobInterstitialCallbackRouter.getListener(mWindRewardAdRequest.getPlacementId()).onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            }
            return;
        }

        // Only IllegalArgumentException is caught, and it is reported as SHOW_FAILED. Other
        // exceptions, such as a failed Activity cast, propagate to the caller.
        try {
            // If the ad object is missing or the SDK does not report the placement ready,
            // SHOW_FAILED is sent instead of showing.
            if (mWindRewardedVideoAd != null && mWindRewardedVideoAd.isReady(mWindRewardAdRequest.getPlacementId())) {
                mWindRewardedVideoAd.show((Activity) context, mWindRewardAdRequest);
            } else {
                if (mSigmobInterstitialCallbackRouter.getListener(mWindRewardAdRequest.getPlacementId()) != null) {
                    mSigmobInterstitialCallbackRouter.getListener(mWindRewardAdRequest.getPlacementId()).onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            if (mSigmobInterstitialCallbackRouter.getListener(mWindRewardAdRequest.getPlacementId()) != null) {
                mSigmobInterstitialCallbackRouter.getListener(mWindRewardAdRequest.getPlacementId()).onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            }
        }
    }

    @Override
    protected boolean isReadyInterstitial() {
        Log.i(TAG, "isReadyInterstitial: ");
        // False before any load, or when the request's placement id is null or empty.
        if (mWindRewardedVideoAd == null || TextUtils.isEmpty(mWindRewardAdRequest.getPlacementId())) {
            return false;
        }

        Log.i("timeout", "isReadyInterstitial: " + mWindRewardedVideoAd.isReady(mWindRewardAdRequest.getPlacementId()));

        // Ready only if the base-class timeout check for this platform reports no timeout and the
        // SDK reports the placement ready.
        return !isAdsTimeOut(BaseTimeOutAdapter.ThirdADPlatform.SIGMOB)
                && mWindRewardedVideoAd.isReady(mWindRewardAdRequest.getPlacementId());
    }

    @Override
    protected void onInvalidate() {

    }

    @Override
    public void onVideoAdLoadSuccess(String placementId) {
        Log.d("TradPlus", "Sigmob rewarded ad loaded, PlacementId == " + placementId);
        // Marks the load in the base class before the listener is notified.
        setFirstLoadedTime();
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialLoaded();
        }
    }

    @Override
    public void onVideoAdPreLoadSuccess(String placementId) {

    }

    @Override
    public void onVideoAdPreLoadFail(String placementId) {

    }

    @Override
    public void onVideoAdPlayStart(String placementId) {
        Log.d("TradPlus", "Sigmob rewarded ad VideoAdPlayStart, PlacementId == " + placementId);
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialShown();
        }
    }

    @Override
    public void onVideoAdPlayEnd(String placementId) {
        Log.d("TradPlus", "Sigmob rewarded ad onVideoAdPlayEnd, PlacementId == " + placementId);
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            // The reward is granted on play end, and only when a stored amount exists; e.g.
            // currency "coins" with amount "10" yields onInterstitialRewarded("coins", 10).
            if (mSigmobInterstitialCallbackRouter.getPidReward(placementId).getAmount() != null) {
                String strAmount = mSigmobInterstitialCallbackRouter.getPidReward(placementId).getAmount();
                String currency = mSigmobInterstitialCallbackRouter.getPidReward(placementId).getCurrency();
                mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialRewarded(currency, Integer.parseInt(strAmount));
            }
        }
    }

    @Override
    public void onVideoAdClicked(String placementId) {
        Log.d("TradPlus", "Sigmob rewarded ad Clicked, PlacementId == " + placementId);
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialClicked();
        }
    }

    @Override
    public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
        Log.d("TradPlus", "Sigmob rewarded ad Dissmissed, PlacementId == " + placementId);
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialDismissed();
        }
    }

    @Override
    public void onVideoAdLoadError(WindAdError windAdError, String placementId) {
        Log.d("TradPlus", "Sigmob rewarded ad failed to load , ErrorCode :" + windAdError.getErrorCode() + ", ErrorMessage : " + windAdError.getMessage());
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            // SDK load errors are converted by SimgobErrorUtil into a TradPlus code; play errors
            // below use the same conversion.
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(SimgobErrorUtil.getTradPlusErrorCode(windAdError));
        }
    }

    @Override
    public void onVideoAdPlayError(WindAdError windAdError, String placementId) {
        Log.d("TradPlus", "Sigmob rewarded ad show failed " + ", ErrorCode :" + windAdError.getErrorCode() + ", ErrorMessage : " + windAdError.getMessage());
        if (mSigmobInterstitialCallbackRouter.getListener(placementId) != null) {
            mSigmobInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(SimgobErrorUtil.getTradPlusErrorCode(windAdError));
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        // Returns null; no lifecycle listener is supplied.
        return null;
    }
}
