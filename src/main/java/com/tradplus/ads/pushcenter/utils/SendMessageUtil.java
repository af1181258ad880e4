/*
 * Turns the load outcomes of an ad unit into LoadRequest events and writes each one to the log
 * through LogUtil.ownShow. Both public methods pick a PushStatus and hand off to send, which fills
 * in the event and appends the status. Callers reach the class through a lazily created singleton.
 */
package com.tradplus.ads.pushcenter.utils;

import android.content.Context;

import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.pushcenter.reqeust.LoadRequest;

/**
 * Builds the load events. The event server they are for can't be had here, so each event is only
 * logged.
 */
public class SendMessageUtil {

    private static SendMessageUtil sInstance;

    /**
     * Synchronized so that concurrent first calls still create only one instance.
     */
    public static synchronized SendMessageUtil getInstance() {
        if (sInstance == null) {
            sInstance = new SendMessageUtil();
        }
        return sInstance;
    }

    public void sendLoadAdFailed(Context context, String unitId, String requestId) {
        send(context, PushMessageUtils.PushStatus.EV_LOAD_AD_FAILED, unitId, requestId, null);
    }

    public void sendAllLoadNetworkAdEnd(Context context, String unitId, String status, String requestId) {
        send(context, PushMessageUtils.PushStatus.EV_ALL_LOAD_NETWORK_AD_END, unitId, requestId, status);
    }

    /**
     * status is null for the load-failed event, so that log line ends with status = null.
     */
    private void send(Context context, PushMessageUtils.PushStatus pushStatus, String unitId, String requestId, String status) {
        LoadRequest loadRequest = new LoadRequest(context, pushStatus.getValue());
        loadRequest.setLuid(unitId);
        loadRequest.setRequestId(requestId);
        LogUtil.ownShow("push " + loadRequest + " status = " + status);
    }
}
