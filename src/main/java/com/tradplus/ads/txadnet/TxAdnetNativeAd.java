/*
 * Adapts a single native ad from the imported qq.e SDK to the CustomEventAdView contract.
 * loadAdView reads the placement and app ids and an optional layout name from the extras, inflates
 * that layout, initializes the SDK unless AppKeyManager already marks the app id as initialized,
 * and requests one ad. The SDK answers through onADLoaded or onNoAD on this object. When a layout
 * was given, the ad's text, icon and either a main image or a video MediaView are filled into the
 * layout, which is then wrapped in a NativeAdContainer and bound for clicks and exposure. Listener
 * callbacks reach the host through mCEAVListener, and onInvalidate destroys the kept ad data.
 */
package com.tradplus.ads.txadnet;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeADUnifiedListener;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.widget.NativeAdContainer;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.util.AdError;
import com.tradplus.ads.common.util.LogUtil;
import com.tradplus.ads.mobileads.CustomEventAdView;
import com.tradplus.ads.mobileads.util.AppKeyManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Passing this object to NativeUnifiedAD makes it the receiver of the SDK's load result, so
 * loadAdView and onADLoaded/onNoAD are two halves of one request.
 */
public class TxAdnetNativeAd extends CustomEventAdView implements NativeADUnifiedListener {

    private static final String TAG = "TxAdnetNativeAd";
    private Context mCxt;
    private CustomEventAdViewListener mCEAVListener;
    private int mADWidth;
    private int mAdHeight;
    private String mPlacementId;
    private String mAppId;
    /**
     * Holds the first ad of the loaded list; it stays null until onADLoaded, and
     * getCustomAdContainer and onInvalidate only act when it is set.
     */
    private NativeUnifiedADData mAdData;
    /**
     * Created only for ads whose pattern type is 2; fillChildView stops at this view, so it is
     * registered as one clickable view instead of being descended into.
     */
    private MediaView mMediaView;
    /**
     * Null until getCustomAdContainer runs with mAdData set; prepareUnifiedNativeAd adds the
     * inflated layout to it and binds the ad to it.
     */
    private NativeAdContainer mContainer;
    private String mLayoutName;
    /**
     * Stays null when no layout name is supplied, and in that case onADLoaded skips initAd, so the
     * filling code never reads it.
     */
    private RelativeLayout mNativeAdView;
    private NativeUnifiedAD mAdManager;

    @Override
    protected void loadAdView(Context context, CustomEventAdViewListener customEventAdViewListener,
                              Map<String, Object> localExtras,
                              Map<String, String> serverExtras) {
        mCxt = context;
        // Without server extras the ids stay null, and the SDK is then initialized and asked to
        // load with null values.
        if (serverExtras != null && serverExtras.size() > 0) {
            mPlacementId = serverExtras.get("placementId");
            mAppId = serverExtras.get("appId");
        }

        if (localExtras != null && localExtras.size() > 0) {
            // When localExtras is non-empty, both size keys must hold Integer values, because the
            // cast unboxes and a missing entry would throw.
            mADWidth = (int) localExtras.get("com_mopub_ad_width");
            mAdHeight = (int) localExtras.get("com_mopub_ad_height");
            mLayoutName = (String) localExtras.get("com_mopub_ad_layout_name");
        }

        if (!TextUtils.isEmpty(mLayoutName)) {
            // The layout is looked up by resource name in the host app's package, and its root
            // must be a RelativeLayout for the cast below to hold.
            int layoutId = context.getResources().getIdentifier(mLayoutName, "layout", context.getPackageName());
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            mNativeAdView = (RelativeLayout) inflater.inflate(layoutId, null);
        }

        mCEAVListener = customEventAdViewListener;

        // Initialization is tracked by app id under the INTERSTITIALVIDEO type, so a second load
        // with the same non-empty id skips initWith.
        if (!AppKeyManager.getInstance().isInited(mAppId, AppKeyManager.AdType.INTERSTITIALVIDEO)) {
            // An empty app id is never recorded, so every load with one calls initWith again.
            if (!TextUtils.isEmpty(mAppId)) {
                AppKeyManager.getInstance().addAppKey(mAppId, AppKeyManager.AdType.INTERSTITIALVIDEO);
            }
            GDTADManager.getInstance().initWith(context, mAppId);
        }

        mAdManager = new NativeUnifiedAD(mCxt, mPlacementId, this);
        mAdManager.setVideoPlayPolicy(VideoOption.VideoPlayPolicy.AUTO);
        mAdManager.setVideoADContainerRender(1);
        // Exactly one ad is requested, which matches onADLoaded reading only index 0.
        mAdManager.loadData(1);
        Log.i(TAG, "loadAdView: ");
    }

    @Override
    protected void onInvalidate() {
        Log.i(TAG, "onInvalidate: ");
        if (mAdData != null) {
            mAdData.destroy();
        }
    }

    private void initAd(NativeUnifiedADData ad) {
        // Called for its side effect: mAdData is already set here, so a new NativeAdContainer is
        // stored in mContainer before the layout is added to it.
        getCustomAdContainer();
        List<View> clickViews = new ArrayList<>();
        prepareUnifiedNativeAd(ad, clickViews);
    }

