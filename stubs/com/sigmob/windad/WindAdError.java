package com.sigmob.windad;

/**
 * Stand-in for the Sigmob SDK's error: the errors this stand-in reports.
 */
public enum WindAdError {
    ERROR_SIGMOB_NOT_INIT(600100, "sdk is not started"),
    ERROR_SIGMOB_PLACEMENTID_EMPTY(600101, "placementId is empty"),
    ERROR_SIGMOB_AD_NOT_READY(600102, "ad is not ready");

    private final int errorCode;
    private final String message;

    WindAdError(int errorCode, String message) {
        this.errorCode = errorCode;
        this.message = message;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }
}
