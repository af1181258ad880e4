/*
 * Turns a GDT AdError into a TradPlusErrorCode using only its numeric code.
 */
package com.tradplus.ads.txadnet;

import com.qq.e.comm.util.AdError;
import com.tradplus.ads.mobileads.TradPlusErrorCode;

public class TxAdnetErrorUtil {

    /**
     * Maps GDT's codes: 3xxx network, 4xxx a bad request or configuration, 5004 no fill, 5005
     * the daily cap reached, 5xxx other ad errors, 6000 unknown.
     */
    public static TradPlusErrorCode getTradPlusErrorCode(AdError adError) {
        int code = adError.getErrorCode();
        // The exact matches are tested before the ranges, so 5004 and 5005 give NETWORK_NO_FILL
        // rather than NETWORK_INVALID_STATE. For example, 3001 gives NO_CONNECTION, 4002 gives
        // ADAPTER_CONFIGURATION_ERROR, and 6000 gives UNSPECIFIED.
        if (code == 5004 || code == 5005) {
            return TradPlusErrorCode.NETWORK_NO_FILL;
        } else if (code >= 3000 && code < 4000) {
            return TradPlusErrorCode.NO_CONNECTION;
        } else if (code >= 4000 && code < 5000) {
            return TradPlusErrorCode.ADAPTER_CONFIGURATION_ERROR;
        } else if (code >= 5000 && code < 6000) {
            return TradPlusErrorCode.NETWORK_INVALID_STATE;
        }
        return TradPlusErrorCode.UNSPECIFIED;
    }
}
