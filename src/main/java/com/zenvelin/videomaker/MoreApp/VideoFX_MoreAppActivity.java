/*
 * Runs a full-screen page that loads its ad settings and a grid of other apps, then sends the user
 * on to VideoFX_StartActivity through an interstitial. Startup is a chain: setupViews shows a
 * non-cancelable loading dialog and calls fetchRemoteConfig, whose success callback stores adsUrl
 * and calls loadAdConfig, which POSTs to adsUrl with Volley, copies the ad unit IDs into static
 * fields, fills apps and then calls initAds. Every failure along that chain also ends in initAds,
 * so the ad SDKs start with either the fetched IDs or the defaults from the field initializers.
 * initAds has to run before the Start area is tapped, because the tap handler reads the five
 * interstitial objects it creates. Native ads try AdMob first and fall back to Audience Network.
 */
package com.zenvelin.videomaker.MoreApp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.base.Appnext;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zenvelin.videomaker.MyApplication;
import com.zenvelin.videomaker.R;
import com.zenvelin.videomaker.VideoFX_StartActivity;

import app.store.AppItem;
import app.store.StoreAdapter;

import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import d.g.c.h.a_2;
import d.g.c.h.f_2;
import d.g.c.h.l;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VideoFX_MoreAppActivity extends Activity {

    /**
     * Filled from the APPS array in loadAdConfig and handed as is to StoreAdapter for the grid; it
     * stays empty when the response has no usable APPS entries.
     */
    public List<AppItem> apps = new ArrayList<>();
    /**
     * Set by fetchRemoteConfig from the ads_url value and used as the POST target in loadAdConfig,
     * which runs only after that assignment.
     */
    public String adsUrl = "";
    public String remoteConfigKey = "VideoFx";
    /**
     * apiKey, baseUrl and myBaseUrl are static, so the values fetchRemoteConfig writes stay for
     * the life of the process, across instances of this activity.
     */
    public static String apiKey = "";
    public static String baseUrl ="";
    public static String myBaseUrl ="";
    public static String appUrl;

    /**
     * Static ad unit IDs overwritten in loadAdConfig from the AD object of the response; initAds
     * reads googleAppId, googleInterstitial2Id, googleInterstitialLow2Id and googleNativeId, so
     * those four decide which AdMob units load here.
     */
    public static String googleAppId = "";
    public static String googleInterstitialId = "";
    public static String googleInterstitial2Id = "";
    public static String googleInterstitial3Id;
    public static String googleInterstitial4Id = "";
    public static String googleInterstitial5Id = "";
    public static String googleInterstitialLowId = "";
    public static String googleInterstitialLow2Id = "";
    public static String googleInterstitialLow3Id = "";
    public static String googleInterstitialLow4Id = "";
    public static String googleInterstitialLow5Id = "";
    public static String googleBannerId = "";
    public static String googleVideoId;

    public static String googleNativeId = "";

    /**
     * Audience Network IDs; initAds builds its two interstitials from facebookInterstitial2Id and
     * facebookInterstitialLow2Id, and loadNativeAd uses facebookNativeId.
     */
    public static String facebookInterstitialId = "";
    public static String facebookInterstitial2Id = "";
    public static String facebookInterstitial3Id;
    public static String facebookInterstitialLowId = "";
    public static String facebookInterstitialLow2Id = "";
    public static String facebookInterstitialLow3Id = "";
    public static String facebookBannerId = "";
    public static String facebookNativeId = "";
    public static String facebookNativeBannerId;

    /**
     * initAds passes these two values straight to Appnext and StartApp, so they are what gets used
     * unless loadAdConfig has read appnext_id and startapp_id first.
     */
    public static String appnextId = "YOUR_APPNEXT_PLACEMENT_ID";
    public static String startAppId = "YOUR_STARTAPP_APP_ID";
    /**
     * Compared only with "1" in the Start tap handler: "1" opens the info dialog instead of any
     * interstitial, and every other value, including this "0", runs the interstitial chain.
     */
    public static String adMode = "0";

    /**
     * nativeAd keeps the last AdMob native ad shown; fb_nativeAd is the Audience Network ad made
     * by loadNativeAd, and the AdMob success path destroys it if it is set.
     */
    public UnifiedNativeAd nativeAd;
    public NativeAd fb_nativeAd;

    /**
     * Interstitials tried by the Start handler in the order admobInterstitial, fbInterstitial,
     * admobInterstitial2, fbInterstitial2, then appnextInterstitial; initAds creates all of them,
     * so they are null before it runs.
     */
    public InterstitialAd fbInterstitial;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;

    public InterstitialAd fbInterstitial2;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial2;

    public Interstitial appnextInterstitial;

    /**
     * Set by showFbNativeAd: nativeAdLayout is the host found in the activity layout, and
     * adContainer is the inflated ad_unitmain view added into it.
     */
    public NativeAdLayout nativeAdLayout;
    public LinearLayout adContainer;

    public RecyclerView moreAppsGrid;
    public LinearLayout  startLayout;
    /**
     * Shown by setupViews before any network call and dismissed on each path that reaches initAds;
     * being non-cancelable, it keeps the user waiting until ad setup has begun.
     */
    public Dialog loadingDialog;

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so back opens VideoFX_RateActivity and this activity
        // stays on the stack beneath it.
        startActivity(new Intent(VideoFX_MoreAppActivity.this, VideoFX_RateActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to come before setContentView or the platform throws; the
        // fullscreen flag then hides the status bar for this window.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_more_app);

        MyApplication.getInstance();

        // Kicks off the loading chain; the grid and the ads appear only once the network callbacks
        // come back.
        setupViews();
    }

    /**
     * Passes an l callback to f_2.b().a(remoteConfigKey); its two a overrides split the outcome:
     * the one taking a_2 copies four values by key and goes on to loadAdConfig, while the one
     * taking b_2 logs b(), closes the loading dialog and starts ads with the default IDs.
     */
    public final void fetchRemoteConfig() {
        f_2.b().a(remoteConfigKey).a(new l() {
            @Override
            public void a(a_2 snapshot) {
                // The "" + prefix turns each value into a String; if c() returns null, the field
                // becomes the text "null" rather than a null reference.
                adsUrl = "" + snapshot.a("ads_url").c();
                apiKey = "" + snapshot.a("apikey").c();
                baseUrl ="" + snapshot.a("base_url").c();
                myBaseUrl ="" + snapshot.a("my_base_url").c();

                // Called only after adsUrl has been assigned, because loadAdConfig posts to it.
                loadAdConfig();
            }

            @Override
            public void a(d.g.c.h.b_2 e) {
                Log.e("firebase", "" + e.b());
                // Closing the dialog here matters because this branch never reaches loadAdConfig,
                // which would otherwise dismiss it.
                loadingDialog.dismiss();
                initAds();
            }
        });
    }

    public final void openAppUrl() {
        Intent browse = new Intent(Intent.ACTION_VIEW, Uri.parse(appUrl));
        startActivity(browse);
    }

    /**
     * Must run after setContentView, since it looks up grid_More_Apps and llStart; it shows the
     * loading dialog before fetchRemoteConfig so the whole wait is covered.
     */
    @SuppressLint("ResourceType")
    public final void setupViews() {
        moreAppsGrid = findViewById(R.id.grid_More_Apps);
        startLayout = findViewById(R.id.llStart);

        loadingDialog = new Dialog(this);
        loadingDialog.setContentView(R.layout.dialog_loading);
        loadingDialog.setCancelable(false);
        loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        loadingDialog.show();

        fetchRemoteConfig();

        // The handler reads the interstitial fields without null checks, so it relies on initAds
        // having run; the non-cancelable loading dialog holds taps off until then, because each
        // path dismisses it right before calling initAds on the same thread.
        startLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(adMode.equals("1")) {
                    showInfoDialog();
                } else {
                    // Show the first interstitial that is ready, falling back to StartApp
                    if (admobInterstitial.isLoaded()) {
                        // For example, if admobInterstitial is still loading but fbInterstitial is
                        // ready, the next branch shows fbInterstitial; each of these five ads
                        // moves on to VideoFX_StartActivity from its own close callback set in
                        // initAds, not from here.
                        admobInterstitial.show();
                    } else if (fbInterstitial.isAdLoaded()) {
                        fbInterstitial.show();
                    } else if (admobInterstitial2.isLoaded()) {
                        admobInterstitial2.show();
                    } else if (fbInterstitial2.isAdLoaded()) {
                        fbInterstitial2.show();
                    } else if (appnextInterstitial.isAdLoaded()) {
                        appnextInterstitial.showAd();
                    } else {
                        // A new StartAppAd is made on every such tap; both adHidden and
                        // adNotDisplayed start VideoFX_StartActivity, so the user moves on whether
                        // or not this last ad ever appears.
                        StartAppAd startAppAd = new StartAppAd(VideoFX_MoreAppActivity.this);
                        startAppAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(Ad ad) {
                                Intent intent = new Intent(VideoFX_MoreAppActivity.this, VideoFX_StartActivity.class);
                                startActivity(intent);
                            }

                            @Override
                            public void adDisplayed(Ad ad) {

                            }

                            @Override
                            public void adClicked(Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(Ad ad) {
                                Intent intent = new Intent(VideoFX_MoreAppActivity.this, VideoFX_StartActivity.class);
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Called only from the failure listener in loadAdMobNative; it builds a fresh ad from
     * facebookNativeId, replaces fb_nativeAd with it and starts the request.
     */
    public final void loadNativeAd() {
        fb_nativeAd = new NativeAd(this, facebookNativeId);
        NativeAdListener nativeAdListener = new NativeAdListener() {

            @Override
            public void onMediaDownloaded(com.facebook.ads.Ad ad) {
                // Native ad finished downloading all assets
                Log.e("Facebook logggg", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
                // Native ad failed to load
                Log.e("Facebook logggg", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                Log.d("Facebook logggg", "Native ad is loaded and ready to be displayed!");
                // Native ad is loaded and ready to be displayed
                if (fb_nativeAd == null || fb_nativeAd != ad) {
                    // Drops callbacks from an ad that is no longer the one held in fb_nativeAd, so
                    // only the current ad gets inflated.
                    return;
                }
                // Inflate Native Ad into Container
                showFbNativeAd(fb_nativeAd);
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                Log.d("Facebook logggg", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                Log.d("Facebook logggg", "Native ad impression logged!");
            }
        };
        // The listener is attached before loadAd so that no load callback can arrive without it.
        fb_nativeAd.setAdListener(nativeAdListener);

        // Request an ad
        fb_nativeAd.loadAd();
    }


    /**
     * Requests one AdMob native ad for googleNativeId, so it must run after loadAdConfig has set
     * that ID, as it does when called from initAds.
     */
    public final void loadAdMobNative() {
        AdLoader.Builder builder = new AdLoader.Builder(this, googleNativeId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {

            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Destroys any Audience Network native ad so only one native ad is live;
                // fb_nativeAd is null unless an earlier AdMob request failed and loadNativeAd ran.
                if (fb_nativeAd != null) {
                    fb_nativeAd.destroy();
                }
                nativeAd = unifiedNativeAd;
                FrameLayout frameLayout = findViewById(R.id.fl_adplaceholder2);
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                populateUnifiedAd(unifiedNativeAd, adView);
                // Clearing the placeholder first means it holds a single ad view even if this
                // listener fires more than once.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        VideoOptions videoOptions = new VideoOptions.Builder().setStartMuted(true).build();
        NativeAdOptions.Builder nativeAdOptionsBuilder = new NativeAdOptions.Builder();
        nativeAdOptionsBuilder.setVideoOptions(videoOptions);
        builder.withNativeAdOptions(nativeAdOptionsBuilder.build());

        // Fall back to the Facebook native ad when AdMob fails
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                // Any AdMob failure, whatever errorCode it carries, hands over to loadNativeAd,
                // which tries Audience Network once.
                loadNativeAd();
            }
        });

        AdRequest adRequest = new AdRequest.Builder().build();
        builder.build().loadAd(adRequest);
    }

    /**
     * Starts the four ad SDKs and then loads every placement, reading the static IDs at the moment
     * of the call; each path of the startup chain calls it once, with either fetched or default
     * IDs.
     */
    public final void initAds() {
        AudienceNetworkAds.initialize(this);
        MobileAds.initialize(VideoFX_MoreAppActivity.this, googleAppId);
        Appnext.init(this);
        StartAppSDK.init(VideoFX_MoreAppActivity.this, startAppId, false);
//----- Google AdMob -----
        loadAdMobNative();

        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(VideoFX_MoreAppActivity.this);
        // This first AdMob slot loads googleInterstitial2Id, and the second one below loads
        // googleInterstitialLow2Id.
        admobInterstitial.setAdUnitId(googleInterstitial2Id);

        admobInterstitial.loadAd(new AdRequest.Builder().build());

        // On close, a new ad is requested before leaving, so the next tap on Start after returning
        // to this screen can find one ready.
        admobInterstitial.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                admobInterstitial.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(VideoFX_MoreAppActivity.this, VideoFX_StartActivity.class);
                startActivity(intent);
            }
        });

        admobInterstitial2 = new com.google.android.gms.ads.InterstitialAd(VideoFX_MoreAppActivity.this);
        admobInterstitial2.setAdUnitId(googleInterstitialLow2Id);

        admobInterstitial2.loadAd(new AdRequest.Builder().build());

        admobInterstitial2.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                admobInterstitial2.loadAd(new AdRequest.Builder().build());
                Intent intent = new Intent(VideoFX_MoreAppActivity.this, VideoFX_StartActivity.class);
                startActivity(intent);
            }
        });
//----- Facebook Audience Network -----
        fbInterstitial = new InterstitialAd(VideoFX_MoreAppActivity.this,facebookInterstitial2Id);
        // The Audience Network interstitials follow the same pattern as the AdMob ones: load now,
        // reload and navigate on dismissal, and ignore errors, leaving the Start handler to skip
        // an ad that is not loaded.
        fbInterstitial.loadAd();

        fbInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
                fbInterstitial.loadAd();
                Intent intent = new Intent(VideoFX_MoreAppActivity.this, VideoFX_StartActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
            }
        });

        fbInterstitial2 = new InterstitialAd(VideoFX_MoreAppActivity.this,facebookInterstitialLow2Id);
        fbInterstitial2.loadAd();

        fbInterstitial2.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // Interstitial dismissed callback
                fbInterstitial2.loadAd();
                Intent intent = new Intent(VideoFX_MoreAppActivity.this, VideoFX_StartActivity.class);
                startActivity(intent);
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
                // Ad impression logged callback
            }

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                // Interstitial displayed callback
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
                // Ad clicked callback
            }
        });
