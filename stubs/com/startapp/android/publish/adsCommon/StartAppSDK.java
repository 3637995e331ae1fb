package com.startapp.android.publish.adsCommon;

import android.content.Context;

/** Stand-in for the StartApp SDK start-up call; there is no ad service to reach. */
public class StartAppSDK {

    public static void init(Context context, String appId, boolean returnAds) {
    }
}
