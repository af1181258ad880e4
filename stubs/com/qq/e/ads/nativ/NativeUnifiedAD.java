package com.qq.e.ads.nativ;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the GDT SDK's native ad loader. It serves plain ads made from the position id and
 * calls back on the main thread.
 */
public class NativeUnifiedAD {

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final String mPosId;
    private final NativeADUnifiedListener mListener;

    public NativeUnifiedAD(Context context, String posId, NativeADUnifiedListener listener) {
        mPosId = posId;
        mListener = listener;
    }

    /**
     * The play policy and container render are ignored in this stub, while GDT's loader applies
     * them to the video ads it serves.
     */
    public void setVideoPlayPolicy(int videoPlayPolicy) {
    }

    public void setVideoADContainerRender(int videoADContainerRender) {
    }

    public void loadData(int count) {
        mHandler.post(() -> {
            AdError adError = GDTADManager.getInstance().checkLoad(mPosId);
            if (adError != null) {
                mListener.onNoAD(adError);
                return;
            }
            List<NativeUnifiedADData> list = new ArrayList<>();
            for (int i = 0; i < count; i++) {
                list.add(new NativeUnifiedADData("GDT ad " + mPosId, "Native ad of position " + mPosId));
            }
            mListener.onADLoaded(list);
        });
    }
}
