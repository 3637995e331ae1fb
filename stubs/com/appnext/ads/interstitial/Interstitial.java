package com.appnext.ads.interstitial;

import android.content.Context;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * Stand-in for the Appnext interstitial (the SDK is not served). No ad is ever filled: loadAd
 * answers nothing (the callers reload on every error, so an error answer would loop) and
 * isAdLoaded is always false.
 */
public class Interstitial {

    public Interstitial(Context context, String placementId, InterstitialConfig config) {
    }

    public void loadAd() {
    }

    public boolean isAdLoaded() {
        return false;
    }

    public void showAd() {
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
    }

    public void setOnAdErrorCallback(OnAdError callback) {
    }
}
