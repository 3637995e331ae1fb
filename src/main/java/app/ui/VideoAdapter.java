/*
 * Feeds a RecyclerView from a list of video items: each null entry becomes a native ad slot, and
 * each non-null entry becomes a card with a thumbnail, name and count. The constructor creates and
 * starts loading three interstitial ads once. Tapping a thumbnail checks connectivity and stores
 * the item in AppConstants.selectedVideo. It then shows the first loaded interstitial in a fixed
 * order, falling back to a StartApp ad. Each ad's close callback opens the preview activity, so
 * navigation to the preview happens from the ad callbacks rather than from the click itself.
 */
package app.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;
import com.zenvelin.videomaker.R;
import com.zenvelin.videomaker.VideoFX_Preview_Video_Activity;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import app.network.VideoItem;
import app.util.AppConstants;

import java.util.ArrayList;

public class VideoAdapter extends RecyclerView.Adapter<VideoAdapter.VideoHolder> {

    public Context context;
    public ArrayList<VideoItem> videos;

    /**
     * One instance of each interstitial is created in initAds and reused for every click; their
     * close listeners request a new load so a later tap can show another ad.
     */
    public InterstitialAd facebookAd;
    public Interstitial appnextInterstitial;
    public com.google.android.gms.ads.InterstitialAd admobInterstitial;

    /**
     * Ads start loading here, so they are ready only once loading finishes; until then, taps skip
     * them and try the next ad in order, ending at the StartApp fallback.
     */
    public VideoAdapter(Context context, ArrayList<VideoItem> videos) {
        new FbNativeAds.AdCallback() {};
        this.context = context;
        this.videos = videos;
        initAds();
    }

