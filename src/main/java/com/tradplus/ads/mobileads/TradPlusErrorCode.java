/*
 * Error reasons passed to failure callbacks. toString gives the message instead of the constant
 * name, so concatenating NETWORK_NO_FILL into a log line prints No ads found.
 */
package com.tradplus.ads.mobileads;

public enum TradPlusErrorCode {
    NETWORK_NO_FILL("No ads found."),
    NO_CONNECTION("No internet connection detected."),
    NETWORK_INVALID_STATE("The ad network failed due to invalid internal state."),
    ADAPTER_NOT_FOUND("Unable to find the adapter class."),
    ADAPTER_CONFIGURATION_ERROR("The adapter was configured incorrectly."),
    ADAPTER_ACTIVITY_ERROR("The ad network needs an Activity."),
    SHOW_FAILED("Failed to show the ad."),
    NOTHING("No ad source is configured for this ad unit."),
    UNSPECIFIED("Unspecified error.");

    private final String message;

    TradPlusErrorCode(String message) {
        this.message = message;
    }

    @Override
    public String toString() {
        return message;
    }
}
