/*
 * BiddingManager sends only the entries whose new_sort_type passes isBidding to the auction; every
 * other value is left out.
 */
package com.tradplus.ads.mobileads.util;

public class SortTypeUtils {

    /**
     * The new_sort_type of a waterfall entry whose price comes from a bidding auction.
     */
    public static final int SORT_TYPE_BIDDING = 1;

    public static boolean isBidding(int sortType) {
        return sortType == SORT_TYPE_BIDDING;
    }
}
