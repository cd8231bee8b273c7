package com.teltaza.ebk.provider.ad;

/**
 * What happens to an ad while it is loaded and shown. Every method has an empty default, so a
 * listener overrides only the events it cares about.
 */
public interface ADListener {

    default void onAdLoaded(AdParam param) {
    }

    /** No ad could be loaded for the param, e.g. no platform serves its slot. */
    default void onAdFailed(AdParam param, String reason) {
    }

    default void onAdShown(AdParam param) {
    }

    default void onAdClicked(AdParam param, String from) {
    }

    default void onAdClosed(AdParam param, String from) {
    }

    /** A loaded ad could not be shown. */
    default void onAdError(AdParam param, int code, String msg) {
    }
}
