package com.sigmob.windad;

import java.util.Map;

/**
 * Stand-in for the Sigmob SDK's ad request: the placement to load.
 */
public class WindAdRequest {

    private final String placementId;

    public WindAdRequest(String placementId, String userId, Map<String, Object> options) {
        this.placementId = placementId;
    }

    public String getPlacementId() {
        return placementId;
    }
}