//----- Appnext -----
        InterstitialConfig interstitialConfig = new InterstitialConfig();
        // backButtonCanClose lets the back key dismiss the Appnext ad; "managed" and "automatic"
        // leave the creative type and orientation to the SDK.
        interstitialConfig.backButtonCanClose = true;
        interstitialConfig.creativeType = "managed";
        interstitialConfig.orientation = "automatic";

        appnextInterstitial = new Interstitial(this, appnextId, interstitialConfig);
        appnextInterstitial.loadAd();

        appnextInterstitial.setOnAdOpenedCallback(new OnAdOpened() {
            @Override
            public void adOpened() {
            }
        });

        appnextInterstitial.setOnAdClickedCallback(new OnAdClicked() {
            @Override
            public void adClicked() {
            }
        });

        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                appnextInterstitial.loadAd();
                Intent intent = new Intent(VideoFX_MoreAppActivity.this, VideoFX_StartActivity.class);
                startActivity(intent);
            }
        });

        // Any error requests a fresh ad at once, so a later tap on Start may find one ready.
        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                appnextInterstitial.loadAd();
            }
        });
    }

    /**
     * Used in place of interstitials when adMode is "1"; neither image handler dismisses the
     * non-cancelable dialog, so it is still showing after the user returns from the opened link.
     */
    @SuppressLint("ResourceType")
    public final void showInfoDialog() {
        final Dialog menuDialog = new Dialog(this);
        LayoutInflater inflater = LayoutInflater.from(this);
        View layout = inflater.inflate(R.layout.dialog_info, null);
        menuDialog.setContentView(layout);
        menuDialog.setCancelable(false);
        // Dialog.getWindow may return null, hence the check before the background is made
        // transparent.
        if(menuDialog.getWindow() != null) {

            menuDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }
        menuDialog.show();

        ImageView installImage = menuDialog.findViewById(R.id.instoll);
        ImageView installImage2 = menuDialog.findViewById(R.id.instoll1);


        installImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppUrl();
            }
        });
        installImage2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAppUrl();
            }
        });
    }

    /**
     * Called from loadNativeAd's onAdLoaded with the current fb_nativeAd; it inflates ad_unitmain
     * into native_ad_containers2, fills the text views and then hands the views to the SDK.
     */
    public final void showFbNativeAd(NativeAd nativeAd) {
        // Unregister last ad
        nativeAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_containers2);
        LayoutInflater inflater = LayoutInflater.from(this);
        adContainer = (LinearLayout) inflater.inflate(R.layout.ad_unitmain, nativeAdLayout, false);
        nativeAdLayout.addView(adContainer);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, nativeAd, nativeAdLayout);
        // The AdChoices container is cleared before the options view goes in at index 0, so
        // repeated calls leave a single AdOptionsView.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIconView = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE keeps the button's space in the layout when the ad has no call to action, so
        // the text views do not shift.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());

