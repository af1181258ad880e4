/*
 * Keeps one set of started app keys per ad type in a single shared instance; every method is
 * synchronized, so reads and writes from different threads do not interleave.
 */
package com.tradplus.ads.mobileads.util;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers which app keys have started their network's SDK, per ad type.
 */
public class AppKeyManager {

    public enum AdType {
        INTERSTITIAL, INTERSTITIALVIDEO, REWARD
    }

    private static AppKeyManager sInstance;

    private final Map<AdType, Set<String>> mInitedKeys = new HashMap<>();

    public static synchronized AppKeyManager getInstance() {
        if (sInstance == null) {
            sInstance = new AppKeyManager();
        }
        return sInstance;
    }

    /**
     * A null or empty key is never started.
     */
    public synchronized boolean isInited(String appKey, AdType adType) {
        // Keys are tracked per type, so a key added for INTERSTITIAL still reads false for REWARD.
        return !TextUtils.isEmpty(appKey) && mInitedKeys.containsKey(adType) && mInitedKeys.get(adType).contains(appKey);
    }

    public synchronized void addAppKey(String appKey, AdType adType) {
        if (TextUtils.isEmpty(appKey)) {
            return;
        }
        if (!mInitedKeys.containsKey(adType)) {
            // A type's set is created with its first key; adding the same key again changes
            // nothing.
            mInitedKeys.put(adType, new HashSet<String>());
        }
        mInitedKeys.get(adType).add(appKey);
    }
}
