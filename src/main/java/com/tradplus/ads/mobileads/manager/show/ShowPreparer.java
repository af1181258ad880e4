/*
 * Counts a show against the ad's unit under the EV_TRADPLUS type, so needFrequencyShow with the
 * same unit id and type sees it; each call adds one.
 */
package com.tradplus.ads.mobileads.manager.show;

import com.tradplus.ads.common.util.FrequencyUtils;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.pushcenter.utils.PushMessageUtils;

public class ShowPreparer {

    /**
     * Readies a handed-out ad for its show: the show counts toward its unit's frequency cap.
     */
    public void prepare(TradPlusInterstitial interstitial) {
        FrequencyUtils.getInstance().addShowCount(interstitial.getContext(), interstitial.getAdUnitId(), PushMessageUtils.Type.EV_TRADPLUS.getValue());
    }
}
