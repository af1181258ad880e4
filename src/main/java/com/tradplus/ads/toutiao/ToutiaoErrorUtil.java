/*
 * Turns a Pangle error code and message into a TradPlusErrorCode, logging both under the TradPlus
 * tag first.
 */
package com.tradplus.ads.toutiao;

import android.util.Log;

import com.tradplus.ads.mobileads.TradPlusErrorCode;

public class ToutiaoErrorUtil {

    /**
     * Maps a Pangle error: 20001 no fill, -2 network error, 40000 to 49999 a bad request.
     */
    public static TradPlusErrorCode getTradPlusErrorCode(int code, String message) {
        Log.d("TradPlus", "Toutiao error code :" + code + ", message :" + message);
        if (code == 20001) {
            return TradPlusErrorCode.NETWORK_NO_FILL;
        } else if (code == -2) {
            return TradPlusErrorCode.NO_CONNECTION;
        } else if (code >= 40000 && code < 50000) {
            return TradPlusErrorCode.ADAPTER_CONFIGURATION_ERROR;
        }
        return TradPlusErrorCode.UNSPECIFIED;
    }
}
