/*
 * Robolectric tests for ToutiaoFullScreenInterstitial. Before loading, they swap its
 * fullScreenVideoAdListener field for a forwarding wrapper, so the AdSlot of the served ad can be
 * captured while every callback still reaches the adapter's own listener. The tests then check the
 * ordered Recorder events and the slot's orientation and express width in portrait, landscape and
 * failing setups.
 */
package com.tradplus.ads.toutiao;

import static com.tradplus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.tradplus.ads.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ToutiaoFullScreenInterstitialTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder recorder = new Recorder();
    private AdSlot servedSlot;

    /**
     * appId is fixed while placementId and is_template_rendering come from the caller; the method
     * idles once so the load callbacks have run by the time it returns.
     */
    private ToutiaoFullScreenInterstitial load(String placementId, String isTemplateRendering) {
        Map<String, String> extras = new HashMap<>();
        extras.put("appId", "5001121");
        extras.put("placementId", placementId);
        extras.put("is_template_rendering", isTemplateRendering);
        final ToutiaoFullScreenInterstitial ad = new ToutiaoFullScreenInterstitial();
        // The adapter's listener is saved before the field is replaced, and each wrapper method
        // passes the same arguments on to it, so the adapter behaves as if it were unwrapped.
        final TTAdNative.FullScreenVideoAdListener adapterListener = ad.fullScreenVideoAdListener;
        // Sees the ad that Pangle serves on its way to the adapter.
        ad.fullScreenVideoAdListener = new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                adapterListener.onError(code, message);
            }

            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd served) {
                servedSlot = served.getAdSlot();
                adapterListener.onFullScreenVideoAdLoad(served);
            }

            @Override
            public void onFullScreenVideoCached() {
                adapterListener.onFullScreenVideoCached();
            }
        };
        ad.loadInterstitial(activity, recorder, null, extras);
        idle();
        return ad;
    }

    @Test
    public void loadsAndShowsInActivity() {
        ToutiaoFullScreenInterstitial ad = load("901121375", "1");
        assertTrue(ad.isReadyInterstitial());
        ad.showInterstitial();
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), recorder.events);
        // Template rendering asks for the 500x500 express size.
        assertEquals(500f, servedSlot.getExpressViewAcceptedWidth(), 0f);
        // The default portrait configuration yields orientation 1.
        assertEquals(1, servedSlot.getOrientation());
    }

    @Test
    @Config(qualifiers = "land")
    public void landscapeAsksForHorizontalSlotWithoutExpressSizeForOtherRendering() {
        load("901121376", "2");
        assertEquals(2, servedSlot.getOrientation());
        assertEquals(0f, servedSlot.getExpressViewAcceptedWidth(), 0f);
    }

    @Test
    public void mapsLoadErrorAndFailsShowWithoutActivityOrAd() {
        // An empty placementId fails the load with a configuration error, and the show that
        // follows fails too. An Application context with no appId still loads, but its show fails
        // without an Activity.
        ToutiaoFullScreenInterstitial ad = load("", "0");
        ad.showInterstitial();
        Map<String, String> extras = new HashMap<>();
        extras.put("placementId", "901121377");
        ToutiaoFullScreenInterstitial outside = new ToutiaoFullScreenInterstitial();
        outside.loadInterstitial(RuntimeEnvironment.getApplication(), recorder, null, extras);
        idle();
        outside.showInterstitial();
        assertEquals(Arrays.asList("failed ADAPTER_CONFIGURATION_ERROR", "failed SHOW_FAILED", "loaded", "failed SHOW_FAILED"), recorder.events);
    }
}
