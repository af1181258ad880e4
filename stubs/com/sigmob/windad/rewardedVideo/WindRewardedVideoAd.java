package com.sigmob.windad.rewardedVideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

/**
 * Stand-in for the Sigmob SDK's shared rewarded video ad. A show plays the ad to its end.
 */
public class WindRewardedVideoAd {

    private static WindRewardedVideoAd sInstance;

    private WindRewardedVideoAdListener mListener;

    public static synchronized WindRewardedVideoAd sharedInstance() {
        if (sInstance == null) {
            sInstance = new WindRewardedVideoAd();
        }
        return sInstance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        WindAds.sharedAds().post(() -> {
            WindAdError error = WindAds.sharedAds().load(placementId);
            if (error == null) {
                mListener.onVideoAdLoadSuccess(placementId);
            } else {
                mListener.onVideoAdLoadError(error, placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return WindAds.sharedAds().isReady(placementId);
    }

    /**
     * The activity is ignored; start, end and close, with an empty reward info, fire at once in
     * one task, unlike the Sigmob SDK, which plays the video.
     */
    public void show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        WindAds.sharedAds().post(() -> {
            if (WindAds.sharedAds().useUp(placementId)) {
                mListener.onVideoAdPlayStart(placementId);
                mListener.onVideoAdPlayEnd(placementId);
                mListener.onVideoAdClosed(new WindRewardInfo(), placementId);
            } else {
                mListener.onVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_NOT_READY, placementId);
            }
        });
    }
}
