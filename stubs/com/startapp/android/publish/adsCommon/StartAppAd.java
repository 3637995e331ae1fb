package com.startapp.android.publish.adsCommon;

import android.content.Context;

import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

/**
 * Stand-in for the StartApp interstitial (the SDK is not served). No ad is ever filled, so showAd
 * answers adNotDisplayed, which lets each ad waterfall go on to its screen.
 */
public class StartAppAd {

    public StartAppAd(Context context) {
    }

    public void showAd(AdDisplayListener listener) {
        listener.adNotDisplayed(new Ad());
    }
}
