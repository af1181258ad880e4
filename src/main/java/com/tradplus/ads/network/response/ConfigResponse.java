/*
 * Gson fills these fields by their exact names from the unit's JSON. Missing numbers stay 0 and
 * missing objects or lists stay null, so a config without waterfall returns null from
 * getWaterfall.
 */
package com.tradplus.ads.network.response;

import com.facebook.biddingkit.waterfall.WaterfallEntry;

import java.util.HashMap;
import java.util.List;

/**
 * An ad unit's config as the app hands it in. The fields carry their JSON names.
 */
public class ConfigResponse {

    private String adType;
    private int cacheNum;
    // The unit's daily show cap; 0 means none.
    private int frequency;
    /**
     * BiddingManager and findAdConfig walk it in list order.
     */
    private List<WaterfallBean> waterfall;

    public String getAdType() {
        return adType;
    }

    public int getCacheNum() {
        return cacheNum;
    }

    public int getFrequency() {
        return frequency;
    }

    public List<WaterfallBean> getWaterfall() {
        return waterfall;
    }

    public static class WaterfallBean {
        private String id;
        private String name;
        /**
         * Passed with the placement id to the bidder when the entry is a bidding one.
         */
        private double ecpm;
        /**
         * 1 marks a bidding entry, as SortTypeUtils defines it.
         */
        private int new_sort_type;
        /**
         * The key for bid requests and the match key in AdViewController.findAdConfig.
         */
        private String adsource_placement_id;
        // The CustomEventInterstitial class that loads this entry.
        private String className;
        // The screen orientation the entry is meant for, as Configuration.orientation gives it.
        private int direction;
        /**
         * Handed as-is to the adapter as its server extras.
         */
        private ConfigBean config;
        // The winning bid, set by BiddingManager; never read from JSON.
        private transient WaterfallEntry biddingWaterfall;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public double getEcpm() {
            return ecpm;
        }

        public int getNew_sort_type() {
            return new_sort_type;
        }

        public String getAdsource_placement_id() {
            return adsource_placement_id;
        }

        public String getClassName() {
            return className;
        }

        public int getDirection() {
            return direction;
        }

        public ConfigBean getConfig() {
            return config;
        }

        public WaterfallEntry getBiddingWaterfall() {
            return biddingWaterfall;
        }

        public void setBiddingWaterfall(WaterfallEntry biddingWaterfall) {
            // BiddingManager writes this after each bid request, null included.
            this.biddingWaterfall = biddingWaterfall;
        }
    }

    /**
     * The entry's server extras for its adapter: appId, AppKey, placementId and the like.
     */
    public static class ConfigBean extends HashMap<String, String> {
        /**
         * Null when the JSON object has no placementId key.
         */
        public String getPlacementId() {
            return get("placementId");
        }
    }
}
