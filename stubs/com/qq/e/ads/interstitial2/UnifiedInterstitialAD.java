package com.qq.e.ads.interstitial2;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

/**
 * Stand-in for the GDT SDK's unified interstitial. A show plays the ad to its end; close and
 * destroy end the ad, and it calls back no more.
 */
public class UnifiedInterstitialAD {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private UnifiedInterstitialADListener mListener;
    private VideoOption mVideoOption;
    private int mMaxVideoDuration;
    private int mVideoPlayPolicy;

    public UnifiedInterstitialAD(Activity activity, String appId, String posId, UnifiedInterstitialADListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    public void setVideoOption(VideoOption videoOption) {
        mVideoOption = videoOption;
    }

    public VideoOption getVideoOption() {
        return mVideoOption;
    }

    public void setMaxVideoDuration(int maxVideoDuration) {
        mMaxVideoDuration = maxVideoDuration;
    }

    public int getMaxVideoDuration() {
        return mMaxVideoDuration;
    }

    public void setVideoPlayPolicy(int videoPlayPolicy) {
        mVideoPlayPolicy = videoPlayPolicy;
    }

    public int getVideoPlayPolicy() {
        return mVideoPlayPolicy;
    }

    public void loadFullScreenAD() {
        mHandler.post(() -> {
            AdError adError = GDTADManager.getInstance().checkLoad(mPosId);
            if (mListener == null) {
                return;
            }
            if (adError != null) {
                mListener.onNoAD(adError);
            } else {
                mListener.onADReceive();
                mListener.onVideoCached();
            }
        });
    }

    /**
     * A show here fires opened, exposure and closed in one main-thread post and never a click,
     * unlike the GDT SDK, which keeps the ad on screen until the user closes it.
     */
    public void showFullScreenAD(Activity activity) {
        mHandler.post(() -> {
            if (mListener != null) {
                mListener.onADOpened();
                mListener.onADExposure();
                mListener.onADClosed();
            }
        });
    }

    public void close() {
        mListener = null;
    }

    public void destroy() {
        mListener = null;
    }
}
