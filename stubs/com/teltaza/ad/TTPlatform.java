package com.teltaza.ad;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.teltaza.ebk.provider.ad.ADListener;
import com.teltaza.ebk.provider.ad.AdParam;
import com.teltaza.ebk.provider.ad.AdViewCallback;
import com.teltaza.ebk.provider.ad.IAdPlatform;
import com.teltaza.ebk.provider.ad.NativeAd;
import com.teltaza.ebk.provider.ad.NativeAdCallback;
import com.teltaza.ebk.provider.ad.OnVideoAdRewardListener;

import java.util.ArrayList;

/**
 * Stand-in for the app's Toutiao (Pangle) platform, route "/tt/ad" (the Toutiao SDK is served by no
 * registry). It reaches no ad service and fills no slot: every request ends at once with no ad.
 */
public class TTPlatform implements IAdPlatform {

    @Override
    public void init(Context context) {
    }

    @Override
    public void loadNativeAds(Activity activity, AdParam param, NativeAdCallback callback) {
        callback.callback((ArrayList<NativeAd>) null);
    }

    @Override
    public void loadAdView(Activity activity, AdParam param, AdViewCallback callback) {
        callback.onViewLoaded(null);
    }

    @Override
    public void loadVideoAd(Activity activity, AdParam param, ADListener listener, OnVideoAdRewardListener reward) {
        if (listener != null) {
            listener.onAdFailed(param, "no ad");
        }
        reward.onReward(false);
    }

    @Override
    public void showInContainer(Activity activity, AdParam param, ViewGroup container, ADListener listener) {
        if (listener != null) {
            listener.onAdError(param, -1, "no ad");
        }
    }
}