    public ViewGroup getCustomAdContainer() {
        // Each call while an ad is loaded creates a fresh container, replacing the previous one;
        // with no ad it returns whatever was stored before, possibly null.
        if (mAdData != null)
            mContainer = new NativeAdContainer(mCxt);
        return mContainer;
    }

    private void prepareUnifiedNativeAd(NativeUnifiedADData nativeContentAd, List<View> clickableAssetViewList) {

        // Each asset view is found by its id name, so the inflated layout must contain
        // native_title, native_text, native_cta_text and native_icon_image or the lookups return
        // null.
        int mopubNativeTitleTextView = mCxt.getResources().getIdentifier("native_title", "id", mCxt.getPackageName());
        TextView titleTv = mNativeAdView.findViewById(mopubNativeTitleTextView);

        titleTv.setText(nativeContentAd.getTitle());
        int mopubNativeMainTextView = mCxt.getResources().getIdentifier("native_text", "id", mCxt.getPackageName());
        ((TextView) mNativeAdView.findViewById(mopubNativeMainTextView)).setText(nativeContentAd.getDesc());

        int mopubNativeCallToActionTextView = mCxt.getResources().getIdentifier("native_cta_text", "id", mCxt.getPackageName());
        ((TextView) mNativeAdView.findViewById(mopubNativeCallToActionTextView)).setText(getCallToACtion(nativeContentAd));


        int mapubNativeIconImageView = mCxt.getResources().getIdentifier("native_icon_image", "id", mCxt.getPackageName());
        final ImageView nativeAdIcon = mNativeAdView.findViewById(mapubNativeIconImageView);
        if (nativeContentAd.getIconUrl() != null && !TextUtils.isEmpty(nativeContentAd.getIconUrl())) {
            // The icon is fetched asynchronously and set only when the URL is non-empty; otherwise
            // the layout's icon view is left as inflated.
            ImageLoadTask itemTask = new ImageLoadTask(nativeContentAd.getIconUrl()) {

                @Override
                public void onRecived(Drawable drawable) {
                    nativeAdIcon.setImageDrawable(drawable);
                }
            };
            itemTask.execute();
        }

        // Pattern type 2 is handled as video: a black MediaView fills the native_main_image view,
        // which must be a RelativeLayout.
        if (nativeContentAd.getAdPatternType() == 2) {
            mMediaView = new MediaView(mCxt);
            mMediaView.setBackgroundColor(Color.BLACK);
            ViewGroup.LayoutParams layoutParams = mMediaView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            mMediaView.setLayoutParams(layoutParams);

            int mopubNativeMainImageView = mCxt.getResources().getIdentifier("native_main_image", "id", mCxt.getPackageName());
            RelativeLayout mainImageView = mNativeAdView.findViewById(mopubNativeMainImageView);
            RelativeLayout.LayoutParams mainImageParam = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mainImageView.addView(mMediaView, mainImageParam);
        } else {
            LogUtil.ownShow("nativeContentAd.getImgUrl() = " + nativeContentAd.getImgUrl());
            // The image branch uses a different id name, mopub_native_main_image, and expects an
            // ImageView there.
            int mopubNativeMainImageView = mCxt.getResources().getIdentifier("mopub_native_main_image", "id", mCxt.getPackageName());
            final ImageView nativeAdImage = mNativeAdView.findViewById(mopubNativeMainImageView);
            if (nativeContentAd.getImgUrl() != null && !TextUtils.isEmpty(nativeContentAd.getImgUrl())) {
                ImageLoadTask imageLoadTask = new ImageLoadTask(nativeContentAd.getImgUrl()) {

                    @Override
                    public void onRecived(Drawable drawable) {
                        nativeAdImage.setImageDrawable(drawable);
                    }
                };
                imageLoadTask.execute();
            }
        }

        // This relies on initAd having created mContainer first; the layout must not already have
        // a parent.
        mContainer.addView(mNativeAdView);

        List<View> clickableView = new ArrayList<>();
        fillChildView(mContainer, clickableView);
        // Every view collected from the container is registered with the SDK as clickable; the
        // custom click list argument is null.
        nativeContentAd.bindAdToView(mCxt, mContainer, null, clickableView);

        if (nativeContentAd.getAdPatternType() == 2) {
            // The video is bound only after bindAdToView, muted and set to play automatically on
            // Wi-Fi.
            nativeContentAd.bindMediaView(mMediaView,
                    new VideoOption.Builder()
                            .setAutoPlayMuted(true)
                            .setAutoPlayPolicy(VideoOption.AutoPlayPolicy.WIFI)
                            .build(), new NativeADMediaListener() {
                        @Override
                        public void onVideoInit() {
                            Log.d(TAG, "onVideoInit: ");
                        }

                        @Override
                        public void onVideoLoading() {
                            Log.d(TAG, "onVideoLoading: ");

                        }

                        @Override
                        public void onVideoReady() {
                            Log.d(TAG, "onVideoReady: ");

                        }

                        @Override
                        public void onVideoLoaded(int i) {
                            Log.d(TAG, "onVideoLoaded: ");

                        }

                        @Override
                        public void onVideoStart() {
                            Log.d(TAG, "onVideoStart: ");

                        }

                        @Override
                        public void onVideoPause() {
                            Log.d(TAG, "onVideoPause: ");

                        }

                        @Override
                        public void onVideoStop() {

                        }

                        @Override
                        public void onVideoResume() {
                            Log.d(TAG, "onVideoResume: ");

                        }

                        @Override
                        public void onVideoClicked() {
                            // A click on the video is forwarded to the host as an ordinary ad
                            // click.
                            if (mCEAVListener != null)
                                mCEAVListener.onAdViewClicked();
                        }

                        @Override
                        public void onVideoCompleted() {
                            Log.d(TAG, "onVideoCompleted: ");

                        }

                        @Override
                        public void onVideoError(AdError adError) {
                            Log.d(TAG, "onVideoError: ");

                        }
                    });
        }
        // Exposure is reported to the host as onAdViewExpanded, and SDK errors after binding are
        // mapped through TxAdnetErrorUtil into onAdViewFailed.
        nativeContentAd.setNativeAdEventListener(new NativeADEventListener() {
            @Override
            public void onADExposed() {
                Log.d("TxAdnetNativeAd", "广告曝光");
                if (mCEAVListener != null) {
                    mCEAVListener.onAdViewExpanded();
                }
            }

            @Override
            public void onADClicked() {
                Log.d("TxAdnetNativeAd", "广告被点击");
                if (mCEAVListener != null) {
                    mCEAVListener.onAdViewClicked();
                }
            }

            @Override
            public void onADError(AdError error) {
                Log.d("TxAdnetNativeAd", "错误回调 error code :" + error.getErrorCode() + "  error msg: " + error.getErrorMsg());
                if (mCEAVListener != null) {
                    mCEAVListener.onAdViewFailed(TxAdnetErrorUtil.getTradPlusErrorCode(error));
                }

            }

            @Override
            public void onADStatusChanged() {
                Log.d("TxAdnetNativeAd", "广告状态变化");
            }
        });

    }


