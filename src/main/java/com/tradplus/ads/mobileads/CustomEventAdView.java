/*
 * Base for native ad adapters: the host calls loadAdView with object-valued local extras and
 * string server extras, and the adapter answers through the listener, handing over the built view
 * in onAdViewLoaded. Both abstract methods are protected, so callers must be subclasses or sit in
 * this package.
 */
package com.tradplus.ads.mobileads;

import android.content.Context;
import android.view.View;

import java.util.Map;

/**
 * An ad network's native ad adapter. Its host loads it and hears it through the listener.
 */
public abstract class CustomEventAdView {

    protected abstract void loadAdView(Context context, CustomEventAdViewListener customEventAdViewListener,
                                       Map<String, Object> localExtras, Map<String, String> serverExtras);

    protected abstract void onInvalidate();

    public interface CustomEventAdViewListener {
        void onAdViewLoaded(View view);

        void onAdViewFailed(TradPlusErrorCode errorCode);

        void onAdViewExpanded();

        void onAdViewClicked();

        void onAdsSourceLoaded(Object adSource);
    }
}
