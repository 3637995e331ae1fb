/*
 * Plays a looping preview of the template in AppConstants.selectedVideo and, on Create, gets that
 * template's video file onto external storage, then hands it to VideoFX_Video_Editor. The click
 * handler checks the network and free space, then either reuses a file already in the
 * ".Temp_Video" folder or starts a download whose DownloadListener takes over when it finishes.
 * Both paths end in fetchVideoDetails, which asks the server for the template's options, posts the
 * first option back through postSettings, and builds nextIntent from it. The editor opens only
 * from an ad's close or hide callback, so nextIntent is the state shared between the network code
 * and every ad listener. The downloader is built in onResume, so a resume has to come before any
 * download can start.
 */
package com.zenvelin.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdOpened;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.JsonObject;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import d.d.a.e_2;
import d.d.a.k;
import app.api.AppApi;
import com.app.core.api.ApiBuilder;
import app.api.SetDataResponse;
import app.network.ApiClient;
import app.network.OptionsResponse;
import app.network.VideoOptions;
import app.util.AppConstants;
import app.util.StorageUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoFX_Preview_Video_Activity extends Activity {

    public PlayerView playerView;
    public SimpleExoPlayer player;
    public Button createVideoButton;
    /**
     * Set only in fetchVideoDetails once options arrive. Each interstitial close callback and the
     * fallback ad's listener start this same intent.
     */
    public Intent nextIntent;
    /**
     * Built in onResume and given each request in startDownload. The completion handler sets it
     * back to null.
     */
    public e_2 downloader;

    public AppApi apiService;
    /**
     * The last percentage shown, kept between progress callbacks so an unknown total or a value
     * above 95 can fall back to it.
     */
    public int downloadProgress = 0;
    /**
     * Path of the template video on disk, set from a cached file or after the downloaded ".part"
     * file is renamed. It reaches the editor as "picturePath".
     */
    public String templateVideoPath;
    /**
     * Final name of the template under the temp folder. The download writes next to it under the
     * same name with ".part" appended.
     */
    public File videoFile = null;
    public String videoPath = "";
    public String videoTitle = "";
    public ImageView likeButton;
    public Dialog progressDialog;
    public TextView percentText;
    public LinearLayout bannerContainer;
    /**
     * Starts as the app-named folder on external storage, then is replaced by its ".Temp_Video"
     * subfolder.
     */
    public File outputDir = null;
    public SquareProgressBar progressBar;

    /**
     * Set in startDownload. The completion handler dismisses the progress dialog only when this is
     * true.
     */
    public boolean isDownloading = false;

    /**
     * fetchVideoDetails tries these three interstitials in the order they are declared here.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitial;
    public InterstitialAd facebookInterstitial;
    public Interstitial appnextInterstitial;

    @Override
    public void attachBaseContext(Context newBase) {
        // Wrapping the base context lets the Calligraphy library apply its fonts to the views this
        // activity inflates.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Releases the player when leaving with back. onDestroy also releases it if the field is
        // non-null.
        player.release();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.preview_video_activity);

        ImageView backBtn = findViewById(R.id.back);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon goes through onBackPressed, so it also releases the player.
                onBackPressed();
            }
        });

        // Only postSettings uses this client. likeVideo and fetchVideoDetails call
        // ApiClient.createApi() instead.
        apiService = ApiBuilder.getClient().create(AppApi.class);
        // This must run before onResume, which builds the downloader only when progressDialog
        // exists. With no selected video the dialog stays null.
        initProgressDialog();
        // Starts loading the banner and all three interstitials now, so one may be ready by the
        // time options arrive.
        initAds();

        likeButton = findViewById(R.id.iv_like);
        ImageView playPauseButton = findViewById(R.id.play_pause);
        // This local ProgressBar is a different view from the SquareProgressBar field of the same
        // name, which initProgressDialog sets.
        ProgressBar progressBar = findViewById(R.id.progress_bar);
        playerView = findViewById(R.id.video_view);
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok"));
        ProgressiveMediaSource videoSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(AppConstants.selectedVideo.getPreviewUrl()));

        player.prepare(videoSource);
        // Repeats the preview without end until the activity pauses or stops.
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        playerView.setPlayer(player);
        player.setPlayWhenReady(true);

        createVideoButton = findViewById(R.id.create_video);
        createVideoButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                // Blocks repeat taps while this click is handled. The button is made clickable
                // again when there is no network, too little space, a failed step or download, an
                // empty options list, when a cached file's name check fails, and on every resume.
                setCreateButtonEnabled(false);

                // Connectivity is checked before storage, and a failed check frees the button
                // again.
                if (isNetworkAvailable()) {
                    try {

                        // The text looks like "150:MB". An unmounted card gives "", which splits
                        // into one empty part and fails the check below.
                        String[] freeSpaceParts = getFreeSpaceText().split(":");

                        if (freeSpaceParts != null && freeSpaceParts.length > 0) {

                            if (freeSpaceParts[0] != null && !freeSpaceParts[0].trim().isEmpty()) {

                                try {
                                    int freeSpace = Integer.parseInt(freeSpaceParts[0]);
                                    // "150:MB" passes and "5120:MB" passes. "900:KB" fails on the
                                    // unit, and "100:MB" fails because the test is strictly above
                                    // 100. A bare number such as "512" has no index 1, so it
                                    // throws and the catch frees the button.
                                    if (freeSpace > 100 && freeSpaceParts[1].equals("MB")) {

                                        videoPath = AppConstants.selectedVideo.getVideoUrl();
                                        // Takes the last path segment of the URL, so
                                        // ".../clips/abc.mp4" gives "abc.mp4". A URL with no "/"
                                        // gives the whole string, because lastIndexOf returns -1.
                                        videoTitle = videoPath.substring(videoPath.lastIndexOf("/") + 1, videoPath.length());
                                        if (new StorageUtil().isStorageMounted()) {
                                            outputDir = new File(String.valueOf(Environment.getExternalStorageDirectory()) + "/" + getResources().getString(R.string.app_name));
                                        } else {
                                            Toast.makeText(VideoFX_Preview_Video_Activity.this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                                        }
                                        // mkdir makes only one level, so the app folder is created
                                        // before the ".Temp_Video" folder inside it.
                                        if (!outputDir.exists()) {
                                            outputDir.mkdir();
                                        }
                                        outputDir = new File(outputDir, ".Temp_Video");
                                        if (!outputDir.exists()) {
                                            outputDir.mkdir();
                                        }
                                        videoFile = new File(outputDir, videoTitle);
                                        // Any existing file with this name counts as already
                                        // downloaded and goes straight to fetching options. The
                                        // download goes to a ".part" file, created empty before it
                                        // starts and renamed only once complete.
                                        if (!videoFile.exists()) {
                                            try {
                                                // An IOException here is only logged, and the
                                                // download still starts.
                                                new File(videoFile.getPath() + ".part").createNewFile();
                                            } catch (IOException e) {
                                                e.printStackTrace();
                                            }
                                            // startDownload reads the videoFile assigned just
                                            // above.
                                            startDownload();
                                        } else {
                                            if (videoFile != null) {
                                                // A cached file skips the download and its progress
                                                // dialog entirely.
                                                templateVideoPath = videoFile.getPath();
                                                fetchVideoDetails(AppConstants.selectedVideo.getVideoId());
                                            } else {
                                                Log.e("fdf", "Download Failed");
                                                setCreateButtonEnabled(true);
                                            }
                                        }
                                    } else {
                                        // Too little space, or a unit other than MB, frees the
                                        // button and shows a toast.
                                        setCreateButtonEnabled(true);
                                        Toast.makeText(VideoFX_Preview_Video_Activity.this, "Memory Low", Toast.LENGTH_SHORT).show();
                                    }
                                } catch (Exception e) {
                                    // Covers a failed parse and a missing unit part, so the button
                                    // becomes usable again.
                                    e.printStackTrace();
                                    setCreateButtonEnabled(true);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        setCreateButtonEnabled(true);
                    }
                } else {
                    setCreateButtonEnabled(true);
                    Toast.makeText(VideoFX_Preview_Video_Activity.this, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        likeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Likes only when a video and its id are present. Any exception from the call
                    // is only logged.
                    if (AppConstants.selectedVideo != null && AppConstants.selectedVideo.getVideoId() != null) {
                        likeVideo(AppConstants.selectedVideo.getVideoId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Guards both fields, because either may be null or already released by this point.
        if (player != null) player.release();
        // The same call the completion handler makes before it drops the downloader.
        if (downloader != null) downloader.a();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops playback without releasing the player. onResume does not restart it.
        if (player != null) player.setPlayWhenReady(false);
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            setCreateButtonEnabled(true);
            // Builds the downloader only while the progress dialog is hidden and there is none, so
            // a download in progress keeps its instance. The downloader is set to null after each
            // completion and rebuilt here on the next resume, before a click can reach
            // startDownload.
            if (progressDialog != null) {
                // The outer null check also skips building when initProgressDialog made no dialog.
                if (!progressDialog.isShowing() && downloader == null) {
                    e_2.a_2 builder = new e_2.a_2();
                    builder.a(this);
                    builder.a(k.a(new OkHttpClient.Builder().build()));
                    builder.a(3);
                    downloader = builder.a();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (player != null) player.setPlayWhenReady(false);
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Counts any connected active network, whatever its type.
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    public void initProgressDialog() {

        // With no selected video, progressDialog, progressBar and percentText all stay null.
        if (AppConstants.selectedVideo != null) {

            progressDialog = new Dialog(this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.download_progress);
            // A transparent window background leaves only the layout's own content visible.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
            // The user can't dismiss the dialog. Only the download failure and completion
            // callbacks close it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);

            progressBar = progressDialog.findViewById(R.id.subi2);

            // Loads the template thumbnail into the square bar's image view, so the progress
            // border frames it.
            Glide.with(this).load(AppConstants.selectedVideo.getThumbnailUrl()).into(progressBar.getImageView());

            progressBar.setColor("#006fab");
            progressBar.setProgress(0);
            progressBar.setRoundedCorners(true);
            progressBar.setOpacity(true);
            progressBar.a(true);
            progressBar.setWidth(8);

            // The progress callback writes the percentage into this text.
            percentText = progressDialog.findViewById(R.id.per_txt);

        }
    }

    public final void initAds() {

        bannerContainer = findViewById(R.id.banner_container3);
        final AdView adView = new AdView(this);
        adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        // Ad unit ids come from static fields of VideoFX_MoreAppActivity.
        adView.setAdUnitId(VideoFX_MoreAppActivity.googleBannerId);
        adView.loadAd(new AdRequest.Builder().build());

        // Created here but loaded only after the first banner fails.
        final com.facebook.ads.AdView fbAdView = new com.facebook.ads.AdView(this, VideoFX_MoreAppActivity.facebookBannerId, AdSize.BANNER_HEIGHT_50);

        // The Google banner is added only from one callback. The other callback loads the Facebook
        // banner and adds that instead. Each empties the container first, so at most one banner
        // ends up in it when a refreshing banner calls them again.
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adView);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                // The view is added right after loadAd is called, without waiting for a load
                // callback.
                fbAdView.loadAd();
                bannerContainer.removeAllViews();
                bannerContainer.addView(fbAdView);
            }
        });

        googleInterstitial = new com.google.android.gms.ads.InterstitialAd(this);
        googleInterstitial.setAdUnitId(VideoFX_MoreAppActivity.googleInterstitialLow2Id);
        googleInterstitial.loadAd(new AdRequest.Builder().build());
        googleInterstitial.setAdListener(new AdListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onAdClosed() {
                // Loads a fresh ad for the next use, then opens the editor with nextIntent.
                googleInterstitial.loadAd(new AdRequest.Builder().build());
                startActivity(nextIntent);
            }
        });

        facebookInterstitial = new InterstitialAd(this, VideoFX_MoreAppActivity.facebookInterstitialLow2Id);
        facebookInterstitial.loadAd();
        facebookInterstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Reloads for the next use, then continues to the editor as the other close
                // callbacks do.
                facebookInterstitial.loadAd();
                startActivity(nextIntent);
            }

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
        });

        InterstitialConfig config = new InterstitialConfig();
        // Lets the back button close this interstitial. Its close callback then opens the editor.
        config.backButtonCanClose = true;
        config.creativeType = "managed";
        config.orientation = "automatic";
        appnextInterstitial = new Interstitial(this, VideoFX_MoreAppActivity.appnextId, config);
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
                // Reloads for the next use and opens the editor, matching the other interstitials.
                appnextInterstitial.loadAd();
                startActivity(nextIntent);
            }
        });
        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String s) {
                // An error only retries the load and never opens the editor. This ad is shown only
                // when isAdLoaded is true.
                appnextInterstitial.loadAd();
            }
        });

    }

    /**
     * A new instance is attached to each request in startDownload. Its overloads update the dialog
     * and move the finished file into place.
     */
    public class DownloadListener extends d.d.a.a_2 {

        @Override
        public void a(int i) {

        }

        @Override
        public void a(int i, long l) {

        }

        /**
         * A failed download closes the progress dialog and frees the button, so Create can be
         * tapped again. What was fetched stays under the ".part" name, so it is never taken for
         * the video.
         */
        @SuppressLint("WrongConstant")
        @Override
        public void a(int i, int i1, String s) {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            setCreateButtonEnabled(true);
            Toast.makeText(VideoFX_Preview_Video_Activity.this, s, Toast.LENGTH_SHORT).show();
        }

        /**
         * Shows the percentage downloaded, so 500 of 1000 bytes is 50%. An unknown total size keeps
         * the previous value, and so does a percentage above 95, so the bar never passes 95.
         */
        @Override
        public void a(int i, long totalBytes, long downloadedBytes) {

            long progress = downloadProgress;
            if (totalBytes > 0) {
                // Multiplying before dividing keeps integer precision, so 1 of 3 bytes gives 33
                // rather than 0.
                progress = downloadedBytes * 100 / totalBytes;
            }
            int pro = (int) progress;
            // At 980 of 1000 bytes this gives 98, which is above 95, so a previous 94 stays on
            // screen.
            if (pro > 95) {
                pro = downloadProgress;
            }
            percentText.setText(pro + "%");
            progressBar.setProgress(pro);
            downloadProgress = pro;
        }

        @SuppressLint("WrongConstant")
        @Override
        public void a(int downloadId, String filePath) {
            try {
                if (videoFile != null) {
                    // Moves the finished part file onto the final name, so the next Create tap
                    // finds it through the exists check.
                    new File(filePath).renameTo(videoFile);
                    // This sets the enabled state, not the clickable flag that
                    // setCreateButtonEnabled toggles.
                    createVideoButton.setEnabled(true);
                    templateVideoPath = videoFile.getPath();
                    // Shows only when a download set the flag in startDownload.
                    if (isDownloading && progressDialog != null) {
                        progressDialog.dismiss();
                    }
                    if (downloader != null) {

                        downloader.a();
                        // Dropping the reference lets onResume build a new downloader for the next
                        // download.
                        downloader = null;
                    }
                    // Continues the same way as the cached-file path in the click handler.
                    fetchVideoDetails(AppConstants.selectedVideo.getVideoId());

                } else {
                    // With no target file, the button is enabled again after a three-second delay.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            createVideoButton.setEnabled(true);
                        }
                    }, 3000);
                    Log.e("fdf", "Download Failed");
                }
            } catch (Exception e) {
                e.printStackTrace();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        createVideoButton.setEnabled(true);
                    }
                }, 3000);
                Log.e("fdgd", "Download Failed with Exception - " + e.getLocalizedMessage());
            }
        }

    }



    public void likeVideo(String vId) {
        JsonObject map = new JsonObject();
        // The request body is {"vid": id}.
        map.addProperty("vid", vId);

        ApiClient.createApi().likeVideo(map).enqueue(new Callback<JsonObject>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                // Retrofit calls onResponse for any HTTP answer, so an error status also switches
                // the icon to liked.
                likeButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_liked));
            }
        });
    }

    public void fetchVideoDetails(final String videoId) {
        Log.e("video_iddd", videoId);
        JsonObject map = new JsonObject();
        // The request body is {"id": videoId}.
        map.addProperty("id", videoId);
        ApiClient.createApi().getOptions(map).enqueue(new Callback<OptionsResponse>() {
            @SuppressLint("WrongConstant")
            @Override
            public void onFailure(Call<OptionsResponse> call, Throwable t) {
                // A network failure frees the button so Create can be tapped again.
                setCreateButtonEnabled(true);
                Toast.makeText(getApplicationContext(), t.getMessage(), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(Call<OptionsResponse> call, Response<OptionsResponse> response) {
                OptionsResponse optionsResponse = response.body();
                // An error answer has no body, and an empty list has no first option to use.
                if (optionsResponse == null || optionsResponse.options == null || optionsResponse.options.isEmpty()) {
                    setCreateButtonEnabled(true);
                    return;
                }
                ArrayList<VideoOptions> videoOptions = optionsResponse.options;
                // Posts the first option back to the server without waiting for the result, then
                // builds the editor intent from the same option.
                postSettings(videoId, videoOptions.get(0).getTotalImage(),
                        optionsResponse.options.get(0).getImageList(), optionsResponse.options.get(0).getImageRatio(), optionsResponse.options.get(0).getVideoResolution(),
                        optionsResponse.options.get(0).getFfCmd(), optionsResponse.options.get(0).getFfCmdVideo(),
                        optionsResponse.options.get(0).getFfCmdUser(), optionsResponse.options.get(0).getDuration(), optionsResponse.options.get(0).getColorKeyRand());

                if (videoOptions != null && videoOptions.size() > 0) {

                    nextIntent = new Intent(VideoFX_Preview_Video_Activity.this, VideoFX_Video_Editor.class);

                    // Nine option values travel under these keys, followed by the preview URL, the
                    // file path and the title.
                    nextIntent.putExtra("total_image", optionsResponse.options.get(0).getTotalImage());
                    nextIntent.putExtra("image_list", optionsResponse.options.get(0).getImageList());
                    nextIntent.putExtra("image_ratio", optionsResponse.options.get(0).getImageRatio());
                    nextIntent.putExtra("video_resolution", optionsResponse.options.get(0).getVideoResolution());
                    nextIntent.putExtra("ff_cmd", optionsResponse.options.get(0).getFfCmd());
                    nextIntent.putExtra("ff_cmd_video", optionsResponse.options.get(0).getFfCmdVideo());
                    nextIntent.putExtra("ff_cmd_user", optionsResponse.options.get(0).getFfCmdUser());
                    nextIntent.putExtra("duration", optionsResponse.options.get(0).getDuration());
                    nextIntent.putExtra("colorkey_rand", optionsResponse.options.get(0).getColorKeyRand());

                    // Falls back to "" when no video is selected.
                    nextIntent.putExtra("opt_video", AppConstants.selectedVideo != null ? AppConstants.selectedVideo.getPreviewUrl() : "");
                    // Carries the template video file path under the key "picturePath".
                    nextIntent.putExtra("picturePath", templateVideoPath);
                    nextIntent.putExtra("video_title", videoTitle);

                    // The first loaded interstitial is shown, checked in the order they are
                    // declared. Its close callback then starts nextIntent.
                    if (googleInterstitial.isLoaded()) {
                        googleInterstitial.show();
                    } else if (facebookInterstitial.isAdLoaded()) {
                        facebookInterstitial.show();
                    } else if (appnextInterstitial.isAdLoaded()) {
                        appnextInterstitial.showAd();
                    } else {
                        // With no interstitial ready, the fallback ad starts the editor whether it
                        // is hidden or not shown, so the flow always goes on.
                        final StartAppAd startappAd = new StartAppAd(VideoFX_Preview_Video_Activity.this);
                        startappAd.showAd(new AdDisplayListener() {
                            @Override
                            public void adHidden(com.startapp.android.publish.adsCommon.Ad ad) {
                                startActivity(nextIntent);
                            }

                            @Override
                            public void adDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adClicked(com.startapp.android.publish.adsCommon.Ad ad) {

                            }

                            @Override
                            public void adNotDisplayed(com.startapp.android.publish.adsCommon.Ad ad) {
                                startActivity(nextIntent);
                            }
                        });
                    }

                }
            }
        });
    }


    /**
     * Sends the chosen option's values, the id, the action "setting" and the stored apiKey. The
     * outcome is only logged.
     */
    public final void postSettings(String videoId, String totalImages, String imageList,
                              String imageRatio, String videoResolution, String ffCmd, String ffCmdVideo, String ffCmdUser,
                              String duration, String colorKeyRand) {

        apiService.setVideoData("setting", videoId,
                totalImages, imageList, imageRatio, videoResolution, ffCmd, ffCmdVideo,
                ffCmdUser, duration, colorKeyRand, VideoFX_MoreAppActivity.apiKey).enqueue(new Callback<SetDataResponse>() {
            @Override
            public void onResponse(Call<SetDataResponse> call, Response<SetDataResponse> response) {
                SetDataResponse body = response.body();
                // Only a status of 1 is logged as success. Other statuses and error answers, which
                // have no body, are ignored.
                if (body != null && body.status == 1) {
                    Log.e("retrofit_success", "" + body.message);
                }
            }

            @Override
            public void onFailure(Call<SetDataResponse> call, Throwable t) {
                // Logs a fixed 0 and does not report the throwable.
                Log.e("retrofit_fail", "" + 0);
            }
        });

    }

    public void setCreateButtonEnabled(boolean value) {
        try {
            // Only clickability changes, not the enabled state. The catch covers a button that has
            // not been assigned yet.
            createVideoButton.setClickable(value);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needs the dialog from initProgressDialog, videoFile from the click handler and the
     * downloader from onResume. Any exception is caught and ignored.
     */
    public void startDownload() {
        try {

            progressDialog.show();
            isDownloading = true;
            d.d.a.f_2.b_2 request = new d.d.a.f_2.b_2();
            request.b(AppConstants.selectedVideo.getVideoUrl());
            request.b(5);
            request.b(2L, TimeUnit.SECONDS);
            request.a(1L, TimeUnit.SECONDS);
            request.a(d.d.a.m.HIGH);
            request.a(1);
            // Writes to the same ".part" path as the empty file the click handler creates.
            request.a(videoFile.getPath() + ".part");
            // Each request gets its own listener, which reads the activity's shared fields.
            request.a(new DownloadListener());
            downloader.a(request.a());

        } catch (Exception e) {
        }
    }

    /**
     * Divides by 1024 with integer truncation and stops at megabytes, writing the number and unit
     * separated by a colon so callers can split on ":". For example, 157,286,400 bytes gives
     * 153,600 and then 150, returning "150:MB". 5 GB returns "5120:MB", and 1,572,863 bytes
     * returns "1:MB". Values under 1024 return the bare number with no unit.
     */
    public static String formatByteCount(long i) {
        String str = null;
        if (i >= 1024) {
            i /= 1024;
            if (i >= 1024) {
                i /= 1024;
                str = ":MB";
            } else {
                str = ":KB";
            }
        }
        StringBuilder sb = new StringBuilder(Long.toString(i));
        if (str != null)
            sb.append(str);
        return sb.toString();

    }

    public static boolean isSdCardMounted() {
        // MEDIA_MOUNTED means external storage is mounted with read and write access.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public static String getFreeSpaceText() {
        // Returns "" when storage is not mounted, and the caller's empty-part check rejects that.
        if (!isSdCardMounted())
            return "";
        StatFs localStatFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        // Available blocks times block size gives the free bytes for the app. Long arithmetic
        // keeps large cards from overflowing.
        return formatByteCount(localStatFs.getAvailableBlocksLong() * localStatFs.getBlockSizeLong());
    }
}
