package com.startapp.android.publish.adsCommon;

/** Stand-in for a StartApp ad, as handed to the display listener. */
public class Ad {
}