// You can use the following to specify the clickable areas.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Only the title and the call-to-action button respond to taps; the media and icon views
        // are passed so the SDK can fill them itself.
        nativeAd.registerViewForInteraction(
                adContainer,
                nativeAdMedia,
                nativeAdIconView,
                clickableViews);
    }

    /**
     * Binds each asset view to adView first, because the getters below return the views these
     * setters stored; ad_unified must contain every id used here, or the casts and calls below
     * fail.
     */
    public final void populateUnifiedAd(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
        // Set the media view.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));

        // Set other ad assets.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Set the secondary views to be visible or invisible, depending on the availability of that asset.
        if (nativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon alone uses GONE, which frees its space, while the other missing assets use
        // INVISIBLE and keep theirs.
        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // getStarRating gives a Double, so floatValue converts it for the RatingBar; for example,
        // 4.5 becomes 4.5f.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Register the populated view with the native ad.
        adView.setNativeAd(nativeAd);

        // Get the video controller for the ad.
        VideoController videoController = nativeAd.getVideoController();

        // Callbacks are attached only when the ad carries video, and onVideoEnd just defers to the
        // base class.
        if (videoController.hasVideoContent()) {
            videoController.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * POSTs with no body to adsUrl; the response listener reads the ad IDs and app list, the error
     * listener starts ads with the current IDs, and the parseNetworkResponse override sets caching
     * and decodes the JSON.
     */
    public final void loadAdConfig() {
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, adsUrl, null, new Response.Listener<JSONObject>() {

            @Override
            public void onResponse(JSONObject response) {

                // Any missing key or wrong type jumps to the catch. initAds is then called there,
                // and apps keeps only the entries added before the failure.
                try {
                    // IDs are assigned one at a time, so if google_interstitial4 is missing, the
                    // four fields before it take new values and the rest keep their old ones.
                    JSONObject ad = response.getJSONObject("AD");
                    googleAppId = ad.getString("google_appid");
                    googleInterstitialId = ad.getString("google_interstitial");
                    googleInterstitial2Id = ad.getString("google_interstitial2");
                    googleInterstitial3Id = ad.getString("google_interstitial3");
                    googleInterstitial4Id = ad.getString("google_interstitial4");
                    googleInterstitial5Id = ad.getString("google_interstitial5");
                    googleInterstitialLowId = ad.getString("google_interstitial_low");
                    googleInterstitialLow2Id = ad.getString("google_interstitial_low2");
                    googleInterstitialLow3Id = ad.getString("google_interstitial_low3");
                    googleInterstitialLow4Id = ad.getString("google_interstitial_low4");
                    googleInterstitialLow5Id = ad.getString("google_interstitial_low5");
                    googleBannerId = ad.getString("google_banner");
                    googleVideoId = ad.getString("google_video");
                    googleNativeId = ad.getString("google_native");
                    facebookInterstitialId = ad.getString("facebook_interstitial");
                    facebookInterstitial2Id = ad.getString("facebook_interstitial2");
                    facebookInterstitial3Id = ad.getString("facebook_interstitial3");
                    facebookInterstitialLowId = ad.getString("facebook_interstitial_low");
                    facebookInterstitialLow2Id = ad.getString("facebook_interstitial_low2");
                    facebookInterstitialLow3Id = ad.getString("facebook_interstitial_low3");
                    facebookBannerId = ad.getString("facebook_banner");
                    facebookNativeId = ad.getString("facebook_native");
                    facebookNativeBannerId = ad.getString("facebook_native_banner");
                    appnextId = ad.getString("appnext_id");
                    startAppId = ad.getString("startapp_id");
                    Log.e("FACEBOOK_I", facebookInterstitialId);

                    JSONArray jsonArray = response.getJSONArray("APPS");

                    // Each entry needs app_name, logo_link and app_link; with three entries whose
                    // second lacks logo_link, the first is added and the loop stops at the second,
                    // leaving one item.
                    for(int i=0; i < jsonArray.length(); i++) {
                        JSONObject app = jsonArray.getJSONObject(i);
                        String name = app.getString("app_name");
                        String logoLink = app.getString("logo_link");
                        String appLink = app.getString("app_link");

                        AppItem item = new AppItem();
                        item.setTitle(name);
                        item.setImageUrl(logoLink);
                        item.setUrl(appLink);
                        apps.add(item);
                    }

                    Log.e("app_list", "" + apps.size());

                    loadingDialog.dismiss();
                    initAds();

                } catch (JSONException e) {
                    e.printStackTrace();
                    Log.e("fetchfail", e.getMessage());
                    // As on a failed request, ads start with the IDs read so far, so a tap on
                    // Start finds its interstitials.
                    initAds();
                }

                // This runs after both the try and the catch, so the four-column grid is set up
                // even when apps is empty or partial; the Volley error path never reaches it.
                moreAppsGrid.setLayoutManager(new GridLayoutManager(VideoFX_MoreAppActivity.this, 4));
                StoreAdapter adapter = new StoreAdapter(VideoFX_MoreAppActivity.this, apps);
                moreAppsGrid.setAdapter(adapter);
                loadingDialog.dismiss();
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                initAds();
                Log.e("Volley Fail : ", "" + error.getMessage());
            }
        }) {

            @Override

            public String getBodyContentType() {
                // Declares a JSON body type for the POST, though the body itself is null since the
                // request was built with a null JSONObject.
                return "application/json; charset=utf-8";
            }

            @Override
            public Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
                try {
                    // Server cache headers are parsed only for their dates; the expiry times below
                    // replace whatever the headers said, and a response without them gets a new
                    // Cache.Entry.
                    Cache.Entry cacheEntry = HttpHeaderParser.parseCacheHeaders(response);
                    if (cacheEntry == null) {
                        cacheEntry = new Cache.Entry();
                    }
                    final long now = System.currentTimeMillis();
                    // Refresh after 3 minutes, expire after 24 hours
                    final long softTtl = now + 3*60*1000;
                    // With now at 1,000,000 ms, softTtl is 1,180,000 and ttl is 87,400,000;
                    // between the two, Volley hands back the cached JSON and refreshes it in the
                    // background, and 24*60*60*1000 fits in an int, so the product does not
                    // overflow.
                    final long ttl = now + 24*60*60*1000;

                    cacheEntry.data = response.data;
                    cacheEntry.softTtl = softTtl;
                    cacheEntry.ttl = ttl;
                    String headerValue;
                    headerValue = response.headers.get("Date");
                    if (headerValue != null) {
                        cacheEntry.serverDate = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    headerValue = response.headers.get("Last-Modified");
                    if (headerValue != null) {
                        cacheEntry.lastModified = HttpHeaderParser.parseDateAsEpoch(headerValue);
                    }
                    cacheEntry.responseHeaders = response.headers;
                    // The charset comes from the Content-Type header, or Volley's default when it
                    // names none; an unsupported charset or invalid JSON becomes a ParseError,
                    // which reaches the error listener above.
                    String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
                    JSONObject jsonObject = new JSONObject(jsonString);
                    return Response.success(jsonObject, cacheEntry);
                } catch (UnsupportedEncodingException e) {
                    return Response.error(new ParseError(e));
                } catch (JSONException e) {
                    return Response.error(new ParseError(e));
                }
            }
        };

        // A new request queue is made on each call; Volley runs both listeners on the main thread,
        // which is why they can touch views and dialogs directly.
        Volley.newRequestQueue(this).add(jsonObjectRequest);
    }
}
