package com.bytedance.sdk.openadsdk;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Pangle SDK's ad loader. It serves a full-screen video ad for any slot with a
 * code id once the SDK has an app id, and calls back on the main thread.
 */
public class TTAdNative {

    static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    private final String mAppId;

    TTAdNative(String appId) {
        mAppId = appId;
    }

    public void loadFullScreenVideoAd(AdSlot adSlot, FullScreenVideoAdListener listener) {
        sMainHandler.post(() -> {
            if (TextUtils.isEmpty(mAppId)) {
                listener.onError(40000, "app id is empty");
            } else if (TextUtils.isEmpty(adSlot.getCodeId())) {
                listener.onError(40004, "code id is empty");
            } else {
                listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd(adSlot));
                listener.onFullScreenVideoCached();
            }
        });
    }

    public interface FullScreenVideoAdListener {
        void onError(int code, String message);

        void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad);

        void onFullScreenVideoCached();
    }
}
