/*
 * Subclasses stamp the load time with setFirstLoadedTime and later ask isAdsTimeOut with their
 * platform. The validity is 30 minutes (1,800,000 ms) for SIGMOB and TXADNET, and 60 minutes
 * (3,600,000 ms) for PANGOLIN.
 */
package com.tradplus.ads.mobileads.util;

import android.os.SystemClock;

/**
 * Tells whether an adapter's loaded ad is still within its network's validity.
 */
public class BaseTimeOutAdapter {

    public enum ThirdADPlatform {
        SIGMOB(30 * 60 * 1000L),
        PANGOLIN(60 * 60 * 1000L),
        TXADNET(30 * 60 * 1000L);

        private final long validTime;

        ThirdADPlatform(long validTime) {
            this.validTime = validTime;
        }
    }

    private long mFirstLoadedTime = -1;

    /**
     * Stamps the moment the ad loaded.
     */
    protected void setFirstLoadedTime() {
        mFirstLoadedTime = SystemClock.elapsedRealtime();
    }

    /**
     * True until a load was stamped, and again once the platform's validity has passed since.
     */
    protected boolean isAdsTimeOut(ThirdADPlatform platform) {
        // With a stamp at 10,000 ms, TXADNET times out once elapsedRealtime passes 1,810,000.
        return mFirstLoadedTime < 0 || SystemClock.elapsedRealtime() - mFirstLoadedTime > platform.validTime;
    }
}