    public String getCallToACtion(Object nativeContentAd) {
        // Any argument that is not NativeUnifiedADData leaves isAppAd false and yields the browse
        // label.
        boolean isAppAd = false;
        int appStatus = 0;

        if (nativeContentAd instanceof NativeUnifiedADData) {
            NativeUnifiedADData ad = (NativeUnifiedADData) nativeContentAd;
            isAppAd = ad.isAppAd();
            appStatus = ad.getAppStatus();
        }

        if (!isAppAd) {
            return "浏览";
        }
        // The label follows the app status: for example an app ad with status 16 gives the
        // download label, 8 the install label, and an unlisted status such as 3 falls back to the
        // browse label.
        switch (appStatus) {
            case 0:
            case 4:
            case 16:
                return "下载";
            case 8:
                return "安装";
            case 1:
                return "启动";
            case 2:
                return "更新";
            default:
                return "浏览";
        }
    }

    // Collects the leaf views and the media view as clickable views.
    private void fillChildView(View view, List<View> clickViews) {
        // Groups are walked depth-first and only non-group views plus mMediaView are added, so an
        // empty ViewGroup adds nothing; while mMediaView is null every group is descended.
        if (view instanceof ViewGroup && !(view == mMediaView)) {
            ViewGroup viewGroup = (ViewGroup) view;
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                fillChildView(viewGroup.getChildAt(i), clickViews);
            }
        } else {
            clickViews.add(view);
        }
    }

    @Override
    public void onNoAD(AdError adError) {
        Log.i(TAG, "onNoAD: ");
        Log.d("TradPlus", "TxAdnetNativeVideo onNoAD ， errorCode ：" + adError.getErrorCode() + ",errorMessage : " + adError.getErrorMsg());

        // A load failure is converted to the host's error code before being reported.
        if (mCEAVListener != null) {
            mCEAVListener.onAdViewFailed(TxAdnetErrorUtil.getTradPlusErrorCode(adError));
        }
    }

    @Override
    public void onADLoaded(List<NativeUnifiedADData> list) {

        // Assumes the SDK delivers a non-empty list; an empty one would throw here.
        mAdData = list.get(0);
        // Without a layout name the host receives an empty placeholder View and must render from
        // the raw ad data passed in onAdsSourceLoaded.
        if (TextUtils.isEmpty(mLayoutName)) {
            if (mCEAVListener != null) {
                mCEAVListener.onAdViewLoaded(new View(mCxt));
            }
        } else {
            initAd(mAdData);
            if (mCEAVListener != null) {
                mCEAVListener.onAdViewLoaded(mContainer);
            }
        }
        // onAdsSourceLoaded follows onAdViewLoaded on both branches, so the host always gets the
        // raw ad data after the view.
        if (mCEAVListener != null) {
            mCEAVListener.onAdsSourceLoaded(mAdData);
        }
    }
}
