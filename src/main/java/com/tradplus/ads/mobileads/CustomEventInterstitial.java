/*
 * Base for interstitial adapters, inheriting the load stamp and validity check of
 * BaseTimeOutAdapter. A subclass needs a public no-argument constructor for the reflective
 * creation. It calls the listener as its ad loads, fails, shows and closes, and it answers
 * isReadyInterstitial, which TradPlusInterstitial.isReady combines with its own ready state.
 */
package com.tradplus.ads.mobileads;

import android.content.Context;

import com.tradplus.ads.common.LifecycleListener;
import com.tradplus.ads.mobileads.util.BaseTimeOutAdapter;

import java.util.Map;

/**
 * An ad network's interstitial adapter. TradPlusInterstitial creates it by class name, loads it
 * with the waterfall entry's config as server extras and hears it through the listener.
 */
public abstract class CustomEventInterstitial extends BaseTimeOutAdapter {

    protected abstract void loadInterstitial(Context context, CustomEventInterstitialListener customEventInterstitialListener,
                                             Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void showInterstitial();

    protected abstract boolean isReadyInterstitial();

    protected abstract void onInvalidate();

    protected abstract LifecycleListener getLifecycleListener();

    /**
     * TradPlusInterstitial implements this; there onLeaveApplication is only logged.
     */
    public interface CustomEventInterstitialListener {
        void onInterstitialLoaded();

        void onInterstitialFailed(TradPlusErrorCode errorCode);

        void onInterstitialShown();

        void onInterstitialClicked();

        void onLeaveApplication();

        void onInterstitialDismissed();

        void onInterstitialRewarded(String currencyName, int amount);
    }
}
