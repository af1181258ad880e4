/*
 * Guards Pangle start-up: init calls TTAdSdk.init only the first time, under the class lock, and
 * ignores later calls whatever app id they pass; get simply returns the SDK's ad manager.
 */
package com.tradplus.ads.toutiao;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the Pangle SDK once and hands out its ad manager.
 */
public class TDADManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static synchronized void init(Context context, String appId) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder().appId(appId).build());
            sInit = true;
        }
    }
}
