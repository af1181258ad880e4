/*
 * Drives one WaterfallInterstitialManager through a full cycle and then one native adapter on its
 * own, printing every callback so the run reads as a log. The parsed config goes to the manager,
 * is loaded under one request id, and once the main looper is drained the manager reports load
 * status and hands out an ad for a scene, which is shown if there is one. The native part builds
 * its local and server extras by hand and passes them straight to TxAdnetNativeAd.
 */
package com.tradplus.ads.mobileads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tradplus.ads.R;
import com.tradplus.ads.mobileads.waterfall.WaterfallInterstitialManager;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.txadnet.TxAdnetNativeAd;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.FileReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Plays the app's part under Robolectric: loads an ad unit from a config file, shows the best ad,
 * then loads a GDT native ad into the shipped layout, as the library hosts it. Run it with
 * mvn -q test -Dtest=WaterfallExample -Dsurefire.failIfNoSpecifiedTests=false [-Dconfig=path]
 */
@RunWith(RobolectricTestRunner.class)
public class WaterfallExample {

    @Test
    public void run() throws Exception {
        ConfigResponse config;
        // The path comes from the config system property and falls back to example/waterfall.json;
        // try-with-resources closes the reader even when Gson throws on bad JSON.
        try (Reader reader = new FileReader(System.getProperty("config", "example/waterfall.json"))) {
            config = new Gson().fromJson(reader, ConfigResponse.class);
        }
        // setup() takes the Robolectric Activity through creation and resume, so code that accepts
        // only an Activity context, such as TPContextUtils.compareContext, gets one back.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        WaterfallInterstitialManager manager = new WaterfallInterstitialManager(activity, "example-unit", () -> System.out.println("canLoad"));
        manager.setInterstitialAdListener(new TradPlusInterstitial.InterstitialAdListener() {
            public void onInterstitialLoaded(TradPlusInterstitial ad) { System.out.println("loaded " + ad.getChannelName()); }
            public void onInterstitialFailed(TradPlusInterstitial ad, TradPlusErrorCode code) { System.out.println("failed " + ad.getChannelName() + ": " + code); }
            public void onInterstitialShown(TradPlusInterstitial ad) { System.out.println("shown " + ad.getChannelName()); }
            public void onInterstitialClicked(TradPlusInterstitial ad) { System.out.println("clicked " + ad.getChannelName()); }
            public void onInterstitialDismissed(TradPlusInterstitial ad) { System.out.println("dismissed " + ad.getChannelName()); }
            public void onInterstitialRewarded(TradPlusInterstitial ad, String currency, int amount) { System.out.println("rewarded " + amount + " " + currency); }
            // TradPlusInterstitial calls this right after onInterstitialLoaded on every load, so
            // it stays empty to avoid printing each load twice.
            public void onInterstitialLoad(TradPlusInterstitial ad) { }
        });
        manager.setLoadActionListener((action, requestId) -> System.out.println("load action " + action));
        manager.setAllLoadedListener((success, unitId) -> System.out.println("load status " + success + " for " + unitId));

        manager.updateConfig(config);
        manager.loadAd(config, "request-1");
        // Runs everything queued on the main looper so far, such as work handed over by
        // TaskUtils.runOnUiThread from other threads; without it, callbacks posted there would
        // still be waiting when the status check runs.
        shadowOf(Looper.getMainLooper()).idle();
        manager.notifyLoadStatus(config, "request-1");
        // The result may be null, which the next lines print as nothing and do not show.
        TradPlusInterstitial ad = manager.getInterstitialWithScene("example-scene");
        System.out.println("handed out " + (ad == null ? "nothing" : ad.getChannelName() + " at eCPM " + ad.getEcpm()));
        if (ad != null) {
            // Calls the adapter's show; with no adapter created it reports SHOW_FAILED through the
            // listener instead, and the idle that follows delivers whatever the adapter posts.
            ad.show();
            shadowOf(Looper.getMainLooper()).idle();
        }
        System.out.println(manager.getDebugInfo(config));

        // Local extras are objects: the size as ints and the layout name as a string.
        Map<String, Object> localExtras = new HashMap<>();
        localExtras.put("com_mopub_ad_width", 320);
        localExtras.put("com_mopub_ad_height", 250);
        localExtras.put("com_mopub_ad_layout_name", "native_ad_layout");
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("appId", "1101152570");
        serverExtras.put("placementId", "7030020348049331");
        CustomEventAdView nativeAd = new TxAdnetNativeAd();
        // loadAdView is protected, and this call compiles only because WaterfallExample sits in
        // the same package as CustomEventAdView.
        nativeAd.loadAdView(activity, new CustomEventAdView.CustomEventAdViewListener() {
            public void onAdViewLoaded(View view) {
                // Each lookup expects a TextView with that id in the loaded view; a missing id
                // returns null and the getText call throws.
                System.out.println("native title: " + ((TextView) view.findViewById(R.id.native_title)).getText());
                System.out.println("native text: " + ((TextView) view.findViewById(R.id.native_text)).getText());
                System.out.println("native call to action: " + ((TextView) view.findViewById(R.id.native_cta_text)).getText());
            }
            public void onAdViewFailed(TradPlusErrorCode code) { System.out.println("native failed: " + code); }
            public void onAdViewExpanded() { System.out.println("native shown"); }
            public void onAdViewClicked() { System.out.println("native clicked"); }
            public void onAdsSourceLoaded(Object adSource) { System.out.println("native ad source handed over"); }
        }, localExtras, serverExtras);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
