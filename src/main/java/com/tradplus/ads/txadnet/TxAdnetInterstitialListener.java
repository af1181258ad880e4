/*
 * Receives rewarded-video SDK callbacks for one placement id and forwards them as interstitial
 * events. Each callback looks up the router's listener for that id at the moment it runs, so a
 * listener registered or replaced after construction still gets events. When no listener is found,
 * the callback does nothing. A reward reads its currency and amount from the router's reward data
 * for the id. Errors are reported as failures except for code 5002.
 */
package com.tradplus.ads.txadnet;

import android.text.TextUtils;
import android.util.Log;

import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;
import com.tradplus.ads.common.util.LogUtil;

public class TxAdnetInterstitialListener implements RewardVideoADListener {
    private static final String TAG = "TxAdnetRewardVideo";
    private String placementId;

    private TxAdnetInterstitialCallbackRouter txAdnetInterstitialCallbackRouter;

    public TxAdnetInterstitialListener(String placementId) {
        this.placementId = placementId;
        // Only the router singleton is cached here; listeners are looked up again on every
        // callback.
        txAdnetInterstitialCallbackRouter = TxAdnetInterstitialCallbackRouter.getInstance();
    }

    @Override
    public void onADLoad() {
        Log.i(TAG, "onADLoad: ");
        if (txAdnetInterstitialCallbackRouter.getListener(placementId) != null) {
            txAdnetInterstitialCallbackRouter.getListener(placementId).onInterstitialLoaded();
        }
    }

    /**
     * Caching is ignored, because loaded is reported from onADLoad.
     */
    @Override
    public void onVideoCached() {

    }

    @Override
    public void onADShow() {
        Log.i(TAG, "onADShow: ");
        if (txAdnetInterstitialCallbackRouter.getListener(placementId) != null) {
            txAdnetInterstitialCallbackRouter.getListener(placementId).onInterstitialShown();
        }
    }

    @Override
    public void onADExpose() {
        Log.i(TAG, "onADExpose: ");
    }

    @Override
    public void onReward() {
        Log.i(TAG, "onReward: ");
        // A reward is sent only when both the reward data and a listener exist for the placement
        // id.
        if (txAdnetInterstitialCallbackRouter.getPidReward(placementId) != null && txAdnetInterstitialCallbackRouter.getListener(placementId) != null) {
            String name = txAdnetInterstitialCallbackRouter.getPidReward(placementId).getCurrency();
            // An empty amount counts as 1; otherwise it is parsed, so "10" gives 10. A non-numeric
            // amount throws NumberFormatException.
            int num = TextUtils.isEmpty(txAdnetInterstitialCallbackRouter.getPidReward(placementId).getAmount()) ? 1 : Integer.parseInt(txAdnetInterstitialCallbackRouter.getPidReward(placementId).getAmount());
            txAdnetInterstitialCallbackRouter.getListener(placementId).onInterstitialRewarded(name, num);
        }
    }

    @Override
    public void onADClick() {
        Log.i(TAG, "onADClick: ");
        if (txAdnetInterstitialCallbackRouter.getListener(placementId) != null) {
            txAdnetInterstitialCallbackRouter.getListener(placementId).onInterstitialClicked();
        }
    }

    @Override
    public void onVideoComplete() {
        Log.i(TAG, "onVideoComplete: ");
    }

    @Override
    public void onADClose() {
        Log.i(TAG, "onADClose: ");
        if (txAdnetInterstitialCallbackRouter.getListener(placementId) != null) {
            txAdnetInterstitialCallbackRouter.getListener(placementId).onInterstitialDismissed();
        }
    }

    @Override
    public void onError(AdError adError) {
        Log.d("TradPlus", "TxAdnetRewardVideo onError , errorcode :" + adError.getErrorCode() + ", errormessage :" + adError.getErrorMsg());
        // Code 5002 produces only the log line above and no failure callback.
        if (adError.getErrorCode() != 5002) {
            LogUtil.ownShow("txadnet errormsg = " + adError.getErrorMsg() + " code = " + adError.getErrorCode());
            if (txAdnetInterstitialCallbackRouter.getListener(placementId) != null) {
                txAdnetInterstitialCallbackRouter.getListener(placementId).onInterstitialFailed(TxAdnetErrorUtil.getTradPlusErrorCode(adError));
            }
        }
    }
}
