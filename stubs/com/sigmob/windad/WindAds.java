package com.sigmob.windad;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Sigmob SDK, an ad service: it records the start and the GDPR consent, and keeps
 * the placements that are loaded and not yet shown. Its ads call back on the main thread.
 */
public class WindAds {

    private static WindAds sInstance;

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Set<String> mLoadedPlacements = new HashSet<>();
    private WindAdOptions mOptions;
    private WindConsentStatus mConsentStatus = WindConsentStatus.UNKNOWN;

    public static synchronized WindAds sharedAds() {
        if (sInstance == null) {
            sInstance = new WindAds();
        }
        return sInstance;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        mOptions = options;
        return true;
    }

    public void setUserGDPRConsentStatus(WindConsentStatus status) {
        mConsentStatus = status;
    }

    public WindConsentStatus getUserGDPRConsentStatus() {
        return mConsentStatus;
    }

    /**
     * Loads the placement: null once it is loaded, else the error.
     */
    public WindAdError load(String placementId) {
        if (mOptions == null || TextUtils.isEmpty(mOptions.appId) || TextUtils.isEmpty(mOptions.appKey)) {
            return WindAdError.ERROR_SIGMOB_NOT_INIT;
        }
        if (TextUtils.isEmpty(placementId)) {
            return WindAdError.ERROR_SIGMOB_PLACEMENTID_EMPTY;
        }
        mLoadedPlacements.add(placementId);
        return null;
    }

    public boolean isReady(String placementId) {
        return mLoadedPlacements.contains(placementId);
    }

    /**
     * Uses up the placement's ad for a show; false when none is ready.
     */
    public boolean useUp(String placementId) {
        return mLoadedPlacements.remove(placementId);
    }

    public void post(Runnable runnable) {
        mHandler.post(runnable);
    }
}
