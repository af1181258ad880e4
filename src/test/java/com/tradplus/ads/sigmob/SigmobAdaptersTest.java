/*
 * Robolectric tests that drive SigmobFullScreenVideo and SigmobRewardVideo directly, with Recorder
 * as the adapter listener. Server extras are passed as a string map and optional local extras as
 * an object map. Each test loads, idles the main looper, then shows and checks the ordered events,
 * the ready state, or the GDPR status held by WindAds.sharedAds().
 */
package com.tradplus.ads.sigmob;

import static com.tradplus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.sigmob.windad.WindAds;
import com.sigmob.windad.WindConsentStatus;
import com.tradplus.ads.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SigmobAdaptersTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder recorder = new Recorder();

    /**
     * Reads the arguments as alternating key and value, so extras("appId", "6877") maps appId to
     * 6877; an odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static Map<String, String> extras(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    @Test
    public void fullScreenVideoLoadsAndShowsInActivity() {
        SigmobFullScreenVideo ad = new SigmobFullScreenVideo();
        ad.loadInterstitial(activity, recorder, null, extras("appId", "6877", "AppKey", "k1", "placementId", "fs1"));
        // Loading finishes only when the main looper runs, so the ad is not ready until idle.
        assertFalse(ad.isReadyInterstitial());
        idle();
        assertTrue(ad.isReadyInterstitial());

        ad.showInterstitial();
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), recorder.events);
        // A single idle carries the show through to dismissal, and readiness drops afterwards.
        assertFalse(ad.isReadyInterstitial());

        // The ad was used up by the show.
        ad.showInterstitial();
        // The second show fails synchronously and becomes the fourth event.
        assertEquals("failed SHOW_FAILED", recorder.events.get(3));
    }

    @Test
    public void fullScreenVideoFailsOnEmptyExtrasAndWithoutActivity() {
        // An empty extras map fails at once with a configuration error, before any idle.
        new SigmobFullScreenVideo().loadInterstitial(activity, recorder, null, new HashMap<String, String>());
        assertEquals(Collections.singletonList("failed ADAPTER_CONFIGURATION_ERROR"), recorder.events);

        Application application = RuntimeEnvironment.getApplication();
        SigmobFullScreenVideo ad = new SigmobFullScreenVideo();
        // An Application context loads, but the show then fails with SHOW_FAILED.
        ad.loadInterstitial(application, recorder, null, extras("appId", "6877", "AppKey", "k1", "placementId", "fs2"));
        idle();
        ad.showInterstitial();
        assertEquals(Arrays.asList("failed ADAPTER_CONFIGURATION_ERROR", "loaded", "failed SHOW_FAILED"), recorder.events);
    }

    @Test
    public void gdprConsentIsAppliedFromLocalExtrasBeforeStart() {
        Map<String, Object> local = new HashMap<>();
        // gdpr_consent 0 with isue true gives ACCEPT and 1 gives DENIED; the status is read right
        // after loadInterstitial without idling.
        local.put("gdpr_consent", 0);
        local.put("isue", true);
        new SigmobFullScreenVideo().loadInterstitial(activity, recorder, local, extras("appId", "gdpr1", "AppKey", "k", "placementId", "fs3"));
        assertEquals(WindConsentStatus.ACCEPT, WindAds.sharedAds().getUserGDPRConsentStatus());

        local.put("gdpr_consent", 1);
        // Each load uses a fresh appId, and the reward adapter applies the same consent mapping.
        new SigmobRewardVideo().loadInterstitial(activity, recorder, local, extras("appId", "gdpr2", "AppKey", "k", "placementId", "rv3"));
        assertEquals(WindConsentStatus.DENIED, WindAds.sharedAds().getUserGDPRConsentStatus());
    }

    @Test
    public void rewardVideoGrantsConfiguredRewardAtPlayEnd() {
        SigmobRewardVideo ad = new SigmobRewardVideo();
        // currencyName coins and amount 10 produce rewarded coins 10 between shown and dismissed.
        ad.loadInterstitial(activity, recorder, null, extras("appId", "6877", "AppKey", "k1", "placementId", "rv1",
                "currencyName", "coins", "amount", "10"));
        idle();
        assertTrue(ad.isReadyInterstitial());
        ad.showInterstitial();
        idle();
        assertEquals(Arrays.asList("loaded", "shown", "rewarded coins 10", "dismissed"), recorder.events);
    }

    @Test
    public void rewardVideoWithoutAmountOrPlacementGrantsNothingAndMapsLoadError() {
        SigmobRewardVideo ad = new SigmobRewardVideo();
        ad.loadInterstitial(activity, recorder, null, extras("appId", "6877", "AppKey", "k1", "placementId", "rv2"));
        idle();
        ad.showInterstitial();
        idle();
        // Without currencyName and amount, the play produces no rewarded event.
        assertEquals(Arrays.asList("loaded", "shown", "dismissed"), recorder.events);

        recorder.events.clear();
        // A missing placementId fails the load with ADAPTER_CONFIGURATION_ERROR, which is reported
        // after idle.
        new SigmobRewardVideo().loadInterstitial(activity, recorder, null, extras("appId", "6877", "AppKey", "k1"));
        idle();
        assertEquals(Collections.singletonList("failed ADAPTER_CONFIGURATION_ERROR"), recorder.events);
    }
}
