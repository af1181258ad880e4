package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;

import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAds;

/**
 * Stand-in for the Sigmob SDK's shared full-screen video ad. A show plays the ad to its end.
 */
public class WindFullScreenVideoAd {

    private static WindFullScreenVideoAd sInstance;

    private WindFullScreenVideoAdListener mListener;

    public static synchronized WindFullScreenVideoAd sharedInstance() {
        if (sInstance == null) {
            sInstance = new WindFullScreenVideoAd();
        }
        return sInstance;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        mListener = listener;
    }

    public void loadAd(WindFullScreenAdRequest request) {
        String placementId = request.getPlacementId();
        WindAds.sharedAds().post(() -> {
            WindAdError error = WindAds.sharedAds().load(placementId);
            if (error == null) {
                mListener.onFullScreenVideoAdLoadSuccess(placementId);
            } else {
                mListener.onFullScreenVideoAdLoadError(error, placementId);
            }
        });
    }

    public boolean isReady(String placementId) {
        return WindAds.sharedAds().isReady(placementId);
    }

    /**
     * The activity is ignored and start, end and close fire back to back in one posted task,
     * unlike the Sigmob SDK, which plays the video.
     */
    public void show(Activity activity, WindFullScreenAdRequest request) {
        String placementId = request.getPlacementId();
        WindAds.sharedAds().post(() -> {
            if (WindAds.sharedAds().useUp(placementId)) {
                mListener.onFullScreenVideoAdPlayStart(placementId);
                mListener.onFullScreenVideoAdPlayEnd(placementId);
                mListener.onFullScreenVideoAdClosed(placementId);
            } else {
                mListener.onFullScreenVideoAdPlayError(WindAdError.ERROR_SIGMOB_AD_NOT_READY, placementId);
            }
        });
    }
}
