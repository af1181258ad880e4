/*
 * Tests the GDT full-screen interstitial adapter and the listener that routes reward-video
 * callbacks. Each load test builds a TxAdnetFullScreenInterstitial from server extras, then calls
 * idle() so the callbacks the SDK posts to the main looper arrive. It then compares the ordered
 * event names the Recorder collected. unifiedAd reads the adapter's private UnifiedInterstitialAD
 * by reflection to check the video options the adapter applied. The router tests register the
 * recorder on the TxAdnetInterstitialCallbackRouter singleton by placement id and then call
 * TxAdnetInterstitialListener callbacks directly. Each of those tests uses its own id so that it
 * does not reach listeners another test left on the shared singleton.
 */
package com.tradplus.ads.txadnet;

import static com.tradplus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.tradplus.ads.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TxAdnetFullScreenInterstitialTest {

    /**
     * A real Activity from Robolectric, because the adapter rejects a plain Application context
     * with ADAPTER_ACTIVITY_ERROR, as failsWithoutActivityAndMapsNoAd shows.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    /**
     * JUnit makes a new test instance for each test method, so every test starts with an empty
     * event list.
     */
    private final Recorder recorder = new Recorder();

    /**
     * The values are passed as strings, as the adapter reads them from server extras, and local
     * extras are null. It returns before idle(), so a caller can check the ad's state before the
     * load callbacks arrive.
     */
    private TxAdnetFullScreenInterstitial load(String placementId, String autoPlay, String mute, String maxTime) {
        Map<String, String> extras = new HashMap<>();
        extras.put("appId", "1101152570");
        extras.put("placementId", placementId);
        extras.put("auto_play_video", autoPlay);
        extras.put("video_mute", mute);
        extras.put("video_max_time", maxTime);
        TxAdnetFullScreenInterstitial ad = new TxAdnetFullScreenInterstitial();
        ad.loadInterstitial(activity, recorder, null, extras);
        return ad;
    }

    /**
     * This throws NoSuchFieldException if the adapter's field is renamed, so the option test is
     * tied to that field name.
     */
    private static UnifiedInterstitialAD unifiedAd(TxAdnetFullScreenInterstitial ad) throws Exception {
        Field field = TxAdnetFullScreenInterstitial.class.getDeclaredField("mUnifiedInterstitialAD");
        field.setAccessible(true);
        return (UnifiedInterstitialAD) field.get(ad);
    }

    @Test
    public void loadsShowsAndIsClosedOnInvalidate() {
        // The ad is not ready until idle() delivers the posted load callbacks. The show then posts
        // opened, exposure and closed, which the adapter reports as one "shown" followed by
        // "dismissed".
        TxAdnetFullScreenInterstitial ad = load("4090398440079274", "1", "1", "30");
        assertFalse(ad.isReadyInterstitial());
        idle();
        assertTrue(ad.isReadyInterstitial());
        ad.showInterstitial();
        idle();
        ad.onInvalidate();
        // No idle() follows, yet "failed SHOW_FAILED" is recorded. After onInvalidate the adapter
        // therefore reports the failed show at once, without posting to the main looper.
        ad.showInterstitial();
        assertEquals(Arrays.asList("loaded", "shown", "dismissed", "failed SHOW_FAILED"), recorder.events);
    }

    @Test
    public void appliesVideoOptionsAndPlayPolicy() throws Exception {
        // Auto play "1" maps to ALWAYS, and mute "2" leaves the ad unmuted. 30 s is within the
        // limit and is applied, and ALWAYS auto play gives the AUTO play policy.
        UnifiedInterstitialAD always = unifiedAd(load("p1", "1", "2", "30"));
        assertEquals(VideoOption.AutoPlayPolicy.ALWAYS, always.getVideoOption().getAutoPlayPolicy());
        assertFalse(always.getVideoOption().getAutoPlayMuted());
        assertEquals(30, always.getMaxVideoDuration());
        assertEquals(VideoOption.VideoPlayPolicy.AUTO, always.getVideoPlayPolicy());

        // Wi-Fi auto play without Wi-Fi plays on demand; a duration past 60 s is not applied.
        UnifiedInterstitialAD wifi = unifiedAd(load("p2", "2", "1", "90"));
        assertEquals(VideoOption.AutoPlayPolicy.WIFI, wifi.getVideoOption().getAutoPlayPolicy());
        assertTrue(wifi.getVideoOption().getAutoPlayMuted());
        // 0 is the int field's default in UnifiedInterstitialAD, so it means no duration was
        // applied.
        assertEquals(0, wifi.getMaxVideoDuration());
        assertEquals(VideoOption.VideoPlayPolicy.MANUAL, wifi.getVideoPlayPolicy());
    }

    @Test
    public void failsWithoutActivityAndMapsNoAd() {
        // An Application is no Activity, so this load fails first, with ADAPTER_ACTIVITY_ERROR.
        new TxAdnetFullScreenInterstitial().loadInterstitial(RuntimeEnvironment.getApplication(), recorder, null, new HashMap<String, String>());
        // The empty placement id gives the second event, ADAPTER_CONFIGURATION_ERROR.
        load("", "1", "1", "30");
        idle();
        assertEquals(Arrays.asList("failed ADAPTER_ACTIVITY_ERROR", "failed ADAPTER_CONFIGURATION_ERROR"), recorder.events);
    }

    @Test
    public void rewardVideoEventsReachRoutedListener() {
        TxAdnetInterstitialCallbackRouter.getInstance().addListener("rv", recorder);
        // The amount is empty here, and the reward is recorded as "rewarded coins 1". Trace: name
        // "coins", amount "" gives an amount of 1.
        TxAdnetInterstitialCallbackRouter.getInstance().addPidListener("rv", new TxAdnetPidReward("coins", ""));
        TxAdnetInterstitialListener listener = new TxAdnetInterstitialListener("rv");
        listener.onADLoad();
        listener.onADShow();
        listener.onReward();
        listener.onADClick();
        listener.onADClose();
        assertEquals(Arrays.asList("loaded", "shown", "rewarded coins 1", "clicked", "dismissed"), recorder.events);
        // A reward with no listener left for its placement is dropped.
        TxAdnetInterstitialCallbackRouter.getInstance().addPidListener("gone", new TxAdnetPidReward("coins", "2"));
        // The test passes only if onReward returns without throwing, and the recorder gets no
        // event from it.
        new TxAdnetInterstitialListener("gone").onReward();
    }

    @Test
    public void rewardVideoErrorIsReportedExcept5002() {
        TxAdnetInterstitialCallbackRouter.getInstance().addListener("rv2", recorder);
        TxAdnetInterstitialListener listener = new TxAdnetInterstitialListener("rv2");
        // Error 5002 is not passed on to the listener, while 5004 is reported as NETWORK_NO_FILL.
        // So only one event is expected.
        listener.onError(new com.qq.e.comm.util.AdError(5002, "video error"));
        listener.onError(new com.qq.e.comm.util.AdError(5004, "no ad"));
        assertEquals(Collections.singletonList("failed NETWORK_NO_FILL"), recorder.events);
    }
}
