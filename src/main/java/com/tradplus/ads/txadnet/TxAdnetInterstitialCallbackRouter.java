/*
 * One process-wide instance holds two HashMaps keyed by GDT placement id: one for listeners and
 * one for the TxAdnetPidReward of each placement. Code that registers under an id and code that
 * later reports for that id meet here.
 */
package com.tradplus.ads.txadnet;

import com.tradplus.ads.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the listener and the reward of each GDT placement.
 */
public class TxAdnetInterstitialCallbackRouter {

    private static TxAdnetInterstitialCallbackRouter sInstance;

    private final Map<String, CustomEventInterstitialListener> mListeners = new HashMap<>();
    private final Map<String, TxAdnetPidReward> mPidRewards = new HashMap<>();

    public static synchronized TxAdnetInterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new TxAdnetInterstitialCallbackRouter();
        }
        return sInstance;
    }

    public void addListener(String placementId, CustomEventInterstitialListener listener) {
        // Registering the same placement id again replaces its listener; this class never removes
        // entries.
        mListeners.put(placementId, listener);
    }

    public CustomEventInterstitialListener getListener(String placementId) {
        // Returns null for an id that was never registered.
        return mListeners.get(placementId);
    }

    public void addPidListener(String placementId, TxAdnetPidReward pidReward) {
        mPidRewards.put(placementId, pidReward);
    }

    public TxAdnetPidReward getPidReward(String placementId) {
        return mPidRewards.get(placementId);
    }
}
