/*
 * Sends a message to the Android log at info level under the TradPlus tag.
 */
package com.tradplus.ads.common.util;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "TradPlus";

    /**
     * The library's own log line.
     */
    public static void ownShow(String msg) {
        Log.i(TAG, msg);
    }
}
