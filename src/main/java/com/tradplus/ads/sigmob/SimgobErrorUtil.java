/*
 * Maps a Sigmob WindAdError onto a TradPlusErrorCode. Setup errors (SDK not initialised or an
 * empty placement id) become configuration errors, an ad that isn't ready becomes a show failure,
 * and every other error becomes UNSPECIFIED.
 */
package com.tradplus.ads.sigmob;

import com.sigmob.windad.WindAdError;
import com.tradplus.ads.mobileads.TradPlusErrorCode;

public class SimgobErrorUtil {

    public static TradPlusErrorCode getTradPlusErrorCode(WindAdError windAdError) {
        switch (windAdError) {
            case ERROR_SIGMOB_NOT_INIT:
            case ERROR_SIGMOB_PLACEMENTID_EMPTY:
                return TradPlusErrorCode.ADAPTER_CONFIGURATION_ERROR;
            case ERROR_SIGMOB_AD_NOT_READY:
                return TradPlusErrorCode.SHOW_FAILED;
            default:
                return TradPlusErrorCode.UNSPECIFIED;
        }
    }
}
