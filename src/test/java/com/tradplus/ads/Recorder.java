/*
 * Implements six listener interfaces at once: the host-facing interstitial listener, the loader's
 * action listener, the can-load and all-loaded callbacks, and the adapter-level interstitial and
 * ad-view listeners. Every callback becomes a short string appended to events in call order, and
 * tests assert on that list. view and adSource keep the last object handed in. Overloads that
 * receive a TradPlusInterstitial include its channel name, while adapter-level overloads carry
 * none; that difference is how the two layers are told apart in the strings.
 */
package com.tradplus.ads;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import com.tradplus.ads.mobileads.CustomEventAdView;
import com.tradplus.ads.mobileads.CustomEventInterstitial;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.manager.load.InterstitialLoader;
import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the host app's and the library's listeners in tests and writes down what they hear.
 */
public class Recorder implements TradPlusInterstitial.InterstitialAdListener, InterstitialLoader.AdLoadListener,
        CanLoadListener, OnAllInterstatitialLoadedStatusListener,
        CustomEventInterstitial.CustomEventInterstitialListener, CustomEventAdView.CustomEventAdViewListener {

    /**
     * Keeps call order, so tests can compare an exact sequence; tests clear it between steps.
     */
    public final List<String> events = new ArrayList<>();
    public View view;
    public Object adSource;

    /**
     * Runs what is posted to the main thread, where the ad networks call back.
     */
    public static void idle() {
        // Robolectric holds work posted to the main thread until its looper is idled, so without
        // this call the ad callbacks would never run in a test.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void onInterstitialLoaded(TradPlusInterstitial ad) {
        // The channel name can be null, and it then appears as loaded null.
        events.add("loaded " + ad.getChannelName());
    }

    @Override
    public void onInterstitialFailed(TradPlusInterstitial ad, TradPlusErrorCode errorCode) {
        events.add("failed " + ad.getChannelName() + " " + errorCode.name());
    }

    @Override
    public void onInterstitialShown(TradPlusInterstitial ad) {
        events.add("shown " + ad.getChannelName());
    }

    @Override
    public void onInterstitialClicked(TradPlusInterstitial ad) {
        events.add("clicked " + ad.getChannelName());
    }

    @Override
    public void onInterstitialDismissed(TradPlusInterstitial ad) {
        events.add("dismissed " + ad.getChannelName());
    }

    @Override
    public void onInterstitialRewarded(TradPlusInterstitial ad, String currencyName, int amount) {
        // amount is an int, so the string ends in its decimal form, as in rewarded Sigmob coins 5.
        events.add("rewarded " + ad.getChannelName() + " " + currencyName + " " + amount);
    }

    @Override
    public void onInterstitialLoad(TradPlusInterstitial ad) {
        events.add("load " + ad.getChannelName());
    }

    @Override
    public void onLoadAction(String action, String requestId) {
        // Only the action is recorded; requestId is dropped, so loads can't be told apart by it.
        events.add("action " + action);
    }

    @Override
    public void canLoad() {
        events.add("canLoad");
    }

    @Override
    public void onLoadStatus(boolean isSuccess, String unitId) {
        // Produces strings such as status true unit1.
        events.add("status " + isSuccess + " " + unitId);
    }

    @Override
    public void onInterstitialLoaded() {
        events.add("loaded");
    }

    @Override
    public void onInterstitialFailed(TradPlusErrorCode errorCode) {
        events.add("failed " + errorCode.name());
    }

    @Override
    public void onInterstitialShown() {
        events.add("shown");
    }

    @Override
    public void onInterstitialClicked() {
        events.add("clicked");
    }

    @Override
    public void onLeaveApplication() {
        events.add("left");
    }

    @Override
    public void onInterstitialDismissed() {
        events.add("dismissed");
    }

    @Override
    public void onInterstitialRewarded(String currencyName, int amount) {
        events.add("rewarded " + currencyName + " " + amount);
    }

    @Override
    public void onAdViewLoaded(View view) {
        // Keeps the last loaded view for a test to inspect.
        this.view = view;
        events.add("viewLoaded");
    }

    @Override
    public void onAdViewFailed(TradPlusErrorCode errorCode) {
        events.add("viewFailed " + errorCode.name());
    }

    @Override
    public void onAdViewExpanded() {
        events.add("expanded");
    }

    @Override
    public void onAdViewClicked() {
        events.add("viewClicked");
    }

    @Override
    public void onAdsSourceLoaded(Object adSource) {
        this.adSource = adSource;
        events.add("source");
    }
}
