/*
 * Holds one load event: the package name read from the Context and the event name are fixed at
 * construction, while luid and request id are set afterwards.
 */
package com.tradplus.ads.pushcenter.reqeust;

import android.content.Context;

/**
 * One load event for the event server.
 */
public class LoadRequest {

    private final String app;
    private final String event;
    private String luid;
    private String requestId;

    public LoadRequest(Context context, String event) {
        this.app = context.getPackageName();
        this.event = event;
    }

    public void setLuid(String luid) {
        this.luid = luid;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    @Override
    public String toString() {
        // Fields that were never set print as the text null, because string concatenation renders
        // null that way.
        return "event = " + event + " app = " + app + " luid = " + luid + " requestId = " + requestId;
    }
}
