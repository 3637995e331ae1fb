package com.appnext.base;

import android.content.Context;

/** Stand-in for the Appnext SDK start-up call; there is no ad service to reach. */
public class Appnext {

    public static void init(Context context) {
    }
}
