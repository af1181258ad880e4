/*
 * Tests the GDT native adapter. load() calls TxAdnetNativeAd.loadAdView with server extras and,
 * when a layout name is given, size and layout local extras. It then calls idle() so that the
 * posted load callbacks arrive. The tests check the events, the view and the ad source the
 * Recorder received. The last test checks how getCallToACtion picks a label from an ad's app
 * status.
 */
package com.tradplus.ads.txadnet;

import static com.tradplus.ads.Recorder.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.tradplus.ads.R;
import com.tradplus.ads.Recorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class TxAdnetNativeAdTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
    private final Recorder recorder = new Recorder();

    /**
     * A null layoutName leaves local extras empty, so the adapter has no layout to inflate and
     * hands over a plain View instead.
     */
    private void load(String placementId, String layoutName) {
        Map<String, String> serverExtras = new HashMap<>();
        serverExtras.put("appId", "1101152570");
        serverExtras.put("placementId", placementId);
        Map<String, Object> localExtras = new HashMap<>();
        if (layoutName != null) {
            localExtras.put("com_mopub_ad_width", 320);
            localExtras.put("com_mopub_ad_height", 250);
            localExtras.put("com_mopub_ad_layout_name", layoutName);
        }
        new TxAdnetNativeAd().loadAdView(activity, recorder, localExtras, serverExtras);
        idle();
    }

    @Test
    public void bindsLayoutAndReportsExposureAndClicks() {
        load("7030020348049331", "native_ad_layout");
        assertEquals(Arrays.asList("viewLoaded", "source"), recorder.events);
        NativeAdContainer container = (NativeAdContainer) recorder.view;
        // NativeUnifiedAD builds the title and description from the position id, so both texts
        // carry "7030020348049331".
        assertEquals("GDT ad 7030020348049331", ((TextView) container.findViewById(R.id.native_title)).getText().toString());
        assertEquals("Native ad of position 7030020348049331", ((TextView) container.findViewById(R.id.native_text)).getText().toString());
        // The ad is not an app ad, so the call-to-action falls back to the same label that
        // getCallToACtion gives for a non-ad object.
        assertEquals("浏览", ((TextView) container.findViewById(R.id.native_cta_text)).getText().toString());
        assertTrue(recorder.adSource instanceof NativeUnifiedADData);

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(container);
        // Adding the container above attaches it to a window, which fires onADExposed, recorded as
        // "expanded". The title is one of the bound click views, so its click gives "viewClicked".
        container.findViewById(R.id.native_title).performClick();
        assertEquals(Arrays.asList("viewLoaded", "source", "expanded", "viewClicked"), recorder.events);
    }

    @Test
    public void withoutLayoutHandsPlaceholderAndMapsNoAd() {
        load("7030020348049332", null);
        assertEquals(Arrays.asList("viewLoaded", "source"), recorder.events);
        // The placeholder must be exactly android.view.View and not a subclass such as
        // NativeAdContainer.
        assertEquals(android.view.View.class, recorder.view.getClass());

        // The same recorder serves both loads, so the first load's events are cleared before the
        // second is checked.
        recorder.events.clear();
        // The empty placement id ends in "viewFailed ADAPTER_CONFIGURATION_ERROR" and no view is
        // handed over.
        load("", null);
        assertEquals(Collections.singletonList("viewFailed ADAPTER_CONFIGURATION_ERROR"), recorder.events);
    }

    @Test
    public void callToActionFollowsAppStatus() {
        TxAdnetNativeAd nativeAd = new TxAdnetNativeAd();
        // An argument that is not a NativeUnifiedADData gets the default label, the same one
        // status 32 maps to below.
        assertEquals("浏览", nativeAd.getCallToACtion("not an ad"));
        // These are parallel arrays: statuses[i] must give labels[i]. For example, 8 gives the
        // second label and 32 the fifth.
        int[] statuses = {0, 8, 1, 2, 32};
        String[] labels = {"下载", "安装", "启动", "更新", "浏览"};
        for (int i = 0; i < statuses.length; i++) {
            final int status = statuses[i];
            // The subclass forces isAppAd true and sets the status. The base NativeUnifiedADData
            // reports a non-app ad with status 0, which would never reach the status mapping.
            NativeUnifiedADData appAd = new NativeUnifiedADData("t", "d") {
                @Override
                public boolean isAppAd() {
                    return true;
                }

                @Override
                public int getAppStatus() {
                    return status;
                }
            };
            assertEquals(labels[i], nativeAd.getCallToACtion(appAd));
        }
    }
}