    public final void initAds() {
        //initializing the interstitial ad for the video click

        //admob
        admobInterstitial = new com.google.android.gms.ads.InterstitialAd(context);
        admobInterstitial.setAdUnitId(VideoFX_MoreAppActivity.googleInterstitialLow3Id);
        admobInterstitial.loadAd(new AdRequest.Builder().build());

        // The listener is attached after loadAd. Closing the ad requests the next one and then
        // opens the preview, which is how a tap that showed this ad reaches the preview screen.
        admobInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                admobInterstitial.loadAd(new AdRequest.Builder().build());
                context.startActivity(new Intent(context, VideoFX_Preview_Video_Activity.class));
            }
        });

        //initializing the Facebook interstitial ad for the video click
        facebookAd = new InterstitialAd(context, VideoFX_MoreAppActivity.facebookInterstitialLow3Id);
        facebookAd.loadAd();
        facebookAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                // The static getter returns this adapter's facebookAd field, the same instance
                // this listener is attached to.
                getFacebookAd(VideoAdapter.this).loadAd();
                context.startActivity(new Intent(context, VideoFX_Preview_Video_Activity.class));
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, AdError adError) {
            }

            @Override
            public void onAdLoaded(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onAdClicked(com.facebook.ads.Ad ad) {
            }

            @Override
            public void onLoggingImpression(com.facebook.ads.Ad ad) {
            }
        });

        //initializing the Appnext interstitial ad for the video click
        InterstitialConfig interstitialConfig = new InterstitialConfig();
        interstitialConfig.setBackButtonCanClose(true);
        interstitialConfig.setCreativeType("managed");
        interstitialConfig.setOrientation("automatic");
        appnextInterstitial = new Interstitial(context, VideoFX_MoreAppActivity.appnextId, interstitialConfig);
        appnextInterstitial.loadAd();
        appnextInterstitial.setOnAdOpenedCallback(new com.appnext.core.callbacks.OnAdOpened() {
            @Override
            public void adOpened() {

            }
        });
        appnextInterstitial.setOnAdClickedCallback(new com.appnext.core.callbacks.OnAdClicked() {
            @Override
            public void adClicked() {

            }
        });
        appnextInterstitial.setOnAdClosedCallback(new com.appnext.core.callbacks.OnAdClosed() {
            @Override
            public void onAdClosed() {

                appnextInterstitial.loadAd();
                context.startActivity(new Intent(context, VideoFX_Preview_Video_Activity.class));
            }
        });
        // On an error the ad just requests another load; navigation stays with the close callback.
        appnextInterstitial.setOnAdErrorCallback(new com.appnext.core.callbacks.OnAdError() {
            @Override
            public void adError(String error) {
                appnextInterstitial.loadAd();
            }
        });
    }

    // getter for the facebook ad
    public static InterstitialAd getFacebookAd(VideoAdapter adapter) {
        return adapter.facebookAd;
    }

    // getter for the admob ad
    public static com.google.android.gms.ads.InterstitialAd getAdmobInterstitial(VideoAdapter adapter) {
        return adapter.admobInterstitial;
    }

    @Override
    public int getItemViewType(int position) {
        // Null entries mark ad slots. For a list [v1, null, v2], positions 0 and 2 report type 1
        // (video card) and position 1 reports type 0 (ad layout).
        VideoItem video = videos.get(position);
        if (video != null) {
            return 1;
        } else {
            return 0;
        }
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;

        VideoHolder viewHolder = null;

        // getItemViewType returns only 0 or 1, so these two cases cover every type it produces.
        switch (viewType) {
            case 0:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.ad_view, parent, false);
                // Both layouts share one holder class. findViewById returns null for ids a layout
                // lacks, so some holder fields may be null depending on the layout inflated.
                viewHolder = new VideoHolder(view);
                break;
            case 1:
                view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.video_adptr, parent, false);
                viewHolder = new VideoHolder(view);
                break;
            default:
                viewHolder = new VideoHolder(null);
                break;

        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {

        // Branches on the holder's type rather than re-reading the item, so binding matches the
        // layout that holder was inflated with.
        switch (holder.getItemViewType()) {

            case 0:
                loadAdAtPosition(holder, position);
                return;

            case 1:
                holder.cardBackground.setBackgroundResource(R.drawable.gradiant);
                holder.videoName.setText(videos.get(position).getVideoName());
                // Concatenating with an empty string turns the count into text; passing an int to
                // setText would be read as a string resource id.
                holder.likesCount.setText("" + videos.get(position).getViewCount());

                // Glide loads the thumbnail asynchronously into the image view, so the card can
                // show before the image arrives.
                Glide.with(context).load(videos.get(position).getThumbnailUrl()).into(holder.thumbnail);
                Log.e("Thambbbbb", "" + videos.get(position).getThumbnailUrl());

                //setting the onclick of the thumbnail image
                holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        //if network is available
                        if (isNetworkConnected()) {

                            // Stored before any ad is shown, so the value is already set when an
                            // ad callback later opens the preview activity.
                            AppConstants.selectedVideo = videos.get(position);
                            // A missing item or video URL is reported as a slow connection, and
                            // neither an ad nor the preview is shown.
                            if (AppConstants.selectedVideo == null || AppConstants.selectedVideo.getVideoUrl() == null) {
                                Toast.makeText(context, "Slow Network Connection. Try Again.", Toast.LENGTH_SHORT).show();
                            } else if (getFacebookAd(VideoAdapter.this).isAdLoaded()) {
                                getFacebookAd(VideoAdapter.this).show();
                            } else if (getAdmobInterstitial(VideoAdapter.this).isLoaded()) {
                                getAdmobInterstitial(VideoAdapter.this).show();
                            } else if (appnextInterstitial.isAdLoaded()) {
                                appnextInterstitial.showAd();
                            } else {

                                // A new StartApp ad is created on each fallback tap. Both the
                                // hidden and not-displayed callbacks open the preview, so the user
                                // gets there whether or not this ad appears.
                                StartAppAd startAppAd = new StartAppAd(context);
                                startAppAd.showAd(new AdDisplayListener() {
                                    @Override
                                    public void adHidden(Ad ad) {
                                        context.startActivity(new Intent(context, VideoFX_Preview_Video_Activity.class));

                                    }

                                    @Override
                                    public void adDisplayed(Ad ad) {

                                    }

                                    @Override
                                    public void adClicked(Ad ad) {

                                    }

                                    @Override
                                    public void adNotDisplayed(Ad ad) {
                                        context.startActivity(new Intent(context, VideoFX_Preview_Video_Activity.class));
                                    }
                                });

                            }

                        } else {

                            Toast.makeText(context, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();

                        }


                    }
                });
                return;

            default:
                return;
        }
    }


    /**
     * Returns false when there is no active network, so offline taps show a toast instead of
     * reaching the ad logic.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivityManager = (ConnectivityManager) (context)
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null
                && activeNetwork.isConnected();
        return isConnected;
    }

    @Override
    public int getItemCount() {
        // Ad slots count as items, since null entries take positions just like videos.
        return videos.size();
    }


    /**
     * Inner (non-static) holder used for both the video card and the ad layout; fields absent from
     * the inflated layout stay null.
     */
    public class VideoHolder extends RecyclerView.ViewHolder {

        public ImageView thumbnail;
        public TextView videoName;
        public TextView likesCount;

        public CardView cardBackground;
        public NativeAdLayout adContainer;

        public VideoHolder(View v) {
            super(v);
            thumbnail = (ImageView) v.findViewById(R.id.video_thumb);
            videoName = (TextView) v.findViewById(R.id.video_name);
            likesCount = (TextView) v.findViewById(R.id.tv_likes);
            cardBackground = (CardView) v.findViewById(R.id.card_bg);
            adContainer = (NativeAdLayout) v.findViewById(R.id.fb_native_ad_container);
        }
    }


    /* ADS LOADING SECTION */

    public void loadFbNativeAd(VideoHolder vh, int position) {
        Log.e("ADS__===", "==loadFBAds=" + position);
        FbNativeAds.showCustomAd(context, vh.adContainer, position);
    }


    /**
     * Entry point used by onBindViewHolder for type 0 slots; it logs the position and delegates to
     * the native ad loader.
     */
    public final void loadAdAtPosition(VideoHolder vh, int position) {
        Log.e("ADS__Pos===", "===" + position);

        loadFbNativeAd(vh, position);

    }

}
