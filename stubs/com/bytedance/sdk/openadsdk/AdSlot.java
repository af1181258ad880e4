package com.bytedance.sdk.openadsdk;

/**
 * Stand-in for the Pangle SDK's ad slot: what an ad request asks for.
 */
public class AdSlot {

    private String mCodeId;
    private int mOrientation;
    private float mExpressViewAcceptedWidth;
    private float mExpressViewAcceptedHeight;

    public String getCodeId() {
        return mCodeId;
    }

    public int getOrientation() {
        return mOrientation;
    }

    public float getExpressViewAcceptedWidth() {
        return mExpressViewAcceptedWidth;
    }

    public float getExpressViewAcceptedHeight() {
        return mExpressViewAcceptedHeight;
    }

    public static class Builder {
        private final AdSlot mAdSlot = new AdSlot();

        public Builder setCodeId(String codeId) {
            mAdSlot.mCodeId = codeId;
            return this;
        }

        /**
         * Deep-link support and image size are dropped in this stub, unlike Pangle's AdSlot, which
         * keeps both for the request.
         */
        public Builder setSupportDeepLink(boolean supportDeepLink) {
            return this;
        }

        public Builder setImageAcceptedSize(int width, int height) {
            return this;
        }

        // 1 vertical, 2 horizontal.
        public Builder setOrientation(int orientation) {
            mAdSlot.mOrientation = orientation;
            return this;
        }

        public Builder setExpressViewAcceptedSize(float width, float height) {
            mAdSlot.mExpressViewAcceptedWidth = width;
            mAdSlot.mExpressViewAcceptedHeight = height;
            return this;
        }

        public AdSlot build() {
            return mAdSlot;
        }
    }
}
