/*
 * One process-wide instance keeps two HashMaps keyed by placement id: one maps each id to a
 * listener, the other to a reward. Code that registers under an id and code that later reports for
 * that id meet here, since the SDK callbacks carry only the id.
 */
package com.tradplus.ads.sigmob;

import com.tradplus.ads.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the listener and the reward of each Sigmob placement, since the SDK's shared ad objects
 * report by placement id.
 */
public class SigmobInterstitialCallbackRouter {

    private static SigmobInterstitialCallbackRouter sInstance;

    private final Map<String, CustomEventInterstitialListener> mListeners = new HashMap<>();
    private final Map<String, SigmobPidReward> mPidRewards = new HashMap<>();

    public static synchronized SigmobInterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new SigmobInterstitialCallbackRouter();
        }
        return sInstance;
    }

    public void addListener(String placementId, CustomEventInterstitialListener listener) {
        // Registering under the same placement id again replaces the earlier entry, and nothing in
        // this class removes one.
        mListeners.put(placementId, listener);
    }

    public CustomEventInterstitialListener getListener(String placementId) {
        // Returns null for a placement id that was never registered.
        return mListeners.get(placementId);
    }

    public void addPidListener(String placementId, SigmobPidReward pidReward) {
        mPidRewards.put(placementId, pidReward);
    }

    public SigmobPidReward getPidReward(String placementId) {
        return mPidRewards.get(placementId);
    }
}
