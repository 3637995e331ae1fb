/*
 * Shows the start screen and puts interstitial ads in front of its two navigation buttons, while
 * also running a banner and a native ad. onCreate sets the layout and calls setupAds, which starts
 * both ad SDKs, builds the banner with a fallback, preloads five interstitials and starts the
 * native ad chain. onClick stores the chosen destination in pendingTarget and shows the first
 * interstitial that has loaded. Each interstitial's close callback reloads that ad and then opens
 * the screen that pendingTarget names, so navigation happens in the ad callback rather than in the
 * click. onDestroy releases objects that setupAds created, so it depends on setupAds having run.
 */
package com.zenvelin.videomaker;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import java.util.ArrayList;
import java.util.List;

public class VideoFX_StartActivity extends AppCompatActivity {

    /**
     * Looked up in setupAds; the banner listener clears it before each add, so it holds one banner
     * view at a time.
     */
    public LinearLayout bannerContainer;
    /**
     * Primary banner, built in code and put on screen only from its own onAdLoaded callback.
     */
    public AdView adMobBanner;
    /**
     * Fallback banner, used only when adMobBanner fails to load.
     */
    public com.facebook.ads.AdView fbBanner;

    /**
     * Both AdMob interstitials share the same close behaviour: reload, then navigate by
     * pendingTarget; the second one uses the Low ad unit id and is tried only after the first
     * Facebook interstitial.
     */
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial, adMobInterstitialSecond;
    /**
     * Facebook interstitials; each reloads on dismissal and on error, so one is normally being
     * loaded again after each use.
     */
    public InterstitialAd facebookInterstitial, facebookInterstitialSecond;
    /**
     * Appnext interstitial, fifth in the onClick order and tried only when all four other
     * interstitials are unloaded.
     */
    public Interstitial appnextInterstitial;

    /**
     * Written by onClick before an ad is shown and read by every close callback; while it is 0 a
     * closed ad only reloads and no screen is opened.
     */
    public int pendingTarget = 0;  // 0=none, 1=create_video, 2=my_video


    /**
     * Audience Network native ad, loaded only as the fallback when the Google native request
     * fails.
     */
    public NativeAd nativeAd;
    /**
     * Inflated from ad_unitmain by bindNativeAd and passed to registerViewForInteraction as the
     * ad's root view.
     */
    public LinearLayout nativeAdContainer;
    /**
     * Parent layout found in the activity; bindNativeAd appends nativeAdContainer to it.
     */
    public NativeAdLayout nativeAdLayout;


    /**
     * The loader built with googleNativeId is tried first. nativeAd.loadAd() is called only from
     * that loader's onAdFailedToLoad callback, so the two native requests run one after the other.
     */
    public final void loadNativeAd() {
        // Only created and given its listener here; no request is sent until the Google loader
        // reports a failure.
        nativeAd = new NativeAd(this, VideoFX_MoreAppActivity.facebookNativeId);

        nativeAd.setAdListener(new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {
                Log.e("Facebook logggg", "Native ad finished downloading all assets.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e("Facebook logggg", "Native ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d("Facebook logggg", "Native ad is loaded and ready to be displayed!");
                // Ignores a callback for any ad object other than the one held in nativeAd, for
                // example when a later loadNativeAd call has replaced the field.
                if (nativeAd == null || nativeAd != ad) {
                    return;
                }

                bindNativeAd(nativeAd);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d("Facebook logggg", "Native ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d("Facebook logggg", "Native ad impression logged!");
            }
        });

        // The Google native request uses googleNativeId; a success is shown in fl_adplaceholder, a
        // failure hands over to nativeAd.
        AdLoader.Builder adLoader = new AdLoader.Builder(this, VideoFX_MoreAppActivity.googleNativeId);

        adLoader.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {

                FrameLayout frameLayout = (FrameLayout) findViewById(R.id.fl_adplaceholder);
                // Inflated with a null parent because the view is added by hand below, after
                // bindUnifiedAd has filled it.
                UnifiedNativeAdView adView = (UnifiedNativeAdView) getLayoutInflater().inflate(R.layout.ad_unified, null);
                bindUnifiedAd(unifiedNativeAd, adView);
                // Clearing the placeholder first means a later loaded ad replaces the earlier one
                // instead of stacking under it.
                frameLayout.removeAllViews();
                frameLayout.addView(adView);
            }
        });

