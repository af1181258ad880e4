/*
 * Static checks on the current thread, the network and the screen orientation, each read fresh
 * from the system on every call.
 */
package com.tradplus.ads.common.util;

import android.content.Context;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

public class DeviceUtils {

    public static boolean isMainThread() {
        // A thread with no looper gets null from myLooper, so it counts as not main.
        return Looper.myLooper() == Looper.getMainLooper();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both end in false.
        NetworkInfo networkInfo = connManager == null ? null : connManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isScreenLandscapeOrientation(Context context) {
        // Square and undefined orientations count as not landscape.
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static String getScreenOrientationToString(Context context) {
        // Delegates to the int overload with the context's current orientation.
        return getScreenOrientationToString(context.getResources().getConfiguration().orientation);
    }

    /**
     * Names a Configuration orientation: 1 portrait, 2 landscape, anything else undefined.
     */
    public static String getScreenOrientationToString(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            return "portrait";
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return "landscape";
        }
        return "undefined";
    }
}
