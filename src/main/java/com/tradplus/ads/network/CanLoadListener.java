/*
 * A single no-argument callback; WaterfallExample passes a printing lambda.
 */
package com.tradplus.ads.network;

public interface CanLoadListener {
    void canLoad();
}
