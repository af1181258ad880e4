package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle SDK's entry point, an ad service: it records the start config and hands
 * out the ad manager.
 */
public class TTAdSdk {

    private static TTAdManager sAdManager;

    public static synchronized void init(Context context, TTAdConfig config) {
        sAdManager = new TTAdManager(config.getAppId());
    }

    public static synchronized TTAdManager getAdManager() {
        return sAdManager;
    }
}
