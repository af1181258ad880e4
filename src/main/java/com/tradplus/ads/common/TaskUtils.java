/*
 * Moves work onto the main thread: the handler is bound to the main looper when the class loads,
 * so posting works from any thread.
 */
package com.tradplus.ads.common;

import android.os.Handler;
import android.os.Looper;

import com.tradplus.ads.common.util.DeviceUtils;

public class TaskUtils {

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    /**
     * Runs the task at once when called on the main thread, else posts it there.
     */
    public static void runOnUiThread(Runnable runnable) {
        if (DeviceUtils.isMainThread()) {
            runnable.run();
        } else {
            sMainHandler.post(runnable);
        }
    }
}
