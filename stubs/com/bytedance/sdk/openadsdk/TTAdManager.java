package com.bytedance.sdk.openadsdk;

import android.content.Context;

/**
 * Stand-in for the Pangle SDK's ad manager, which creates the ad loaders.
 */
public class TTAdManager {

    private final String mAppId;

    TTAdManager(String appId) {
        mAppId = appId;
    }

    public TTAdNative createAdNative(Context context) {
        return new TTAdNative(mAppId);
    }
}
