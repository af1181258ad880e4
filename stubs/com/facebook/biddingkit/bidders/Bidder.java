package com.facebook.biddingkit.bidders;

import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for Facebook Bidding Kit's bidder, which asks an ad service for a price. It bids the
 * eCPM an entry is configured with, bids nothing where that is not above 0, and remembers the wins
 * it is told of.
 */
public class Bidder {

    private static Bidder sInstance;

    private final List<WaterfallEntry> mWins = new ArrayList<>();

    public static synchronized Bidder getInstance() {
        if (sInstance == null) {
            sInstance = new Bidder();
        }
        return sInstance;
    }

    /**
     * Gives the bid for the entry, or null when there is none.
     */
    public WaterfallEntry requestBid(String entryName, double ecpm) {
        return ecpm > 0 ? new WaterfallEntry(entryName, ecpm) : null;
    }

    public void notifyWinner(WaterfallEntry entry) {
        mWins.add(entry);
    }

    public List<WaterfallEntry> getWins() {
        return mWins;
    }
}
