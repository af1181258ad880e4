/*
 * Writes info-level log lines under the TradPlusLog tag, each starting with its event's text; for
 * example, LOAD_START with unit1 logs adunit load start : unit1.
 */
package com.tradplus.ads.common.util;

import android.util.Log;

public class CustomLogUtils {

    private static final String TAG = "TradPlusLog";

    private static CustomLogUtils sInstance;

    public enum TradPlusLog {
        UNITID_INIT_SUCCESS("adunit init success"),
        LOAD_START("adunit load start"),
        BIDDING_START_ACTION("bidding start"),
        BIDDING_END_ACTION("bidding end");

        private final String text;

        TradPlusLog(String text) {
            this.text = text;
        }
    }

    /**
     * Built on the first call; synchronized so two threads never build two instances.
     */
    public static synchronized CustomLogUtils getInstance() {
        if (sInstance == null) {
            sInstance = new CustomLogUtils();
        }
        return sInstance;
    }

    public void log(TradPlusLog tradPlusLog, String msg) {
        Log.i(TAG, tradPlusLog.text + " : " + msg);
    }
}
