/*
 * Robolectric tests for WaterfallInterstitialManager. Each test builds a ConfigResponse from JSON
 * entry fragments, loads through the real adapters with Recorder as every listener, and then idles
 * or advances the main looper. The assertions read Recorder's event strings, the manager's slots
 * array and its ready-ad queries. Together they cover cache size, frequency cap, bidding, ecpm
 * ordering, expiry, load-end reporting, debug text and dismissal.
 */
package com.tradplus.ads.mobileads.waterfall;

import static com.tradplus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.facebook.biddingkit.bidders.Bidder;
import com.google.gson.Gson;
import com.tradplus.ads.Recorder;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.network.response.ConfigResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class WaterfallInterstitialManagerTest {

    /**
     * Gson's fromJson parses leniently, so single quotes are accepted. The ecpm values fall 4, 3,
     * 2, 1 in listing order, and SIGMOB_REWARD's coins and 5 reappear in the reward event.
     */
    private static final String SIGMOB_REWARD = "{'id':'16','name':'Sigmob','ecpm':4,'adsource_placement_id':'a1','direction':1,"
            + "'className':'com.tradplus.ads.sigmob.SigmobRewardVideo',"
            + "'config':{'appId':'6877','AppKey':'k1','placementId':'w-rv','currencyName':'coins','amount':'5'}}";
    private static final String SIGMOB = "{'id':'16','name':'Sigmob','ecpm':3,'adsource_placement_id':'a2',"
            + "'className':'com.tradplus.ads.sigmob.SigmobFullScreenVideo','config':{'appId':'6877','AppKey':'k1','placementId':'w-fs'}}";
    private static final String PANGLE = "{'id':'17','name':'Toutiao','ecpm':2,'adsource_placement_id':'a3',"
            + "'className':'com.tradplus.ads.toutiao.ToutiaoFullScreenInterstitial','config':{'appId':'5001121','placementId':'w-tt'}}";
    private static final String GDT = "{'id':'5','name':'TxAdnet','ecpm':1,'adsource_placement_id':'a4',"
            + "'className':'com.tradplus.ads.txadnet.TxAdnetFullScreenInterstitial','config':{'appId':'1101152570',"
            + "'placementId':'w-gdt','auto_play_video':'1','video_mute':'1','video_max_time':'30'}}";
    // An entry whose adapter can't be created fails its load.
    private static final String FAILING = "{'id':'9','name':'Broken','adsource_placement_id':'a5','className':'com.tradplus.ads.Missing','config':{}}";

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder recorder = new Recorder();

    /**
     * Joins the entries into the waterfall array, which is empty when none are given; config(2, 1,
     * A, B), for example, yields cacheNum 2, frequency 1 and two entries.
     */
    private static ConfigResponse config(int cacheNum, int frequency, String... entries) {
        return new Gson().fromJson("{'adType':'1','cacheNum':" + cacheNum + ",'frequency':" + frequency
                + ",'waterfall':[" + String.join(",", entries) + "]}", ConfigResponse.class);
    }

    /**
     * Registers Recorder on every listener, calls updateConfig before loadAd with request id r1,
     * and idles once so all load callbacks have landed before the caller asserts.
     */
    private WaterfallInterstitialManager load(ConfigResponse config) {
        WaterfallInterstitialManager manager = new WaterfallInterstitialManager(activity, "unit1", recorder);
        manager.setInterstitialAdListener(recorder);
        manager.setLoadActionListener(recorder);
        manager.setAllLoadedListener(recorder);
        manager.updateConfig(config);
        manager.loadAd(config, "r1");
        idle();
        return manager;
    }

    /**
     * Moves the main looper's clock forward and runs whatever falls due, which is how the tests
     * reach expiry and delayed dismissals.
     */
    private static void pass(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    @Test
    public void loadsEachEntryThroughItsAdapter() {
        WaterfallInterstitialManager manager = load(config(4, 0, SIGMOB_REWARD, SIGMOB, PANGLE, GDT));
        // With cacheNum 4, canLoad and action 1 come first, then one loaded event per entry in
        // listing order.
        assertEquals(Arrays.asList("canLoad", "action 1", "loaded Sigmob", "loaded Sigmob",
                "loaded Toutiao", "loaded TxAdnet"), recorder.events);
        assertTrue(manager.isAllReady());
    }

    @Test
    public void loadActionsStopTheLoad() {
        // A full cache reports a loaded ad and "8".
        ConfigResponse config = config(1, 0, SIGMOB);
        WaterfallInterstitialManager manager = load(config);
        recorder.events.clear();
        // No idle is needed here: both events arrive synchronously, and the loaded event names no
        // channel.
        manager.loadAd(config, "r2");
        assertEquals(Arrays.asList("loaded null", "action 8"), recorder.events);

        recorder.events.clear();
        // An entry with id 0 yields a NOTHING failure with no channel and action 9, and no ad
        // loads.
        load(config(1, 0, SIGMOB.replace("'id':'16'", "'id':'0'")));
        assertEquals(Arrays.asList("canLoad", "failed null NOTHING", "action 9"), recorder.events);

        recorder.events.clear();
        // The log is cleared first so the first TradPlus entry belongs to this load.
        ShadowLog.clear();
        load(config(1, 0));
        // An empty waterfall produces no action event; beyond canLoad, the only trace is the
        // load_ad_failed line that SendMessageUtil writes to the log.
        assertEquals(Collections.singletonList("canLoad"), recorder.events);
        assertTrue(ShadowLog.getLogsForTag("TradPlus").get(0).msg.contains("event = load_ad_failed"));

        recorder.events.clear();
        // With no active network, the load stops after canLoad with action 7.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        load(config(1, 0, SIGMOB));
        assertEquals(Arrays.asList("canLoad", "action 7"), recorder.events);
    }

    @Test
    public void handedOutShowsCountTowardFrequencyCap() {
        ConfigResponse config = config(2, 1, SIGMOB_REWARD, SIGMOB);
        WaterfallInterstitialManager manager = load(config);
        manager.getInterstitialWithScene("scene").show();
        idle();
        recorder.events.clear();
        manager.loadAd(config, "r2");
        // Once one ad has been handed out and shown under frequency 1, the next loadAd reports
        // only action 4, without canLoad.
        assertEquals(Collections.singletonList("action 4"), recorder.events);
    }

    @Test
    public void biddingEntryLoadsWithItsWinningBid() {
        // new_sort_type 1 routes the Sigmob entry through bidding. Its winning bid is stored on
        // the entry and recorded in Bidder's wins, and the ready ad's ecpm reads 3.0.
        ConfigResponse config = config(2, 0, SIGMOB.replace("'ecpm':3", "'ecpm':3,'new_sort_type':1"), GDT);
        WaterfallInterstitialManager manager = load(config);
        assertTrue(recorder.events.containsAll(Arrays.asList("action 1", "loaded Sigmob", "loaded TxAdnet")));
        assertTrue(Bidder.getInstance().getWins().contains(config.getWaterfall().get(0).getBiddingWaterfall()));
        assertEquals("3.0", manager.getReadyInterstitial().getEcpm());

        // Nobody bids on an entry without a price, and the failed auction loads nothing.
        recorder.events.clear();
        ConfigResponse unbid = config(1, 0, SIGMOB.replace("'ecpm':3", "'ecpm':0,'new_sort_type':1"));
        load(unbid);
        assertEquals(Collections.singletonList("canLoad"), recorder.events);
        assertNull(unbid.getWaterfall().get(0).getBiddingWaterfall());
    }

    @Test
    public void handsOutBestReadyAdAndFreesItsSlotOnDismissal() {
        ConfigResponse config = config(2, 0, SIGMOB_REWARD, PANGLE);
        WaterfallInterstitialManager manager = load(config);
        recorder.events.clear();
        // The highest-ecpm ready ad, the rewarded Sigmob entry, is handed out; showing it yields
        // shown, the configured coins 5 reward, then dismissed.
        TradPlusInterstitial ad = manager.getInterstitialWithScene("scene");
        ad.show();
        idle();
        assertEquals(Arrays.asList("shown Sigmob", "rewarded Sigmob coins 5", "dismissed Sigmob"), recorder.events);
        // After dismissal, slot 0 reads state 2, and the next loadAd reloads only that slot, with
        // no Toutiao load.
        assertEquals(2, manager.slots[0].getState());

        recorder.events.clear();
        manager.loadAd(config, "r2");
        idle();
        assertEquals(Arrays.asList("action 1", "loaded Sigmob"), recorder.events);
    }

    @Test
    public void cheaperHeliumAdLosesToReadyAdWithHigherEcpm() {
        // The first entry is renamed with ecpm 2.5 and Pangle is raised to 3, so the Toutiao ad
        // wins even though it is listed second.
        WaterfallInterstitialManager manager = load(config(2, 0,
                SIGMOB.replace("'name':'Sigmob','ecpm':3", "'name':'Helium','ecpm':2.5"), PANGLE.replace("'ecpm':2", "'ecpm':3")));
        assertEquals("Toutiao", manager.getInterstitialWithScene("scene").getChannelName());
    }

    @Test
    public void reportsLoadEndOnceEverySlotSettled() {
        WaterfallInterstitialManager manager = load(config(2, 0, SIGMOB, FAILING));
        ConfigResponse config = config(2, 0, SIGMOB, FAILING);
        // The failed ad still holds its slot.
        manager.notifyLoadStatus(config, "r1");
        assertFalse(recorder.events.contains("status true unit1"));
        assertFalse(manager.isAllReady());
        // removeExpired returns true after clearing the failed slot, and only then does
        // notifyLoadStatus report status true.
        assertTrue(manager.removeExpired());
        manager.notifyLoadStatus(config, "r1");
        assertTrue(recorder.events.contains("status true unit1"));

        // The same sequence with only a failing entry reports status false.
        ConfigResponse failing = config(1, 0, FAILING);
        manager = load(failing);
        manager.removeExpired();
        manager.notifyLoadStatus(failing, "r1");
        assertTrue(recorder.events.contains("status false unit1"));
    }

    @Test
    public void dropsStuckAndExpiredAds() {
        WaterfallInterstitialManager manager = load(config(2, 0, SIGMOB_REWARD, SIGMOB));
        TradPlusInterstitial showing = manager.getReadyInterstitial();
        // Shown but never dismissed, the ad is cleared by removeExpired after six minutes: slot 0
        // goes to -1 and drops its interstitial.
        showing.onInterstitialShown();
        pass(Duration.ofMinutes(6));
        assertTrue(manager.removeExpired());
        assertEquals(-1, manager.slots[0].getState());
        assertNull(manager.slots[0].getInterstitial());

        // Sigmob ads expire after 30 minutes.
        pass(Duration.ofMinutes(30));
        // After 36 minutes in total, neither ready query returns the other Sigmob ad, and slot 1
        // is left at -1.
        assertNull(manager.getAnyReadyInterstitial());
        assertNull(manager.getReadyInterstitial());
        assertEquals(-1, manager.slots[1].getState());
    }

    @Test
    public void slotsFollowTheWaterfallSizeOfANewConfig() {
        // updateConfig is called twice, and each call adds canLoad; the load under the one-entry
        // config runs only the Pangle entry.
        WaterfallInterstitialManager manager = new WaterfallInterstitialManager(activity, "unit1", recorder);
        manager.setInterstitialAdListener(recorder);
        manager.setLoadActionListener(recorder);
        manager.updateConfig(config(2, 0, SIGMOB_REWARD, SIGMOB));
        ConfigResponse shorter = config(1, 0, PANGLE);
        manager.updateConfig(shorter);
        manager.loadAd(shorter, "r1");
        idle();
        assertEquals(Arrays.asList("canLoad", "canLoad", "action 1", "loaded Toutiao"), recorder.events);
    }

    @Test
    public void debugInfoTellsEachEntry() {
        ConfigResponse config = config(1, 0, SIGMOB_REWARD, SIGMOB);
        WaterfallInterstitialManager manager = load(config);
        // The text is compared verbatim: for each entry, a dashed line, the ecpm as a float
        // followed by Y or N, the name, the placement id and an orientation line. The second
        // entry, beyond cacheNum 1, shows N and a different ending.
        assertEquals("----------------------\necpm = 4.0Y -- customName: Sigmob - placementId: w-rv\n"
                + "检测屏幕竖屏screenOrientation = portrait direction = portrait\n"
                + "----------------------\necpm = 3.0N -- customName: Sigmob - placementId: w-fs\n"
                + "检测屏幕竖屏screenOrientation = portrait direction = 未知,失败已销毁\n", manager.getDebugInfo(config));
    }

    @Test
    public void dismissesShowingAdsOnResumeAndOnDestroy() {
        WaterfallInterstitialManager manager = load(config(1, 0, SIGMOB));
        manager.getReadyInterstitial().onInterstitialShown();
        recorder.events.clear();
        manager.dismissShowingOnDestroy();
        manager.dismissShowingOnResume();
        // One scheduled dismissal fires within 4 seconds and the other after a fifth second; the
        // slot ends at state 1.
        pass(Duration.ofSeconds(4));
        assertEquals(Collections.singletonList("dismissed Sigmob"), recorder.events);
        pass(Duration.ofSeconds(1));
        assertEquals(Arrays.asList("dismissed Sigmob", "dismissed Sigmob"), recorder.events);
        assertEquals(1, manager.slots[0].getState());
    }

    @Test
    public void reloadsExpiredAds() {
        ConfigResponse config = config(2, 0, SIGMOB_REWARD, PANGLE);
        WaterfallInterstitialManager manager = load(config);
        pass(Duration.ofMinutes(61));
        // After 61 minutes, isAllReady is false, and reloadNotReady reloads both entries, Sigmob
        // then Toutiao.
        assertFalse(manager.isAllReady());
        recorder.events.clear();
        manager.reloadNotReady(config, "r2");
        idle();
        assertEquals(Arrays.asList("loaded Sigmob", "loaded Toutiao"), recorder.events);
        assertTrue(manager.isAllReady());
    }
}
