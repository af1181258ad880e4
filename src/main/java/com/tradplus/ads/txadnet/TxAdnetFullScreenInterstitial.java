/*
 * Adapts the SDK's unified full-screen interstitial to CustomEventInterstitial, with the class
 * itself acting as the SDK listener. loadInterstitial reads the ids and video options from
 * serverExtras and requires an Activity from TPContextUtils. It then registers the caller's
 * listener with the callback router, initialises the SDK once per app id, and sets auto-play,
 * mute, maximum duration and play policy before calling loadFullScreenAD. SDK callbacks go to the
 * router's listener for the placement id: receive becomes loaded, no ad becomes failed, opened
 * becomes shown, and clicked, left application and closed pass through. onInvalidate closes and
 * destroys the ad.
 */
package com.tradplus.ads.txadnet;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.interstitial2.UnifiedInterstitialADListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.util.AppKeyManager;
import com.tradplus.ads.mobileads.util.BaseTimeOutAdapter;
import com.tradplus.ads.mobileads.util.TPContextUtils;

import java.util.Map;

public class TxAdnetFullScreenInterstitial extends CustomEventInterstitial implements UnifiedInterstitialADListener {

    private static final String TAG = "TxAdnetFullScreenInte";

    private UnifiedInterstitialAD mUnifiedInterstitialAD;

    private String mAppId;
    private String mPlacementId;
    /**
     * These three strings are parsed with Integer.valueOf in loadInterstitial. A missing key
     * leaves null there, and a null or non-numeric value throws NumberFormatException.
     */
    private String _autoPlayVideo;
    private String _videoMute;
    private String _videoMaxTime;
    /**
     * Held strongly, because showInterstitial repeats the activity lookup with this same context.
     */
    private Context mCxt;
    /**
     * This is the router's entry for mPlacementId, not the listener parameter itself.
     */
    private CustomEventInterstitialListener mCEIListener;

