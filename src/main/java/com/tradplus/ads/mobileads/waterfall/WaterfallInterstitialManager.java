/*
 * Keeps one slot per waterfall entry of the current config, each holding at most one interstitial
 * ad and a state, and serves the best ready ad from them. applyConfig must run before any load: it
 * sizes the slot array and sets cacheCount, the number of ads to hold. loadAd first runs bidding
 * when an entry is bidding, then dispatchLoad resets reusable slots. doLoad, run through
 * TaskUtils.runOnUiThread, fills idle slots and checks network, cache, frequency and the first
 * entry before starting InterstitialLoader on each ad that is not ready. Callbacks from each ad
 * pass through createAdListener to the outer listener; dismissal and timeouts free slots through
 * releaseSlot, which matches slots by ad source placement id.
 */
package com.tradplus.ads.mobileads.waterfall;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.facebook.biddingkit.waterfall.WaterfallEntry;
import com.tradplus.ads.bidding.BiddingManager;
import com.tradplus.ads.common.TaskUtils;
import com.tradplus.ads.common.util.CustomLogUtils;
import com.tradplus.ads.common.util.DeviceUtils;
import com.tradplus.ads.common.util.FrequencyUtils;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.TradPlusErrorCode;
import com.tradplus.ads.mobileads.TradPlusInterstitial;
import com.tradplus.ads.mobileads.manager.load.InterstitialLoader.AdLoadListener;
import com.tradplus.ads.mobileads.manager.load.InterstitialLoader;
import com.tradplus.ads.mobileads.manager.show.ShowPreparer;
import com.tradplus.ads.mobileads.util.SortTypeUtils;
import com.tradplus.ads.network.CanLoadListener;
import com.tradplus.ads.network.OnAllInterstatitialLoadedStatusListener;
import com.tradplus.ads.network.response.ConfigResponse;
import com.tradplus.ads.pushcenter.reqeust.LoadRequest;
import com.tradplus.ads.pushcenter.utils.PushMessageUtils;
import com.tradplus.ads.pushcenter.utils.SendMessageUtil;

import java.util.ArrayList;

public class WaterfallInterstitialManager extends BaseInterstitialManager {
    /**
     * Ad count wanted in the cache, read from the config; in this class it only feeds cacheCount.
     */
    protected int cacheNum;
    /**
     * Waterfall length from the last applied config, which is also the slot array length;
     * checkLoadFinished compares its totals against it.
     */
    protected int waterfallSize;
    /**
     * The smaller of cacheNum and waterfallSize, e.g. cacheNum 3 with a 2-entry waterfall gives 2.
     * It is the count of held ads at which filling stops. Zero makes doLoad report a load failure
     * at once and makes reloadNotReady return.
     */
    protected int cacheCount;
    /**
     * One slot per waterfall entry, put back into waterfall order by sortSlots after each fill; a
     * slot's index is given to its ad as the ad position.
     */
    protected Slot slots[];
    private Context context;
    private String unitId;
    private TradPlusInterstitial.InterstitialAdListener interstitialAdListener;
    private String adType;
    private CanLoadListener canLoadListener;
    private OnAllInterstatitialLoadedStatusListener allLoadedListener;
    private DataUpdateListener dataUpdateListener;
    // reason reqeustId
    private AdLoadListener loadActionListener;
    /**
     * Id of the first waterfall entry. The value "0" makes doLoad report NOTHING and turns
     * releaseSlot into a no-op. It stays null until a config with a non-empty waterfall is
     * applied.
     */
    private String firstPlacementId;
    /**
     * Created anew for each load whose config has a bidding entry; while set, every ad's
     * onInterstitialLoad reports an auction win to it.
     */
    private BiddingManager biddingManager;
    /**
     * Created with no arguments, so it posts to the looper of the thread that builds the manager;
     * only the delayed resume dismissal uses it.
     */
    private Handler handler;

    public WaterfallInterstitialManager(Context context, String unitId,
                                        CanLoadListener listener) {
        // Slots stay null until the first applyConfig, so methods that check slots for null return
        // early before that.
        this.context = context;
        this.unitId = unitId;
        canLoadListener = listener;
        handler = new Handler();
    }


    @Override
    public void updateConfig(ConfigResponse config) {
        // Reapplying a config rebuilds every slot through initSlots, which drops any ad the slots
        // held.
        applyConfig(config);
    }