        // Native video ads start muted; the options are attached to the loader before build so
        // they apply to this request.
        VideoOptions.Builder videoOptionsBuilder = new VideoOptions.Builder();
        videoOptionsBuilder.setStartMuted(true);
        VideoOptions videoOptions = videoOptionsBuilder.build();
        NativeAdOptions.Builder adOptionsBuilder = new NativeAdOptions.Builder();
        adOptionsBuilder.setVideoOptions(videoOptions);
        adLoader.withNativeAdOptions(adOptionsBuilder.build());

        adLoader.withAdListener(new AdListener() {

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The fallback request goes out only here, so the two native networks are never
                // asked at the same time.
                nativeAd.loadAd();
            }
        });
        // Sends the request; the result arrives in onUnifiedNativeAdLoaded or onAdFailedToLoad.
        adLoader.build().loadAd(new AdRequest.Builder().build());
    }

    @SuppressLint("WrongConstant")
    public void onClick(View view) {
        // Handles six view ids; an id not listed falls through the switch and does nothing.
        switch (view.getId()) {
            case R.id.btn_create_video:
                // Set before any ad is shown so the close callback that runs later knows to open
                // VideoFX_MainActivity.
                pendingTarget = 1;
                // Priority order is first AdMob, first Facebook, second AdMob, second Facebook,
                // Appnext, then StartApp. For example, if only adMobInterstitialSecond has loaded,
                // the third branch shows it, and its onAdClosed reloads it and, with pendingTarget
                // 1, starts VideoFX_MainActivity.
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else if (adMobInterstitialSecond.isLoaded()) {
                    adMobInterstitialSecond.show();
                } else if (facebookInterstitialSecond.isAdLoaded()) {
                    facebookInterstitialSecond.show();
                } else if (appnextInterstitial.isAdLoaded()) {
                    appnextInterstitial.showAd();
                } else {
                    // Last resort with no preload check: a new StartAppAd is made per click, and
                    // both adHidden and adNotDisplayed navigate, so the user reaches the screen
                    // whether or not an ad appears.
                    new StartAppAd(this).showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_MainActivity.class));
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_MainActivity.class));
                        }
                    });
                }

                break;
            case R.id.btn_my_video:
                // Same chain as the create-video button, but target 2 makes every close callback
                // open VideoFX_Album_Activity.
                pendingTarget = 2;
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else if (facebookInterstitial.isAdLoaded()) {
                    facebookInterstitial.show();
                } else if (adMobInterstitialSecond.isLoaded()) {
                    adMobInterstitialSecond.show();
                } else if (facebookInterstitialSecond.isAdLoaded()) {
                    facebookInterstitialSecond.show();
                } else if (appnextInterstitial.isAdLoaded()) {
                    appnextInterstitial.showAd();
                } else {
                    // As above, adHidden and adNotDisplayed both open the album screen, so a
                    // failed StartApp display still navigates.
                    new StartAppAd(this).showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_Album_Activity.class));
                        }

                        @Override
                        public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                        }

                        @Override
                        public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {
                        }

                        @Override
                        public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                            startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_Album_Activity.class));
                        }
                    });
                }

                break;
            case R.id.img_more:
                try {
                    // Opens the account_link string resource with ACTION_VIEW; if no app can
                    // handle it, the exception is caught and a toast is shown.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.account_link))));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_privacy:
                try {
                    // Same pattern with the privacy string resource.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.privacy))));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_rate:
                try {
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.img_share:
                try {
                    // Plain-text share of a store link, always sent through a chooser; any
                    // exception ends the case without feedback.
                    Intent theIntent = new Intent(Intent.ACTION_SEND);
                    theIntent.setType("text/plain");
                    theIntent.putExtra(Intent.EXTRA_SUBJECT, "Video Status");
                    // For package com.zenvelin.videomaker the link ends in
                    // "details?id=com.zenvelin.videomaker".
                    theIntent.putExtra(Intent.EXTRA_TEXT, "\nLet me recommend you this application\n\n" + "https://play.google.com/store/apps/details?id=" + getApplicationContext().getPackageName());
                    startActivity(Intent.createChooser(theIntent, "choose one"));
                } catch (Exception e) {
                    break;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setupAds, which looks up banner_container and, later, the native ad
        // placeholders in this layout.
        setContentView(R.layout.activity_start);

        getSupportActionBar().hide();
        // All ad objects are created here, so they exist only once onCreate has finished.
        setupAds();
    }

    @Override
    public void onDestroy() {
        // Releases the banners, the Facebook interstitials and the native ad; the AdMob and
        // Appnext interstitials are not released here.
        adMobBanner.destroy();
        fbBanner.destroy();
        facebookInterstitial.destroy();
        facebookInterstitialSecond.destroy();
        nativeAd.destroy();
        super.onDestroy();
    }

    public final void setupAds() {
        // Both SDKs are initialized before any ad object below sends a request.
        MobileAds.initialize(this, VideoFX_MoreAppActivity.googleAppId);
        AudienceNetworkAds.initialize(this);

        // Small banner
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);

        adMobBanner = new AdView(this);
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adMobBanner.setAdUnitId(VideoFX_MoreAppActivity.googleBannerId);
        // The banner's request starts here, before its listener is attached on the next
        // statements.
        adMobBanner.loadAd(new AdRequest.Builder().build());

        // fbBanner is created here but loaded only from the adMobBanner listener's onAdFailedToLoad
        // callback, so the two banners are not fetched together.
        fbBanner = new com.facebook.ads.AdView(this, VideoFX_MoreAppActivity.facebookBannerId, AdSize.BANNER_HEIGHT_50);

        adMobBanner.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // onAdLoaded replaces the container's contents with adMobBanner, and onAdFailedToLoad
                // with fbBanner, so a refreshing banner never adds a view twice or stacks two.
                bannerContainer.removeAllViews();
                bannerContainer.addView(adMobBanner);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // The Facebook banner is added to the container straight after its load starts,
                // before that load has finished.
                fbBanner.loadAd();
                bannerContainer.removeAllViews();
                bannerContainer.addView(fbBanner);
            }
        });

        // Admob Interstitial
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitial.setAdUnitId(VideoFX_MoreAppActivity.googleInterstitialId);
        adMobInterstitial.loadAd(new AdRequest.Builder().build());

        adMobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Reloads before navigating so a new ad can be ready when the user returns to this
                // screen.
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
                // Only values 1 and 2 navigate, matching the two buttons in onClick.
                if (pendingTarget == 1) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_MainActivity.class));
                } else if (pendingTarget == 2) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_Album_Activity.class));
                }
            }
        });

        // Admob Interstitial Second
        adMobInterstitialSecond = new com.google.android.gms.ads.InterstitialAd(this);
        adMobInterstitialSecond.setAdUnitId(VideoFX_MoreAppActivity.googleInterstitialLowId);
        // Second AdMob ad unit, preloaded now; it is tried only after the first AdMob and first
        // Facebook ads.
        adMobInterstitialSecond.loadAd(new AdRequest.Builder().build());

        adMobInterstitialSecond.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                adMobInterstitialSecond.loadAd(new AdRequest.Builder().build());
                if (pendingTarget == 1) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_MainActivity.class));
                } else if (pendingTarget == 2) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_Album_Activity.class));
                }
            }
        });

        // Facebook Interstitial
        facebookInterstitial = new InterstitialAd(this, VideoFX_MoreAppActivity.facebookInterstitialId);

        // Preloaded at once; the listener attached next then handles dismissal and errors.
        facebookInterstitial.loadAd();

        // Facebook Interstitial
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Same reload-then-navigate pattern as the AdMob close callbacks.
                facebookInterstitial.loadAd();
                if (pendingTarget == 1) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_MainActivity.class));
                } else if (pendingTarget == 2) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_Album_Activity.class));
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Each error starts a new request right away, so a failing ad unit keeps retrying.
                facebookInterstitial.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Facebook Interstitial Second
        facebookInterstitialSecond = new InterstitialAd(this, VideoFX_MoreAppActivity.facebookInterstitialLowId);

        // Second Facebook ad unit, preloaded now like the first.
        facebookInterstitialSecond.loadAd();

        // Facebook Interstitial Second
        facebookInterstitialSecond.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads the second Facebook ad, then opens the screen that pendingTarget names.
                facebookInterstitialSecond.loadAd();
                if (pendingTarget == 1) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_MainActivity.class));
                } else if (pendingTarget == 2) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_Album_Activity.class));
                }
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Retries the second Facebook ad after each error, as the first one does.
                facebookInterstitialSecond.loadAd();
            }

            @Override
            public void onAdLoaded(Ad ad) {
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });

        // Appnext Interstitial
        InterstitialConfig interConfig = new InterstitialConfig ();
        // The back button may close the ad; creative type and orientation are passed as the
        // strings "managed" and "automatic".
        interConfig.backButtonCanClose = true;
        interConfig.creativeType = "managed";
        interConfig.orientation = "automatic";

        appnextInterstitial = new Interstitial(this, VideoFX_MoreAppActivity.appnextId, interConfig);
        // Preloaded so the isAdLoaded check in onClick can succeed on first use.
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
                // Same reload-then-navigate pattern as the other interstitials.
                appnextInterstitial.loadAd();
                if (pendingTarget == 1) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_MainActivity.class));
                } else if (pendingTarget == 2) {
                    startActivity(new Intent(VideoFX_StartActivity.this, VideoFX_Album_Activity.class));
                }
            }
        });

        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // An error starts a new load right away, as with the Facebook interstitials.
                appnextInterstitial.loadAd();
            }
        });

        // Called last, after the banner and interstitials have been set up.
        loadNativeAd();
    }

    public final void bindNativeAd(NativeAd nativeAd) {
        // Detaches the ad from views it was registered with before, so it can be registered again
        // on the newly inflated container.
        nativeAd.unregisterView();
        nativeAdLayout = (NativeAdLayout) findViewById(R.id.native_ad_containers3);
        LayoutInflater inflater = LayoutInflater.from(VideoFX_StartActivity.this);
        // Inflated with attachToRoot false so it takes the parent's layout params; the explicit
        // addView then appends it to nativeAdLayout.
        nativeAdContainer = (LinearLayout) inflater.inflate(R.layout.ad_unitmain, nativeAdLayout, false);
        nativeAdLayout.addView(nativeAdContainer);
        // Looked up on the activity rather than the container; it is cleared, then given the
        // AdOptionsView at index 0.
        LinearLayout adChoicesContainer = (LinearLayout) findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(VideoFX_StartActivity.this, nativeAd, nativeAdLayout);
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = (AdIconView) nativeAdContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) nativeAdContainer.findViewById(R.id.native_ad_title);
        com.facebook.ads.MediaView nativeAdMedia = (com.facebook.ads.MediaView) nativeAdContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) nativeAdContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) nativeAdContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) nativeAdContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) nativeAdContainer.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(nativeAd.getAdvertiserName());
        nativeAdBody.setText(nativeAd.getAdBodyText());
        nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
        // INVISIBLE rather than GONE, so the button keeps its space when the ad has no call to
        // action.
        nativeAdCallToAction.setVisibility(nativeAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
        sponsoredLabel.setText(nativeAd.getSponsoredTranslation());
        // Only the title and call-to-action button are passed as clickable views; media and icon
        // are passed as separate arguments.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        // Registration comes after all text is set and links the container, media and icon views
        // to this ad.
        nativeAd.registerViewForInteraction(nativeAdContainer, nativeAdMedia, nativeAdIcon, clickableViews);
    }

    public final void bindUnifiedAd(UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        // Each child view is registered with adView before setNativeAd so the SDK knows which view
        // shows which asset.
        adView.setMediaView((MediaView) adView.findViewById(R.id.ad_media));
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());

        // Each optional asset that is null is hidden with INVISIBLE, which keeps its layout space;
        // only the icon below uses GONE and collapses.
        if (unifiedNativeAd.getBody() == null) {
            adView.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
        }

        if (unifiedNativeAd.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView.getCallToActionView().setVisibility(View.VISIBLE);
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
        }

        // The icon image comes from the ad's image object as a Drawable and is shown only when one
        // exists.
        if (unifiedNativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(unifiedNativeAd.getPrice());
        }

        if (unifiedNativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(unifiedNativeAd.getStore());
        }

        if (unifiedNativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (unifiedNativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Called after every asset view has been filled, which links the ad to this view.
        adView.setNativeAd(unifiedNativeAd);

        // Lifecycle callbacks are attached only when the ad has video; the onVideoEnd override
        // just calls super.
        VideoController vc = unifiedNativeAd.getVideoController();

        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }
}
