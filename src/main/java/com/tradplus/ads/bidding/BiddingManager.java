/*
 * Runs a bidding round for a unit's waterfall as soon as a listener is set. Each entry marked as
 * bidding asks the shared Bidder for a bid, using its placement id and eCPM; the answer is stored
 * on the entry, and the entries that got one are reported as winners. A won ad is reported later
 * through notifyAuctionWin, and handleFailure wipes every stored bid.
 */
package com.tradplus.ads.bidding;

import android.content.Context;

import com.facebook.biddingkit.bidders.Bidder;
import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.util.SortTypeUtils;
import com.tradplus.ads.network.response.ConfigResponse;

import java.util.ArrayList;

/**
 * Runs the auction for a unit's bidding entries: each asks the bidder for a bid, and an entry that
 * gets one carries it as its bidding waterfall.
 */
public class BiddingManager {

    private final ConfigResponse mConfigResponse;
    private final String mUnitId;
    private BiddingListener mBiddingListener;

    public BiddingManager(Context context, ConfigResponse configResponse, String unitId) {
        mConfigResponse = configResponse;
        mUnitId = unitId;
    }

    /**
     * Keeps the listener and starts the auction.
     */
    public void setBiddingListener(BiddingListener biddingListener) {
        // The listener must be stored first, because startAuction calls it before this method
        // returns.
        mBiddingListener = biddingListener;
        startAuction();
    }

    private void startAuction() {
        ArrayList<ConfigResponse.WaterfallBean> winners = new ArrayList<>();
        for (ConfigResponse.WaterfallBean waterfallBean : mConfigResponse.getWaterfall()) {
            if (SortTypeUtils.isBidding(waterfallBean.getNew_sort_type())) {
                WaterfallEntry bid = Bidder.getInstance().requestBid(waterfallBean.getAdsource_placement_id(), waterfallBean.getEcpm());
                // A null answer is stored too, which clears any bid kept on the entry from an
                // earlier round.
                waterfallBean.setBiddingWaterfall(bid);
                if (bid != null) {
                    winners.add(waterfallBean);
                }
            }
        }
        LogUtil.ownShow("bidding unitid = " + mUnitId + " winners = " + winners.size());
        // Entries with sort types 1, 0, 1, where only the first gets a bid, give one winner and
        // onSuccess; a waterfall with no bidding entries, or with no bids at all, gives onFailed.
        if (winners.isEmpty()) {
            mBiddingListener.onFailed();
        } else {
            mBiddingListener.onSuccess(winners);
        }
    }

    /**
     * Tells the bidder that this bid won; an ad that was not bid for has no entry to report.
     */
    public void notifyAuctionWin(WaterfallEntry waterfallEntry) {
        if (waterfallEntry != null) {
            Bidder.getInstance().notifyWinner(waterfallEntry);
            // Null when setBiddingListener was never called.
            if (mBiddingListener != null) {
                mBiddingListener.onWin(waterfallEntry);
            }
        }
    }

    public void handleFailure(ConfigResponse config) {
        for (ConfigResponse.WaterfallBean waterfallBean : config.getWaterfall()) {
            waterfallBean.setBiddingWaterfall(null);
        }
        LogUtil.ownShow("bidding failed unitid = " + mUnitId);
    }

    public interface BiddingListener {
        void onSuccess(ArrayList<ConfigResponse.WaterfallBean> winConfig);

        void onWin(WaterfallEntry winConfig);

        void onFailed();
    }
}
