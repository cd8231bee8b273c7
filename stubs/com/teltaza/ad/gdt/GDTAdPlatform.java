package com.teltaza.ad.gdt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.teltaza.ebk.provider.ad.ADListener;
import com.teltaza.ebk.provider.ad.AdParam;
import com.teltaza.ebk.provider.ad.AdViewCallback;
import com.teltaza.ebk.provider.ad.IAdPlatform;
import com.teltaza.ebk.provider.ad.NativeAd;
import com.teltaza.ebk.provider.ad.NativeAdCallback;
import com.teltaza.ebk.provider.ad.OnVideoAdRewardListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the app's GDT (Tencent ads) platform, route "/gdt/ad" (the GDT SDK is served by no
 * registry). It reaches no ad service: native and banner requests get plain placeholder ads (a
 * text view the platform "draws", type 5), made here; splash and reward-video slots have no ad to
 * fill, so the listener hears the failure, as with a real platform that has no fill.
 */
public class GDTAdPlatform implements IAdPlatform {

    /** NativeAd.adType of an ad the platform draws itself. */
    private static final int TYPE_VIEW = 5;

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadNativeAds(Activity activity, AdParam param, NativeAdCallback callback) {
        ArrayList<NativeAd> ads = new ArrayList<>();
        for (int i = 0; i < Math.max(1, param.getCount()); i++) {
            ads.add(new PlaceholderAd(activity, param.getAdConfig().getSlotId()));
        }
        // a single-ad request (interstitial) and a list request both hear of the ads
        callback.callback(ads.get(0));
        callback.callback(ads);
    }

    @Override
    public void loadAdView(Activity activity, AdParam param, AdViewCallback callback) {
        callback.onViewLoaded(new PlaceholderAd(activity, param.getAdConfig().getSlotId()).getView());
    }

    @Override
    public void loadVideoAd(Activity activity, AdParam param, ADListener listener, OnVideoAdRewardListener reward) {
        if (listener != null) {
            listener.onAdFailed(param, "no video ad");
        }
        reward.onReward(false);
    }

    @Override
    public void showInContainer(Activity activity, AdParam param, ViewGroup container, ADListener listener) {
        if (listener != null) {
            listener.onAdError(param, -1, "no splash ad");
        }
    }

    /** A placeholder ad: the word "广告" and the slot, on a plain grey view. */
    static class PlaceholderAd implements NativeAd {
        private final String title;
        private TextView view;

        PlaceholderAd(Context context, String slotId) {
            title = "广告 " + slotId;
            view = new TextView(context);
            view.setText(title);
            view.setTextColor(Color.BLACK);
            view.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public int getAdType() {
            return TYPE_VIEW;
        }

        @Override
        public String title() {
            return title;
        }

        @Override
        public String description() {
            return title;
        }

        @Override
        public List<String> imageUrls() {
            return Collections.singletonList("");
        }

        @Override
        public String logoUrl() {
            return null;
        }

        @Override
        public Bitmap logoBitmap() {
            return null;
        }

        @Override
        public int actionType() {
            return 0;
        }

        @Override
        public void bindView(ViewGroup container, View root, View clickView) {
        }

        @Override
        public View getView() {
            return view;
        }

        @Override
        public void reportShow() {
        }

        @Override
        public void destroy() {
            view = null;
        }
    }
}
