package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's start config: the app id.
 */
public class TTAdConfig {

    private String mAppId;

    public String getAppId() {
        return mAppId;
    }

    public static class Builder {
        private final TTAdConfig mConfig = new TTAdConfig();

        public Builder appId(String appId) {
            mConfig.mAppId = appId;
            return this;
        }

        public TTAdConfig build() {
            return mConfig;
        }
    }
}
