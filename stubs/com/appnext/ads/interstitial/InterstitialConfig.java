package com.appnext.ads.interstitial;

/**
 * Stand-in for the Appnext interstitial settings, in both forms the callers use: setters and
 * fields.
 */
public class InterstitialConfig {

    public boolean backButtonCanClose;
    public String creativeType;
    public String orientation;

    public void setBackButtonCanClose(boolean backButtonCanClose) {
        this.backButtonCanClose = backButtonCanClose;
    }

    public void setCreativeType(String creativeType) {
        this.creativeType = creativeType;
    }

    public void setOrientation(String orientation) {
        this.orientation = orientation;
    }
}
