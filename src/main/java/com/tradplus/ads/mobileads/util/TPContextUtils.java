/*
 * Holds one lazily built shared instance; compareContext yields null for an application or service
 * context, so callers that need an Activity can test for null.
 */
package com.tradplus.ads.mobileads.util;

import android.app.Activity;
import android.content.Context;

public class TPContextUtils {

    private static TPContextUtils sInstance;

    public static synchronized TPContextUtils getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new TPContextUtils();
        }
        return sInstance;
    }

    /**
     * Gives the context back when it is an Activity, else null.
     */
    public Context compareContext(Context context) {
        return context instanceof Activity ? context : null;
    }
}
