/*
 * Starts an ad's load by calling its load method; AdLoadListener reports a load action together
 * with its request id.
 */
package com.tradplus.ads.mobileads.manager.load;

import com.tradplus.ads.mobileads.TradPlusInterstitial;

public class InterstitialLoader {

    public void load(TradPlusInterstitial interstitial) {
        interstitial.load();
    }

    public interface AdLoadListener {
        void onLoadAction(String action, String requestId);
    }
}