    @Override
    public void loadAd(ConfigResponse config, String requestId) {
        // When bidding is needed, dispatch waits for the bidding success callback; on bidding
        // failure no load is dispatched from here.
        loadWithBidding(config, requestId);

    }

    @Override
    public boolean removeExpired() {
        // The || short-circuits: when a showing ad timed out and was freed, ads that are not ready
        // are not swept in this call.
        return removeShowingTimeouts() || removeNotReadyTimeouts();
    }

    @Override
    public TradPlusInterstitial getInterstitialWithScene(String sceneId) {
        if (slots == null) {
            return null;
        }

        // Expired ads are freed first so that pickBestIndex cannot return one of them.
        removeExpired();
        int i = pickBestIndex();
        if (i == -1) {
            return null;
        }
        TradPlusInterstitial temp = null;
        // Any exception from the scene id or ShowPreparer is printed and swallowed, so the ad may
        // come back without preparation.
        try {
            temp = slots[i].getInterstitial();
            temp.setAdSceneId(sceneId);
            new ShowPreparer().prepare(temp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return temp;
    }

    @Override
    public void setInterstitialAdListener(TradPlusInterstitial.InterstitialAdListener adListener) {
        interstitialAdListener = adListener;
    }


    @Override
    public void releaseSlot(TradPlusInterstitial trad, int state) {
        // With a first entry id of "0", slots are never freed or moved to another state here.
        if(TextUtils.equals(firstPlacementId,"0")){
            return;
        }
        if (trad == null || slots == null) {
            return;
        }
        // Only the first slot whose placement id equals the ad's source placement id is cleared;
        // fillSlots sets both from the same adsource_placement_id.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getInterstitial() != null) {

                if (slots[i].getPlacementId().equals(trad.getAdSourcePId())) {
                    // Clearing the ad lets claimSlot reuse the slot once its state is back to 0;
                    // dispatchLoad resets states -1 and 2 to 0.
                    slots[i].setInterstitial(null);
                    slots[i].setState(state);
                    break;
                }
            }
        }
    }

    @Override
    public void setDataUpdateListener(DataUpdateListener l) {
        dataUpdateListener = l;
    }

    public void setLoadActionListener(AdLoadListener loadActionListener) {
        this.loadActionListener = loadActionListener;
    }

    public void setAllLoadedListener(OnAllInterstatitialLoadedStatusListener l) {
        allLoadedListener = l;
    }

