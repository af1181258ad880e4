package com.facebook.biddingkit.waterfall;

/**
 * Stand-in for Facebook Bidding Kit's waterfall entry: one bid, by entry name and eCPM.
 */
public class WaterfallEntry {

    private final String mEntryName;
    private final double mCPM;

    public WaterfallEntry(String entryName, double cpm) {
        mEntryName = entryName;
        mCPM = cpm;
    }

    public String getEntryName() {
        return mEntryName;
    }

    public double getCPM() {
        return mCPM;
    }
}
