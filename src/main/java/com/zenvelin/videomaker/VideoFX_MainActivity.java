/*
 * Runs the home screen of a video app: it fetches a category list and a video list from a remote
 * API, shows them in two RecyclerViews, and sends both lists back to a second endpoint as
 * delimited strings. onCreate first builds all ad objects through setupAds, then wires the header
 * buttons, then requests categories and the default category's videos, but only when a network is
 * connected. loadVideos can be called again with another category id. After the first successful
 * load, each load tries one interstitial, in the order AdMob, Facebook, Appnext and StartApp. The
 * network callbacks share the shouldShowAds flag, the ad objects and the two record strings
 * through fields.
 */
package com.zenvelin.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.airbnb.lottie.LottieAnimationView;
import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import app.ui.CategoryAdapter;
import app.ui.VideoAdapter;
import com.app.core.api.ApiBuilder;
import app.api.AppApi;
import app.api.SetDataResponse;
import app.network.AdsConfig;
import app.network.ApiClient;
import app.network.CategoryItem;
import app.network.VideoItem;
import app.network.VideoListResponse;
import app.util.AppConstants;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;
import java.util.Collections;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoFX_MainActivity extends Activity {
    public LottieAnimationView coinAnimation;
    public LottieAnimationView animationView;
    public ImageView moreButton;
    public ImageView instaButton;
    public RecyclerView categoriesRecycler;
    public RecyclerView videosRecycler;
    public LinearLayout progressLayout;
    public LinearLayout noDataLayout;
    public LinearLayout bannerContainer;
    public InterstitialAd facebookInterstitial;
    public AdView adView;
    public com.facebook.ads.AdView fbBannerView;
    public StaggeredGridLayoutManager layoutManager;
    /**
     * Category id sent as cid for the first video load; it is static, so every instance of this
     * activity shares it.
     */
    public static String defaultCategoryId = "1";
    /**
     * Starts empty so it is never null before loadCategories replaces it with the server's list.
     */
    public ArrayList<CategoryItem> categories = new ArrayList<>();
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;
    /**
     * Rebuilt on each successful video load; it holds VideoItem entries with null placeholders
     * mixed in, as loadVideos builds it.
     */
    public ArrayList<VideoItem> videoList;
    public Interstitial appnextInterstitial;
    // true until the first video list has been shown; no interstitial on that first load
    public boolean shouldShowAds = true;
    /**
     * Built up by loadCategories as id|||name|||image&&& records and posted whole; each call
     * appends to whatever the field already holds.
     */
    public String categoryData = "";
    /**
     * Holds only the records of the latest video load, because loadVideos resets it to empty
     * before building it.
     */
    public String videoData = "";
    public AppApi apiService;

    /**
     * Static pass-through to recordCategory on the given activity; the accessors that follow read
     * or write that activity's fields in the same way.
     */
    public static void postCategory(VideoFX_MainActivity activity, String key, String value) {
        activity.recordCategory(key, value);
    }

    public static com.google.android.gms.ads.InterstitialAd getAdmobInterstitial(VideoFX_MainActivity activity) {
        return activity.admobInterstitial;
    }

    public static InterstitialAd getFacebookInterstitial(VideoFX_MainActivity activity) {
        return activity.facebookInterstitial;
    }

    public static LinearLayout getBannerContainer(VideoFX_MainActivity activity) {
        return activity.bannerContainer;
    }

    public static void postVideo(VideoFX_MainActivity activity, String key, String value, String catId) {
        activity.recordVideo(key, value, catId);
    }

    public static boolean getShouldShowAds(VideoFX_MainActivity activity) {
        return activity.shouldShowAds;
    }

    /**
     * Returns the value it just stored, so a caller can use the assignment as an expression.
     */
    public static boolean setShouldShowAds(VideoFX_MainActivity activity, boolean value) {
        activity.shouldShowAds = value;
        return value;
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so that views inflated by this activity get its
        // font handling.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);

        AudienceNetworkAds.isInAdsProcess(this);
        // The builder has no detections enabled, so installing it leaves no VM-level StrictMode
        // checks active for the process.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());

        // This client is used only by recordCategory and recordVideo; the category and video lists
        // come from ApiClient.createApi instead.
        apiService = ApiBuilder.getClient().create(AppApi.class);

        // The ad objects must exist before any network callback runs, because loadVideos reads the
        // interstitials and onDestroy destroys the banners.
        setupAds();

        instaButton = (ImageView) findViewById(R.id.iv_insta);
        instaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Opens a profile page in whichever app handles a VIEW intent for that
                    // address; if no app handles it, the exception is only printed.
                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://www.instagram.com/example_profile/")));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }
            }
        });
        moreButton = (ImageView) findViewById(R.id.more_pop);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PopupMenu popupMenu = new PopupMenu(VideoFX_MainActivity.this, view);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Returning true marks an item as handled; unknown ids return false, so
                        // the menu's default handling goes ahead.
                        switch (item.getItemId()) {
                            case R.id.album:
                                startActivity(new Intent(VideoFX_MainActivity.this, VideoFX_Album_Activity.class));
                                return true;
                            case R.id.rate_app:
                                try {
                                    // Opens the store listing for this app's own package; any
                                    // failure is swallowed, and the item is still reported as
                                    // handled.
                                    startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                                } catch (Exception unused) {
                                }
                                return true;
                            case R.id.share_app:
                                try {
                                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                                    sharingIntent.setType("text/plain");
                                    String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                                    sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "I’ve use this Application. Download on Google Play..\n\n");
                                    sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                    startActivity(Intent.createChooser(sharingIntent, "Share App..."));
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                return true;
                            default:
                                return false;
                        }
                    }
                });

                // The menu resource is inflated inside the click handler, so each press builds and
                // shows a fresh PopupMenu.
                popupMenu.inflate(R.menu.more_pro);
                popupMenu.show();
            }
        });
        coinAnimation = (LottieAnimationView) findViewById(R.id.coin);
        coinAnimation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VideoFX_MainActivity.this, VideoFX_Share_Win.class));
            }
        });

        animationView = (LottieAnimationView) findViewById(R.id.animationView);
        progressLayout = (LinearLayout) findViewById(R.id.progreee);
        noDataLayout = (LinearLayout) findViewById(R.id.no_data);
        videosRecycler = (RecyclerView) findViewById(R.id.all_videos);
        categoriesRecycler = (RecyclerView) findViewById(R.id.all_category);


        // When offline, only the animation view is shown and neither list is requested; onCreate
        // itself does not check again later.
        if (isOnline()) {
            animationView.setVisibility(View.GONE);
            loadCategories();
            // Runs alongside loadCategories; the two requests are independent, and either may
            // finish first.
            loadVideos(defaultCategoryId);
            return;
        }
        animationView.setVisibility(View.VISIBLE);
    }


    @Override
    public void onDestroy() {
        // Releases both banners and the Facebook interstitial; the AdMob and Appnext interstitials
        // get no call here.
        adView.destroy();
        fbBannerView.destroy();
        facebookInterstitial.destroy();
        super.onDestroy();
    }

    public final boolean isOnline() {
        // getActiveNetworkInfo returns null when no network is active, and that case counts as
        // offline just like a network that is not connected.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        if (activeNetworkInfo == null || !activeNetworkInfo.isConnected()) {
            return false;
        }
        return true;
    }

    public final void setupAds() {
        bannerContainer = (LinearLayout) findViewById(R.id.banner_container);
        adView = new AdView(this);
        adView.setAdSize(AdSize.BANNER);
        // Unit ids are read from static fields of VideoFX_MoreAppActivity once, here; later
        // changes to those fields do not affect ads already built.
        adView.setAdUnitId(VideoFX_MoreAppActivity.googleBannerId);
        adView.loadAd(new AdRequest.Builder().build());

        // Created here but loaded only when the AdMob banner fails, so while AdMob succeeds no
        // Facebook banner request is made.
        fbBannerView = new com.facebook.ads.AdView(this, VideoFX_MoreAppActivity.facebookBannerId, com.facebook.ads.AdSize.BANNER_HEIGHT_50);
        // show the AdMob banner when it loads, otherwise fall back to the Facebook banner; the
        // container is emptied first, since a refreshing banner calls these again
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int errId) {
                // The Facebook banner goes into the container right away, before its own load has
                // finished.
                fbBannerView.loadAd();
                bannerContainer.removeAllViews();
                bannerContainer.addView(fbBannerView);
            }
        });

        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        admobInterstitial.setAdUnitId(VideoFX_MoreAppActivity.googleInterstitialLowId);
        admobInterstitial.loadAd(new AdRequest.Builder().build());
        // The listener is attached after the first loadAd; each close requests a new ad, so
        // isLoaded can be true again on the next video load.
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                admobInterstitial.loadAd(new AdRequest.Builder().build());
            }
        });

        facebookInterstitial = new InterstitialAd(this, VideoFX_MoreAppActivity.facebookInterstitialLowId);
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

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

            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads after each dismissal so that isAdLoaded can report true on a later video
                // load.
                facebookInterstitial.loadAd();
            }
        });

        InterstitialConfig interstitialConfig = new InterstitialConfig();
        // Lets the back button close the Appnext ad; creative type and orientation are passed as
        // the SDK's string values.
        interstitialConfig.backButtonCanClose = true;
        interstitialConfig.creativeType = "managed";
        interstitialConfig.orientation = "automatic";
        appnextInterstitial = new Interstitial(this, VideoFX_MoreAppActivity.appnextId, interstitialConfig);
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
            }
        });
        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                // A load error starts a new load at once, so each error is followed immediately by
                // another request.
                appnextInterstitial.loadAd();
            }
        });
    }

    public final void loadCategories() {
        // The getAdsConfig response carries both the category list and the video base URL, so the
        // two arrive together.
        ApiClient.createApi().getAdsConfig().enqueue(new Callback<AdsConfig>() {
            @Override
            @SuppressLint("WrongConstant")
            public void onResponse(Call<AdsConfig> call, Response<AdsConfig> response) {
                AdsConfig adsConfigResponse = response.body();
                // A null body (Retrofit gives one for a non-2xx response) or an empty list shows
                // the no-data view and leaves categories, categoryData and the base URL unchanged.
                if (adsConfigResponse == null || adsConfigResponse.getReportData() == null || adsConfigResponse.getReportData().size() == 0) {
                    noDataLayout.setVisibility(View.VISIBLE);
                    return;
                }
                categories = adsConfigResponse.getReportData();
                for (int i = 0; i < categories.size(); i++) {
                    // For two categories, the first with id 1, name A and image a.png and the
                    // second with id 2, name B and image b.png, this produces
                    // 1|||A|||a.png&&&2|||B|||b.png&&& in that order.
                    categoryData += (categories.get(i)).getId() + "|||" + (categories.get(i)).getName() + "|||" + (categories.get(i)).getImage() + "&&&";
                }
                // Posted under the key category with no category id, unlike the video records.
                postCategory(VideoFX_MainActivity.this, "category", categoryData);

                // Stored in a static field of AppConstants, so it is shared across the app; it is
                // set before the category adapter is built.
                AppConstants.videoBaseUrl = adsConfigResponse.getVideoUrl();
                adsConfigResponse.getAdsType();
                noDataLayout.setVisibility(View.GONE);
                CategoryAdapter categoryAdapter = new CategoryAdapter(VideoFX_MainActivity.this, adsConfigResponse.getReportData());
                // A one-row grid that scrolls horizontally, so the categories form a single strip.
                categoriesRecycler.setLayoutManager(new GridLayoutManager(VideoFX_MainActivity.this, 1, RecyclerView.HORIZONTAL, false));
                categoriesRecycler.setItemAnimator(new DefaultItemAnimator());
                categoriesRecycler.setAdapter(categoryAdapter);
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onFailure(Call<AdsConfig> call, Throwable t) {
                // The no-data view is not shown on this failure.
                Toast.makeText(VideoFX_MainActivity.this.getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @SuppressLint("WrongConstant")
    public void loadVideos(final String catStr) {
        // Shown as soon as the call starts; every branch of both callbacks hides it again.
        progressLayout.setVisibility(View.VISIBLE);
        // Logged at error level with the tag catstr on every call.
        Log.e("catstr", catStr);
        JsonObject params = new JsonObject();
        // The category id travels in a JSON body under the key cid.
        params.addProperty("cid", catStr);
        ApiClient.createApi().getVideos(params).enqueue(new Callback<VideoListResponse>() {
            @Override
            @SuppressLint("WrongConstant")
            public void onResponse(Call<VideoListResponse> call, Response<VideoListResponse> response) {
                VideoListResponse videoResponse = response.body();
                // An empty but non-null list still takes this branch: the grid shows nothing, an
                // empty videoData is posted and an interstitial may still be shown.
                if (videoResponse != null && videoResponse.getReportData() != null) {
                    noDataLayout.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                    videosRecycler.setVisibility(View.VISIBLE);
                    videoList = new ArrayList<>();
                    videoData = "";
                    // Reverses the response's own list in place, so the last item the server sent
                    // is shown first and is also the first record in videoData.
                    Collections.reverse(videoResponse.getReportData());
                    // With 12 items the list becomes items 0-4, null, 5-9, null, 10-11, which is
                    // 14 entries, and VideoAdapter receives nulls at positions 5 and 11.
                    for (int i = 0; i < videoResponse.getReportData().size(); i++) {
                        // a null placeholder goes in before every fifth item
                        if (i % 5 == 0 && i != 0)
                            videoList.add(null);
                        videoList.add(videoResponse.getReportData().get(i));
                        // Each field is prefixed with an empty string, so a null getter result
                        // becomes the text null instead of throwing.
                        String vId = "" + (videoResponse.getReportData().get(i)).getVideoId();
                        String prevUrl = "" + (videoResponse.getReportData().get(i)).getPreviewUrl();
                        String viewCount = "" + (videoResponse.getReportData().get(i)).getViewCount();
                        String vName = "" + (videoResponse.getReportData().get(i)).getVideoName();
                        String thumbUrl = "" + (videoResponse.getReportData().get(i)).getThumbnailUrl();
                        String vUrl = "" + (videoResponse.getReportData().get(i)).getVideoUrl();
                        // Appends one record per video, fields joined by "|||" and ended by "&&&";
                        // the field is reset above, so each load posts only its own videos.
                        videoData += vId + "|||" + prevUrl + "|||" + viewCount + "|||" + vName + "|||" + thumbUrl + "|||" + vUrl + "&&&";
                    }
                    VideoAdapter videoAdapter = new VideoAdapter(VideoFX_MainActivity.this, videoList);
                    // Two vertical columns; every load builds a new layout manager and adapter
                    // instead of updating the old ones.
                    layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
                    videosRecycler.setLayoutManager(layoutManager);
                    videosRecycler.setAdapter(videoAdapter);
                    // Sends this load's records with the category id that was requested, not one
                    // read back from the response.
                    postVideo(VideoFX_MainActivity.this, "video", videoData, catStr);
                    // Only the first interstitial that reports itself loaded is shown; the
                    // StartApp ad is created on the spot as the last resort, without any check
                    // that it has an ad.
                    if (!shouldShowAds) {
                        if (admobInterstitial.isLoaded()) {
                            admobInterstitial.show();
                        } else if (facebookInterstitial.isAdLoaded()) {
                            facebookInterstitial.show();
                        } else if (appnextInterstitial.isAdLoaded()) {
                            appnextInterstitial.showAd();
                        } else {
                            StartAppAd startAppAd = new StartAppAd(VideoFX_MainActivity.this);
                            startAppAd.showAd(new AdDisplayListener() {
                                @Override
                                public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {

                                }

                                @Override
                                public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                }

                                @Override
                                public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                                }

                                @Override
                                public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                                }
                            });
                        }
                    }
                    // Cleared only in the success branch, so a failed call or an empty-body first
                    // load leaves the next load without an interstitial as well.
                    shouldShowAds = false;
                } else {
                    // A missing body or list switches to the no-data view and hides the grid.
                    noDataLayout.setVisibility(View.VISIBLE);
                    videosRecycler.setVisibility(View.GONE);
                    progressLayout.setVisibility(View.GONE);
                }
            }

            @Override
            @SuppressLint("WrongConstant")
            public void onFailure(Call<VideoListResponse> call, Throwable t) {
                // A network failure hides the grid too, so the videos from an earlier category
                // disappear; the exception message is shown in a toast.
                progressLayout.setVisibility(View.GONE);
                noDataLayout.setVisibility(View.VISIBLE);
                videosRecycler.setVisibility(View.GONE);
                Toast.makeText(VideoFX_MainActivity.this.getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }
        });
    }

    public final void recordCategory(String key, String value) {
        // Fire-and-forget: the result is only logged and never reaches the UI; the key sent with
        // the request comes from a static field of VideoFX_MoreAppActivity.
        apiService.setAppData(key, value, VideoFX_MoreAppActivity.apiKey).enqueue(new Callback<SetDataResponse>() {
            @Override
            public void onResponse(Call<SetDataResponse> call, Response<SetDataResponse> response) {
                // Success means a non-null body whose status equals 1; any other status is ignored
                // without a log line.
                if (response.body() != null && response.body().status.intValue() == 1) {
                    Log.e("retrofit_suceess", "1");
                }
            }

            @Override
            public void onFailure(Call<SetDataResponse> call, Throwable t) {
                Log.e("retrofit_fail", "" + t.getMessage());
            }
        });
    }

    public final void recordVideo(String key, String value, String catId) {
        // Same call pattern as recordCategory but also sends the category id; on success it logs
        // the server's message.
        apiService.setAppDataWithCategory(key, value, catId, VideoFX_MoreAppActivity.apiKey).enqueue(new Callback<SetDataResponse>() {
            @Override
            public void onResponse(Call<SetDataResponse> call, Response<SetDataResponse> response) {
                SetDataResponse collectDataResponse = response.body();
                if (collectDataResponse != null && collectDataResponse.status.intValue() == 1) {
                    Log.e("retrofit_suceess", "" + collectDataResponse.message);
                }
            }

            @Override
            public void onFailure(Call<SetDataResponse> call, Throwable t) {
                // A failed request is only logged, so no record is resent later.
                Log.e("retrofit_fail", "" + t.getMessage());
            }
        });
    }
}
