package com.qq.e.comm.managers;

import android.content.Context;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT SDK, an ad service: it records the app id it is started with.
 */
public class GDTADManager {

    private static GDTADManager sInstance;

    private String mAppId;

    public static synchronized GDTADManager getInstance() {
        if (sInstance == null) {
            sInstance = new GDTADManager();
        }
        return sInstance;
    }

    public boolean initWith(Context context, String appId) {
        mAppId = appId;
        return !TextUtils.isEmpty(appId);
    }

    /**
     * The error a load of this position answers with, or null when it can be served.
     */
    public AdError checkLoad(String posId) {
        if (TextUtils.isEmpty(mAppId)) {
            return new AdError(4001, "app id is empty");
        } else if (TextUtils.isEmpty(posId)) {
            return new AdError(4001, "position id is empty");
        }
        return null;
    }
}
