/*
 * Abstract face of the per-unit managers: a config comes in through updateConfig, loadAd takes it
 * with a request id, notifyLoadStatus reports on that request, and getInterstitialWithScene hands
 * out an ad for a scene. WaterfallExample drives WaterfallInterstitialManager in that order.
 */
package com.tradplus.ads.mobileads.waterfall;

import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.network.response.ConfigResponse;

/**
 * Loads and hands out the interstitials of one ad unit.
 */
public abstract class BaseInterstitialManager {

    public abstract void updateConfig(ConfigResponse config);

    public abstract void loadAd(ConfigResponse config, String requestId);

    public abstract boolean removeExpired();

    public abstract TradPlusInterstitial getInterstitialWithScene(String sceneId);

    public abstract void setInterstitialAdListener(TradPlusInterstitial.InterstitialAdListener adListener);

    public abstract void releaseSlot(TradPlusInterstitial trad, int state);

    public abstract void setDataUpdateListener(DataUpdateListener l);

    public abstract void notifyLoadStatus(ConfigResponse config, String requestId);

    public abstract boolean isAllReady();

    public abstract boolean hasBidding(ConfigResponse config);

    /**
     * A no-argument signal, registered through setDataUpdateListener.
     */
    public interface DataUpdateListener {
        void onDataUpdate();
    }
}
