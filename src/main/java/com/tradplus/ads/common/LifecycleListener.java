package com.tradplus.ads.common;

/**
 * Receives the host Activity's lifecycle events. Adapters hand one out from getLifecycleListener,
 * or null when they need none.
 */
public interface LifecycleListener {
}
