/*
 * A lazily created, process-wide singleton whose HashMap links each Pangle placement id to its
 * registered listener, so a callback that carries only the id can still reach that listener.
 */
package com.tradplus.ads.toutiao;

import com.tradplus.ads.mobileads.CustomEventInterstitial.CustomEventInterstitialListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Holds the listener of each Pangle placement.
 */
public class ToutiaoInterstitialCallbackRouter {

    private static ToutiaoInterstitialCallbackRouter sInstance;

    private final Map<String, CustomEventInterstitialListener> mListeners = new HashMap<>();

    public static synchronized ToutiaoInterstitialCallbackRouter getInstance() {
        if (sInstance == null) {
            sInstance = new ToutiaoInterstitialCallbackRouter();
        }
        return sInstance;
    }

    public void addListener(String placementId, CustomEventInterstitialListener listener) {
        // Registering an id again replaces its listener; entries are never removed, and an unknown
        // id reads back as null.
        mListeners.put(placementId, listener);
    }

    public CustomEventInterstitialListener getListener(String placementId) {
        return mListeners.get(placementId);
    }
}