    /**
     * 从slot里找不为空且可以展示的数组索引
     */
    private int findReadyIndex() {
        // Scans in slot order and returns the first ready ad's index, or -1. On the way it frees,
        // with state -1, every ad before that index that is neither ready nor loading, so a call
        // can change slot states.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                if (slots[i].getInterstitial() != null) {
                    if (slots[i].getInterstitial().isReady()) {
                        return i;
                    } else {
                        if (slots[i] != null && slots[i].getInterstitial() != null) {
                            if (!slots[i].getInterstitial().isLoadingState()) {
                                releaseSlot(slots[i].getInterstitial(), -1);
                            }
                        }
                    }
                }
            }
        }
        return -1;
    }

    private int pickBestIndex() {
        // The first slot decides the path: only a ready ad on the "Helium" channel there gets the
        // eCPM comparison; every other case falls back to the first ready slot.
        if (slots == null || slots[0] == null) {
            return -1;
        }
        if (slots[0].getInterstitial() != null && slots[0].getInterstitial().getChannelName().equals("Helium")) {
            if (slots[0].getInterstitial().isReady()) {
                try {
                    int index = -1;
                    // The Helium ad's own eCPM from getEcpm is compared against the configured
                    // waterfall eCPM that fillSlots stored on the other ad with setAdSourceEcpm.
                    double adSourceEcpm = Double.parseDouble(slots[0].getInterstitial().getEcpm());
                    double otherAdSourceEcpm = 0d;
                    // Only the first ready later slot that has a configured eCPM is compared, not
                    // the highest one.
                    for (int j = 1; j < slots.length; j++) {
                        if (slots[j] != null) {
                            TradPlusInterstitial tradPlusInterstitial = slots[j].getInterstitial();
                            if (tradPlusInterstitial != null && tradPlusInterstitial.isReady() && !TextUtils.isEmpty(tradPlusInterstitial.getAdSourceEcpm())) {
                                otherAdSourceEcpm = Double.parseDouble(tradPlusInterstitial.getAdSourceEcpm());
                                index = j;
                                break;
                            }
                        }
                    }
                    // Ties go to the Helium slot: with Helium 3.5 against 4.0 in slot 2 the result
                    // is 2, with 4.0 against 4.0 it is 0. With no other ready slot the comparison
                    // value stays 0, so the result is 0 unless the Helium eCPM is negative, which
                    // yields -1.
                    if (adSourceEcpm >= otherAdSourceEcpm) {
                        return 0;
                    } else {
                        return index;
                    }
                } catch (Exception e) {
                    // A number that will not parse sends selection back to the plain first-ready
                    // scan.
                    return findReadyIndex();
                }
            } else {
                return findReadyIndex();
            }
        } else {
            return findReadyIndex();
        }
    }

    /**
     * 应用配置
     */
    public void applyConfig(ConfigResponse config) {
        // Frequency limits for the unit are saved before anything else so the frequency check in
        // doLoad sees them.
        FrequencyUtils.getInstance().saveFrequency(context, config.getFrequency(), unitId, PushMessageUtils.Type.EV_TRADPLUS.getValue());
        cacheNum = config.getCacheNum();
        waterfallSize = config.getWaterfall().size();
        // With an empty waterfall the previous first entry id is kept.
        if (waterfallSize > 0) {
            firstPlacementId = config.getWaterfall().get(0).getId();
        }
        cacheCount = cacheNum < waterfallSize ? cacheNum : waterfallSize;
        adType = config.getAdType();
        // Slot array size must follow waterfallSize, because fillSlots and the status checks index
        // the waterfall and the slots with the same index.
        initSlots(waterfallSize);
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.UNITID_INIT_SUCCESS, unitId);

        // Tells the listener that loading may start, only after the slots exist.
        if (canLoadListener != null) {
            canLoadListener.canLoad();
        }
    }

    /**
     * 调度广告的load
     */
    public void dispatchLoad(final ConfigResponse config, final String requestId) {
        // Does nothing before a config has been applied.
        if (slots == null) {
            return;
        }
        if (slots != null) {
            // Timed-out showing ads are freed with state -1 first, so the loop below also turns
            // their slots idle.
            removeShowingTimeouts();
            for (int i = 0; i < slots.length; i++) {
                // Failed (-1) and shown (2) slots become idle (0) and can be claimed again;
                // occupied slots (1) keep their ads.
                if (slots[i].getState() == -1 || slots[i].getState() == 2) {
                    slots[i].setState(0);
                }
            }
        }


        TaskUtils.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The load runs through TaskUtils.runOnUiThread, with the same config and request
                // id.
                doLoad(config, requestId);
            }
        });
    }

    /**
     * 检查load 以及朋友们的状态，并尝试通知总的load完成状态
     */
    @Override
    public void notifyLoadStatus(ConfigResponse config, String requestId) {
        // Reports only when every slot has settled (see checkLoadFinished); success is judged by
        // the looser isLoadSuccess rules.
        if (checkLoadFinished(config)) {
            boolean isFinished = isLoadSuccess(config);
            if (allLoadedListener != null) {
                allLoadedListener.onLoadStatus(isFinished, unitId);
                // The load-end message is sent only when a listener is set, with "1" for success
                // and "11" otherwise.
                SendMessageUtil.getInstance().sendAllLoadNetworkAdEnd(context, unitId, isFinished ? "1" : "11", requestId);
            }
        }
    }

    @Override
    public boolean isAllReady() {
        int readyCount = 0;
        // Counts ads whose isReady is true; held ads that are still loading do not count.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null && slots[i].getInterstitial() != null) {
                if (slots[i].getInterstitial().isReady()) {
                    readyCount++;
                }
            }
        }
        LogUtil.ownShow("all ready  readyCount = " + readyCount + " mCountCache = " + cacheCount);
        // Requires exactly cacheCount ready ads, so any other count returns false.
        if (readyCount == cacheCount) {
            return true;
        }
        return false;
    }

    @Override
    public boolean hasBidding(ConfigResponse config) {
        // True as soon as one waterfall entry has a bidding sort type; a null config or waterfall
        // gives false.
        if (config != null && config.getWaterfall() != null) {
            for (int i = 0; i < config.getWaterfall().size(); i++) {
                if (SortTypeUtils.isBidding(config.getWaterfall().get(i).getNew_sort_type())) {
                    return true;
                }
            }
        }
        return false;
    }

    private void initSlots(int slotSize) {
        // A new array is made when the waterfall size changes. Every element is replaced with a
        // fresh idle slot, so every element is non-null afterwards.
        if (slots == null || slots.length != slotSize) {
            slots = new Slot[slotSize];
        }
        for (int i = 0; i < slots.length; i++) {
            slots[i] = new Slot();
        }
    }

    private void fillSlots(@NonNull Context context, @NonNull String unitId, final ConfigResponse config, String requestId) {

        // Counts slots that already hold an ad, ready or not; those count toward the cache limit.
        int readyCount = 0;
        // The waterfall must have at least as many entries as there are slots, since both are read
        // with the same index.
        for (int i = 0; i < slots.length; i++) {
            ConfigResponse.WaterfallBean waterfallBean = config.getWaterfall().get(i);
            if (slots[i].getInterstitial() != null) {
                readyCount++;
                if (SortTypeUtils.isBidding(waterfallBean.getNew_sort_type())) {//竞价
                    waterfallBean.getBiddingWaterfall();
                }
            }
        }

        for (int i = 0; i < slots.length; i++) {
            // Once the held count reaches cacheCount, the remaining slots only get their placement
            // id refreshed so sortSlots can still match them.
            if (readyCount == cacheCount) {//缓冲已满
                slots[i].setPlacementId(config.getWaterfall().get(i).getAdsource_placement_id());
                continue;
            }
            ConfigResponse.WaterfallBean waterfallBean = config.getWaterfall().get(i);
            // Bidding entries are used only when bidding produced a result for them; non-bidding
            // entries are always used.
            if ((SortTypeUtils.isBidding(waterfallBean.getNew_sort_type()) && waterfallBean.getBiddingWaterfall() != null) ||
                    ( !SortTypeUtils.isBidding(waterfallBean.getNew_sort_type()))) {


                // Each new ad gets the full config, its waterfall entry, the configured eCPM as
                // text, the bidding result, the request id and the channel name before it is
                // placed.
                TradPlusInterstitial temp = new TradPlusInterstitial(context, unitId);
                temp.getInterstitialView().getAdViewController().setConfigResponse(config);

                temp.setAdSourceEcpm((config.getWaterfall().get(i).getEcpm()) + "");

                temp.setWaterfallBean(config.getWaterfall().get(i));

                temp.setBiddingWaterfall(config.getWaterfall().get(i).getBiddingWaterfall());

                temp.setRequestId(requestId);
                temp.setChannelName(waterfallBean.getName());

                // claimSlot can only return i or -1, so an ad never lands in another entry's slot.
                int index = claimSlot(i);

                temp.setAdPosition(index);
                temp.setInterstitialAdListener(createAdListener());
                temp.setAdSourcePId(index >= 0 ? config.getWaterfall().get(index).getAdsource_placement_id() : "");
                if (index >= 0) {
                    // For entries with id "22" or "26" the ad's placement id is the ad source
                    // placement id; for others it comes from the entry's own config.
                    if(config.getWaterfall().get(index).getId().equals("22") || config.getWaterfall().get(index).getId().equals("26")){
                        temp.setPlacementId(config.getWaterfall().get(index).getAdsource_placement_id());
                    }else {
                        temp.setPlacementId(config.getWaterfall().get(index).getConfig().getPlacementId());
                    }
                }
                // When the slot is not idle the ad built for it is dropped and the held count is
                // unchanged.
                if (index == -1) {
                    continue;
                }
                slots[index].setInterstitial(temp);
                slots[index].setPlacementId(index >= 0 ? config.getWaterfall().get(index).getAdsource_placement_id() : "");
                readyCount++;
            }
        }
        // Sorting after filling puts every slot back at the index of its waterfall entry.
        sortSlots(config);

    }

    private int claimSlot(int minIndex) {
        // Only an idle slot (state 0) can be claimed; it becomes occupied (1) at once, so a second
        // fill cannot place another ad there.
        if (slots[minIndex].getState() == 0) {
            slots[minIndex].setState(1);
            return minIndex;
        }
        return -1;
    }

    private void sortSlots(ConfigResponse configResponse) {
        // Swaps each slot to the position of the waterfall entry with its placement id. Example:
        // slots [B, A] with waterfall [A, B]: at i=0 slot B matches j=1 and the two swap, giving
        // [A, B]; at i=1 B matches itself.
        if (slots == null) {
            return;
        }
        for (int i = 0; i < slots.length; i++) {
            Slot slotTemp = slots[i];
            // Indexes slots[j] for every waterfall entry, so the slot array must be at least as
            // long as the waterfall.
            for (int j = 0; j < configResponse.getWaterfall().size(); j++) {
                String adSourcePid = configResponse.getWaterfall().get(j).getAdsource_placement_id();
                if (slotTemp != null && TextUtils.equals(slotTemp.getPlacementId(), adSourcePid)) {
                    slots[i] = slots[j];
                    slots[j] = slotTemp;
                }
            }
        }
    }

    private void loadWithBidding(final ConfigResponse config, final String requestId) {

        // Bidding runs only when at least one entry is bidding; otherwise the data update and load
        // happen at once.
        if (hasBidding(config)) {
            biddingManager = new BiddingManager(context, config, unitId);
            CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.BIDDING_START_ACTION, " unitid = " + unitId);
            biddingManager.setBiddingListener(new BiddingManager.BiddingListener() {
                @Override
                public void onSuccess(ArrayList<ConfigResponse.WaterfallBean> winConfig) {
                    CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.BIDDING_END_ACTION, " unitid = " + unitId);
                    if (dataUpdateListener != null) {
                        // The data update listener hears about the update before the load is
                        // dispatched, on both paths.
                        dataUpdateListener.onDataUpdate();
                    }
                    dispatchLoad(config, requestId);
                }

                @Override
                public void onWin(WaterfallEntry winConfig) {

                }

                @Override
                public void onFailed() {
                    // Failure is handed to the bidding manager with the config; no load is
                    // dispatched on this path.
                    biddingManager.handleFailure(config);
                }
            });
        } else {
            if (dataUpdateListener != null) {
                dataUpdateListener.onDataUpdate();
            }
            dispatchLoad(config, requestId);
        }
    }

    private void doLoad(ConfigResponse config, String requestId) {
        CustomLogUtils.getInstance().log(CustomLogUtils.TradPlusLog.LOAD_START, unitId);
        // With no room in the cache the load fails at once without touching the slots.
        if (cacheCount == 0) {
            SendMessageUtil.getInstance().sendLoadAdFailed(context, unitId, requestId);
            return;
        }
        // Slots are filled before the gates below, so claimed slots stay occupied even when a gate
        // ends the load.
        fillSlots(context, unitId, config, requestId);

        int readyCount = 0;
        for (Slot slot : slots) {
            if (slot != null && slot.getInterstitial() != null) {
                // An ad counts here when isReady or justReady is true, a wider test than the later
                // load loop uses.
                if (slot.getInterstitial().isReady() || slot.getInterstitial().justReady()) {
                    readyCount++;
                }
            }
        }
        LoadRequest loadRequest = new LoadRequest(context, PushMessageUtils.PushStatus.EV_LOAD_AD.getValue());
        loadRequest.setLuid(unitId);
        loadRequest.setRequestId(requestId);
        // Gates run in a fixed order, each reporting its own code to the load listener: no network
        // "7", cache full "8", frequency limit reached "4", first entry id "0" "9", and "1" when
        // loading starts.
        if (!DeviceUtils.isNetworkAvailable(context)) {
            loadActionListener.onLoadAction("7", requestId);
            return;
        }
        if (readyCount == cacheCount) {// 有readey的就不走load
            if (interstitialAdListener != null) {
                // A new empty interstitial, not one from the slots, is passed to the loaded
                // callback.
                interstitialAdListener.onInterstitialLoaded(new TradPlusInterstitial(context, unitId));
            }
            loadActionListener.onLoadAction("8", requestId);
            return;
        }
        if (!FrequencyUtils.getInstance().needFrequencyShow(context, unitId, PushMessageUtils.Type.EV_TRADPLUS.getValue())) {
            loadActionListener.onLoadAction("4", requestId);
            return;
        }

        if (firstPlacementId.equals("0")) {
            if (interstitialAdListener != null) {
                // A new empty interstitial is reported as failed with NOTHING.
                interstitialAdListener.onInterstitialFailed(new TradPlusInterstitial(context, unitId), TradPlusErrorCode.NOTHING);
            }
            loadActionListener.onLoadAction("9", requestId);
            return;
        }

        loadActionListener.onLoadAction("1", requestId);
        for (Slot slot : slots) {
            // Every held ad that is not ready gets its own loader, including ads left from an
            // earlier fill.
            if (slot != null && slot.getInterstitial() != null && !slot.getInterstitial().isReady()) {
                new InterstitialLoader().load(slot.getInterstitial());
            }
        }
    }

    private boolean isLoadSuccess(ConfigResponse config) {
        // States count differently here than in checkLoadFinished: any occupied slot counts as
        // ready, whatever its ad's state.
        int isReadyCount = 0;
        int failedCount = 0;
        int showendCount = 0;
        int unBiddingSuccessCount = 0;
        for (int i = 0; i < slots.length; i++) {
            // An idle slot counts as settled only when its entry is bidding and bidding gave it no
            // result; any other idle slot is still pending.
            if (slots[i].getState() == 0) {
                if (SortTypeUtils.isBidding(config.getWaterfall().get(i).getNew_sort_type())
                        && config.getWaterfall().get(i).getBiddingWaterfall() == null) {
                    unBiddingSuccessCount++;
                }
            } else if (slots[i].getState() == 1) {

                isReadyCount++;
            } else if (slots[i].getState() == 2) {
                showendCount++;
            } else {
                failedCount++;
            }
        }
        LogUtil.ownShow("isReadyCount = " + isReadyCount + " failedCount = " + failedCount + " showendCount = " + showendCount + " unBiddingSuccessCount = " + unBiddingSuccessCount);
        // Success means the cache is full, or every slot is settled with at least one ready.
        // Example: cacheCount 2 and states [1, -1, 0 non-bidding] give ready 1 and a settled total
        // of 2 out of 3, so false.
        if (isReadyCount == cacheCount) {
            return true;
        } else if ((isReadyCount + failedCount + showendCount + unBiddingSuccessCount) == slots.length && isReadyCount > 0) {
            return true;
        } else {
            return false;
        }
    }

    private boolean checkLoadFinished(ConfigResponse config) {
        // An occupied slot counts only when its ad is in the ready state, so an ad still loading
        // keeps the load unfinished.
        int isReadyCount = 0;
        int failedCount = 0;
        int showendCount = 0;
        int unBiddingSuccessCount = 0;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getState() == 0) {
                if (SortTypeUtils.isBidding(config.getWaterfall().get(i).getNew_sort_type())
                        && config.getWaterfall().get(i).getBiddingWaterfall() == null) {
                    unBiddingSuccessCount++;
                }
            } else if (slots[i].getState() == 1) {
                if (slots[i] != null && slots[i].getInterstitial() != null
                        && slots[i].getInterstitial().mCurrentInterstitialState != null
                        && slots[i].getInterstitial().isReadyState()) {
                    isReadyCount++;
                }
            } else if (slots[i].getState() == 2) {
                showendCount++;
            } else {
                failedCount++;
            }
        }
        LogUtil.ownShow("isReadyCount = " + isReadyCount + " failedCount = " + failedCount + " showendCount = " + showendCount + " unBiddingSuccessCount = " + unBiddingSuccessCount);
        // Finished when the cache is full, or when every slot is settled and that total also
        // equals waterfallSize; e.g. three slots with states [-1, 2, -1] finish with no ready ad.
        if (isReadyCount == cacheCount) {
            return true;
        } else if ((isReadyCount + failedCount + showendCount + unBiddingSuccessCount) == slots.length) {
            if ((isReadyCount + failedCount + showendCount + unBiddingSuccessCount) == waterfallSize) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    private boolean removeNotReadyTimeouts() {
        // Frees with state -1 each ad that is not ready, not loading and not showing, and returns
        // true when at least one was freed.
        boolean isRet = false;
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] != null) {
                if (slots[i].getInterstitial() != null) {
                    Log.i("timeout===", "removeTimeoutInterstitialByReady: " + slots[i].getInterstitial().isReady());
                    if (!slots[i].getInterstitial().isReady()) {
                        Log.i("timeout===", "removeTimeoutInterstitialByReady isloading: " + slots[i].getInterstitial().isLoadingState());
                        if (slots[i] != null && slots[i].getInterstitial() != null) {
                            if (!slots[i].getInterstitial().isLoadingState() && !slots[i].getInterstitial().isShowing()) {
                                releaseSlot(slots[i].getInterstitial(), -1);
                                isRet = true;
                                Log.i("timeout===", "removeTimeoutInterstitialByReady: ");
                            }
                        }
                    }
                }
            }
        }
        Log.i("timeout", "removeTimeoutInterstitialByReady: " + isRet);
        return isRet;
    }

    private boolean removeShowingTimeouts() {
        boolean isRet = false;
        // Each slot element is assumed non-null, as initSlots fills them all.
        for (int i = 0; i < slots.length; i++) {
            if (slots[i].getInterstitial() != null) {
                // Only ads that are both past their show timeout and still marked showing are
                // freed, with state -1.
                if (slots[i].getInterstitial().isShowTimeOut()) {
                    if (slots[i].getInterstitial().isShowing()) {
                        LogUtil.ownShow("showing remove");
                        releaseSlot(slots[i].getInterstitial(), -1);
                        isRet = true;
                    }
                }
            }
        }
        Log.i("timeout", "removeTimeoutInterstitialByShowStatus: " + isRet);
        return isRet;
    }

    /**
     * Each ad in the slots gets its own instance; events are forwarded to the outer listener when
     * one is set.
     */
    private TradPlusInterstitial.InterstitialAdListener createAdListener() {
        return new TradPlusInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(TradPlusInterstitial interstitialAd) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialLoaded(interstitialAd);
                }
            }

            @Override
            public void onInterstitialFailed(TradPlusInterstitial interstitialAd, TradPlusErrorCode errorCode) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialFailed(interstitialAd, errorCode);
                }
            }

            @Override
            public void onInterstitialShown(TradPlusInterstitial interstitialAd) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialShown(interstitialAd);
                }
            }

            @Override
            public void onInterstitialClicked(TradPlusInterstitial interstitialAd) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialClicked(interstitialAd);
                }
            }

            @Override
            public void onInterstitialDismissed(TradPlusInterstitial interstitialAd) {
                // The slot is marked shown (2) before the outer listener hears of the dismissal,
                // so dispatchLoad can reuse it.
                releaseSlot(interstitialAd, 2);
                if (interstitialAdListener != null) {
                    LogUtil.ownShow("Dismiss 333333333333333333333333333333333");
                    interstitialAdListener.onInterstitialDismissed(interstitialAd);
                }
            }

            @Override
            public void onInterstitialRewarded(TradPlusInterstitial interstitialAd, String currencyName, int amount) {
                if (interstitialAdListener != null) {
                    interstitialAdListener.onInterstitialRewarded(interstitialAd, currencyName, amount);
                }
            }

            @Override
            public void onInterstitialLoad(TradPlusInterstitial interstitialAd) {// 成功回调
                // The win is reported with the ad's own bidding result.
                if (biddingManager != null) {
                    LogUtil.ownShow("auction win");
                    biddingManager.notifyAuctionWin(interstitialAd.getBiddingWaterfall());
                }
            }

        };
    }

    /**
     * Like findReadyIndex, but it returns the ad, frees stale not-ready ads that are not loading,
     * and swallows exceptions, returning null.
     */
    public TradPlusInterstitial getReadyInterstitial() {
        DeviceUtils.isMainThread();
        if (slots == null) {
            return null;
        }

        removeExpired();
        try {
            for (int i = 0; i < slots.length; i++) {
                if (slots[i] != null && slots[i].getInterstitial() != null) {
                    if (slots[i].getInterstitial().isReady()) {
                        return slots[i].getInterstitial();
                    } else {
                        if (slots[i] != null && slots[i].getInterstitial() != null) {
                            if (!slots[i].getInterstitial().isLoadingState()) {
                                releaseSlot(slots[i].getInterstitial(), -1);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public TradPlusInterstitial getAnyReadyInterstitial() {
        // Unlike getReadyInterstitial, expired ads are not swept first, but not-ready ads that are
        // not loading are still freed with state -1.
        if (this.slots == null || this.slots.length <= 0) {
            return null;
        }


        for (Slot slot : slots) {
            if (slot != null && slot.getInterstitial() != null && slot.getInterstitial().isReady()) {
                return slot.getInterstitial();
            }else {
                if (slot != null && slot.getInterstitial() != null) {
                    if (!slot.getInterstitial().isLoadingState()) {
                        releaseSlot(slot.getInterstitial(), -1);
                    }
                }
            }
        }
        return null;
    }

    /**
     * Builds one text block per waterfall entry with eCPM, ready flag, channel name, placement id
     * and screen orientation; a null config returns a fixed failure text.
     */
    public String getDebugInfo(ConfigResponse responseJSON) {
        String debugInfo = "";
        if (responseJSON != null) {
            for (int i = 0; i < responseJSON.getWaterfall().size(); i++) {
                debugInfo += "----------------------\n";
                debugInfo += "ecpm = " + responseJSON.getWaterfall().get(i).getEcpm();

                String placementId = responseJSON.getWaterfall().get(i).getConfig().getPlacementId();
                String customName = responseJSON.getWaterfall().get(i).getName();
                // Slots are read with the waterfall index, so the passed config must not be longer
                // than the slot array.
                if (slots[i] != null && slots[i].getInterstitial() != null
                        && slots[i].getInterstitial().getInterstitialView() != null
                        && slots[i].getInterstitial().getInterstitialView().getAdViewController() != null) {
                    debugInfo += (slots[i].getInterstitial().isReady() ? "Y" : "N") + " -- customName: " + customName + " - placementId: " + placementId + "\n";
                } else {
                    debugInfo += "N -- customName: " + customName + " - placementId: " + placementId + "\n";
                }

                if (slots[i] != null && slots[i].getInterstitial() != null
                        && slots[i].getInterstitial().getInterstitialView() != null
                        && slots[i].getInterstitial().getInterstitialView().getAdViewController().getConfigResponse() != null) {
                    debugInfo += "检测屏幕" + (DeviceUtils.isScreenLandscapeOrientation(context) ? "横屏" : "竖屏") + "screenOrientation = " + DeviceUtils.getScreenOrientationToString(context) + " direction = " + DeviceUtils.getScreenOrientationToString(slots[i].getInterstitial().getInterstitialView().getAdViewController().findAdConfig(slots[i].getInterstitial().getInterstitialView().getAdViewController().getConfigResponse()).getDirection()) + "\n";
                } else {
                    debugInfo += "检测屏幕" + (DeviceUtils.isScreenLandscapeOrientation(context) ? "横屏" : "竖屏") + "screenOrientation = " + DeviceUtils.getScreenOrientationToString(context) + " direction = " + "未知" + ",失败已销毁" + "\n";
                }

            }
        } else {
            return "config获取失败";
        }
        return debugInfo;
    }


    public void reloadNotReady(ConfigResponse config, String requestId) {
        // Unlike doLoad, this skips the network, cache, frequency and first-entry gates and
        // reports no load action.
        if (cacheCount == 0) {
            return;
        }
        fillSlots(context, unitId, config, requestId);
        for (Slot slot : slots) {
            if (slot != null && slot.getInterstitial() != null && !slot.getInterstitial().isReady()) {
                new InterstitialLoader().load(slot.getInterstitial());
            }
        }
    }

    public void dismissShowingOnResume() {
        // After 5000 ms every ad still marked showing is reported to the outer listener as
        // dismissed.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (slots != null) {
                    try {
                        for (int i = 0; i < slots.length; i++) {
                            if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getInterstitial().isShowing()) {
                                LogUtil.ownShow("onResume dismiss");
                                if (interstitialAdListener != null) {
                                    // The outer listener is called directly, not through
                                    // createAdListener, so the slot keeps its ad and its state.
                                    interstitialAdListener.onInterstitialDismissed(slots[i].getInterstitial());
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }
        }, 5000);
    }

    public void dismissShowingOnDestroy() {
        // Same report as on resume, without the delay; slot states are not changed here either.
        if (slots != null) {
            try {
                for (int i = 0; i < slots.length; i++) {
                    if (slots[i] != null && slots[i].getInterstitial() != null && slots[i].getInterstitial().isShowing()) {
                        LogUtil.ownShow("ondestroy dismiss");
                        if (interstitialAdListener != null) {
                            interstitialAdListener.onInterstitialDismissed(slots[i].getInterstitial());
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Holds one ad, the state that claimSlot and releaseSlot move between, and the ad source
     * placement id used for matching.
     */
    public class Slot {
        private TradPlusInterstitial interstitial;
        // 0 空闲, 1 已占用, 2 展示结束, -1 失败
        private int state;
        /**
         * Set from the entry's adsource_placement_id by fillSlots; releaseSlot and sortSlots match
         * on it.
         */
        private String placementId;

        public Slot() {

        }

        public TradPlusInterstitial getInterstitial() {
            return interstitial;
        }

        public void setState(int state) {
            this.state = state;
        }

        public void setInterstitial(TradPlusInterstitial interstitial) {
            this.interstitial = interstitial;
        }

        public void setPlacementId(String placementId) {
            this.placementId = placementId;
        }

        public int getState() {
            return state;
        }


        public String getPlacementId() {
            return placementId;
        }
    }
}
