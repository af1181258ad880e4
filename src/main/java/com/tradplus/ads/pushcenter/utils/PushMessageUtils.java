/*
 * Two enums that pair each constant with a lower-case string returned by getValue; SendMessageUtil
 * passes a PushStatus string to LoadRequest as its event name, and Type holds a single source
 * label.
 */
package com.tradplus.ads.pushcenter.utils;

public class PushMessageUtils {

    public enum Type {
        EV_TRADPLUS("tradplus");

        private final String value;

        Type(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    public enum PushStatus {
        EV_LOAD_AD("load_ad"),
        EV_LOAD_AD_FAILED("load_ad_failed"),
        EV_ALL_LOAD_NETWORK_AD_END("all_load_network_ad_end");

        private final String value;

        PushStatus(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