    @Override
    protected void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener, Map<String, Object> localExtras, Map<String, String> serverExtras) {
        Log.d(TAG, "loadInterstitial: ");
        mCxt = context;
        if (serverExtras != null && serverExtras.size() > 0) {
            mAppId = serverExtras.get("appId");
            mPlacementId = serverExtras.get("placementId");
            _autoPlayVideo = serverExtras.get("auto_play_video");
            _videoMute = serverExtras.get("video_mute");
            _videoMaxTime = serverExtras.get("video_max_time");
        }

        // The activity check runs before router registration, so this failure goes straight to the
        // parameter listener and the router is left unchanged.
        Context contextActivity = TPContextUtils.getInstance(context).compareContext(context);

        if (contextActivity == null) {
            customEventInterstitialListener.onInterstitialFailed(TradPlusErrorCode.ADAPTER_ACTIVITY_ERROR);
            return;
        }

        Log.i(TAG, "loadInterstitial auto: " + _autoPlayVideo + ":mute:" + _videoMute + ":time:" + _videoMaxTime);

        TxAdnetInterstitialCallbackRouter.getInstance().addListener(mPlacementId, customEventInterstitialListener);
        mCEIListener = TxAdnetInterstitialCallbackRouter.getInstance().getListener(mPlacementId);

        // Initialisation is tracked per app id for INTERSTITIALVIDEO. An empty id is never
        // recorded, but initWith is still called for it.
        if (!AppKeyManager.getInstance().isInited(mAppId, AppKeyManager.AdType.INTERSTITIALVIDEO)) {
            if (!TextUtils.isEmpty(mAppId))
                AppKeyManager.getInstance().addAppKey(mAppId, AppKeyManager.AdType.INTERSTITIALVIDEO);
            GDTADManager.getInstance().initWith(context, mAppId);
        }

        // The non-null result of compareContext is cast to Activity, and this object receives all
        // of the ad's callbacks.
        mUnifiedInterstitialAD = new UnifiedInterstitialAD((Activity) contextActivity, mAppId, mPlacementId, this);

        VideoOption.Builder videoOptionBuilder = new VideoOption.Builder();

        // "1" selects ALWAYS and "2" selects WIFI. Any other number, for example "0", leaves the
        // builder's default policy.
        int autoPlay = Integer.valueOf(_autoPlayVideo);
        if (autoPlay == 1) {
            videoOptionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.ALWAYS);
        } else if (autoPlay == 2) {
            videoOptionBuilder.setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI);
        }

        // "1" mutes auto-play and "2" unmutes it. Any other number leaves the builder's default.
        int mute = Integer.valueOf(_videoMute);
        if (mute == 1) {
            videoOptionBuilder.setAutoPlayMuted(true);
        } else if (mute == 2) {
            videoOptionBuilder.setAutoPlayMuted(false);
        }

        VideoOption videoOption = videoOptionBuilder.build();
        mUnifiedInterstitialAD.setVideoOption(videoOption);

        // Only values from 5 to 60 inclusive are applied. For example, "3" or "90" leaves the
        // SDK's own maximum.
        int videoTime = Integer.valueOf(_videoMaxTime);
        if (videoTime >= 5 && videoTime <= 60)
            mUnifiedInterstitialAD.setMaxVideoDuration(videoTime);

        // The policy is read back from the built option, so an auto-play value that was never set
        // still maps through whatever default the builder produced.
        mUnifiedInterstitialAD.setVideoPlayPolicy(getVideoPlayPolicy(videoOption.getAutoPlayPolicy(), context));
        mUnifiedInterstitialAD.loadFullScreenAD();
    }

    /**
     * Maps the auto-play policy to a play policy: ALWAYS gives AUTO, NEVER gives MANUAL, and WIFI
     * gives AUTO only while Wi-Fi is connected, otherwise MANUAL. Any other value returns 0.
     */
    private int getVideoPlayPolicy(int autoPlayPolicy, Context context) {
        Log.i(TAG, "getVideoPlayPolicy: " + autoPlayPolicy);
        if (autoPlayPolicy == VideoOption.AutoPlayPolicy.ALWAYS) {
            return VideoOption.VideoPlayPolicy.AUTO;
        } else if (autoPlayPolicy == VideoOption.AutoPlayPolicy.WIFI) {
            ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            Log.i(TAG, "getVideoPlayPolicy: " + mWifi + "kkkk" + (mWifi != null && mWifi.isConnected()));
            if (mWifi == null || !mWifi.isConnected())
                return VideoOption.VideoPlayPolicy.MANUAL;
            else
                return VideoOption.VideoPlayPolicy.AUTO;

        } else if (autoPlayPolicy == VideoOption.AutoPlayPolicy.NEVER) {
            return VideoOption.VideoPlayPolicy.MANUAL;
        }
        // The unmatched case passes 0 unchanged to setVideoPlayPolicy.
        return 0;
    }

    @Override
    protected void showInterstitial() {
        Log.i(TAG, "showInterstitial: ");
        // The activity is looked up again at show time from the load context instead of being kept
        // from loadInterstitial.
        Context activity = TPContextUtils.getInstance(mCxt).compareContext(mCxt);
        if (activity == null) {
            // Both failure paths go through the router listener, which is set only after a load
            // has passed the activity check.
            mCEIListener.onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
        } else {
            if (mUnifiedInterstitialAD != null) {
                mUnifiedInterstitialAD.showFullScreenAD((Activity) activity);
            } else {
                mCEIListener.onInterstitialFailed(TradPlusErrorCode.SHOW_FAILED);
            }
        }
    }

    @Override
    protected void onInvalidate() {
        Log.i(TAG, "onInvalidate: ");
        // The ad is closed before it is destroyed. Nulling the field makes a later
        // showInterstitial report SHOW_FAILED instead of touching the destroyed ad.
        if (mUnifiedInterstitialAD != null) {
            mUnifiedInterstitialAD.close();
            mUnifiedInterstitialAD.destroy();
            mUnifiedInterstitialAD = null;
        }
    }

    @Override
    protected LifecycleListener getLifecycleListener() {
        return null;
    }

    @Override
    protected boolean isReadyInterstitial() {
        // Readiness depends only on the time-out since setFirstLoadedTime and does not look at
        // mUnifiedInterstitialAD.
        return !isAdsTimeOut(BaseTimeOutAdapter.ThirdADPlatform.TXADNET);
    }


    @Override
    public void onADReceive() {
        Log.i(TAG, "onADReceive: ");
        // The load time is stamped before the loaded callback, so the time-out in
        // isReadyInterstitial starts when the ad is received, which can be before any video is
        // cached.
        setFirstLoadedTime();
        if (mCEIListener != null) {
            mCEIListener.onInterstitialLoaded();
        }
    }

    /**
     * Caching is ignored, because loaded has already been reported from onADReceive.
     */
    @Override
    public void onVideoCached() {
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, "onNoAD: ");
        // The raw code and message are only logged; the listener receives the mapped TradPlus
        // code.
        Log.d("TradPlus", "TxAdnet FullScreenInterstitial onNoAD , errorcode :" + adError.getErrorCode() + ", errormessage :" + adError.getErrorMsg());
        if (mCEIListener != null) {
            mCEIListener.onInterstitialFailed(TxAdnetErrorUtil.getTradPlusErrorCode(adError));
        }
    }

    @Override
    public void onADOpened() {
        Log.i(TAG, "onADOpened: ");
        if (mCEIListener != null) {
            mCEIListener.onInterstitialShown();
        }
    }

    @Override
    public void onADExposure() {
        // Exposure is only logged, and the shown event comes from onADOpened instead.
        Log.i(TAG, "onADExposure: ");
    }

    @Override
    public void onADClicked() {
        Log.i(TAG, "onADClicked: ");
        if (mCEIListener != null) {
            mCEIListener.onInterstitialClicked();
        }
    }

    @Override
    public void onADLeftApplication() {
        Log.i(TAG, "onADLeftApplication: ");
        if (mCEIListener != null) {
            mCEIListener.onLeaveApplication();
        }
    }

    @Override
    public void onADClosed() {
        Log.i(TAG, "onADClosed: ");
        if (mCEIListener != null) {
            mCEIListener.onInterstitialDismissed();
        }
    }

}
