/*
 * Reports a load outcome as a success flag plus the unit id.
 */
package com.tradplus.ads.network;

public interface OnAllInterstatitialLoadedStatusListener {
    void onLoadStatus(boolean isSuccess, String unitId);
}
