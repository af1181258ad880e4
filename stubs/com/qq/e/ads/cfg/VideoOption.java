package com.qq.e.ads.cfg;

/**
 * Stand-in for the GDT SDK's video options.
 */
public class VideoOption {

    private int mAutoPlayPolicy = AutoPlayPolicy.WIFI;
    private boolean mAutoPlayMuted = true;

    public int getAutoPlayPolicy() {
        return mAutoPlayPolicy;
    }

    public boolean getAutoPlayMuted() {
        return mAutoPlayMuted;
    }

    public static class AutoPlayPolicy {
        public static final int WIFI = 0;
        public static final int ALWAYS = 1;
        public static final int NEVER = 2;
    }

    public static class VideoPlayPolicy {
        public static final int AUTO = 1;
        public static final int MANUAL = 2;
    }

    public static class Builder {
        private final VideoOption mOption = new VideoOption();

        public Builder setAutoPlayPolicy(int autoPlayPolicy) {
            mOption.mAutoPlayPolicy = autoPlayPolicy;
            return this;
        }

        public Builder setAutoPlayMuted(boolean autoPlayMuted) {
            mOption.mAutoPlayMuted = autoPlayMuted;
            return this;
        }

        public VideoOption build() {
            return mOption;
        }
    }
}
