/*
 * Drives the template editing screen: it loops a preview of optVideo and lets the user replace
 * each template image through a gallery pick and crop, or switch to a picked video. It renders by
 * filling placeholders in a command taken from the launching intent. Remote images are first
 * cached in a hidden .Temp_Frame folder by ThumbnailDownloadTask, which swaps each URL in
 * imagePaths for its local path. Saving and cropping pass through interstitial ads, and
 * pendingAction tells every close handler whether to start rendering or open the save screen.
 * RenderCallback moves the progress dialog, and savedVideoRunnable cleans up temporary files
 * before leaving for VideoFX_Save_Video_Activity.
 */
package com.zenvelin.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaScannerConnection;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import ch.halcyon.squareprogressbar.SquareProgressBar;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdOpened;
import com.bumptech.glide.Glide;
import com.facebook.ads.AdSize;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.NativeAdLayout;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import app.ui.FbNativeAds;
import app.ui.ImageAdapter;
import app.ui.ItemListener;
import app.util.AppConstants;

import d.f.a.a.e_2;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * Most state belongs to the instance, but isVideoMode and pickedVideoPath are static, so their
 * values outlive this activity and are visible to any other code that reads them. The scan
 * callback in refreshGallery resets both.
 */
public class VideoFX_Video_Editor extends Activity {

    /**
     * Chooses which command renderVideo uses and which placeholders replaceUrlPlaceholders fills.
     * Only the video card sets it to true, and only when a picked video already exists; image
     * picking sets it back to false.
     */
    public static boolean isVideoMode = false;

    /**
     * Read by onResume, replaceUrlPlaceholders and deleteTempFiles. Within this class it is only
     * ever set to null, in refreshGallery's scan callback.
     */
    public static String pickedVideoPath;

    public RecyclerView imageList;
    public ImageAdapter imageAdapter;
    /**
     * Index into displayImages of the tapped image, kept across the gallery pick and crop round
     * trip so the cropped file lands in the right slot.
     */
    public int selectedPosition = 0;
    public ImageView thumbView;
    public RelativeLayout videoListLayout;

    /**
     * Every one of these is read as a string from the intent or the saved bundle. imageListExtra
     * joins image URLs with "$;", imageRatio holds two comma-separated integers for the cropper,
     * and the three command strings carry {placeholders} that replaceUrlPlaceholders fills.
     */
    public String totalImageCount, imageListExtra, videoResolution, imageRatio, colorkeyRand, duration, ffCmd, ffCmdVideo, ffCmdUser, optVideo, templateVideoPath;

    public PlayerView videoView;
    public SimpleExoPlayer player;


    public RadioButton originalAudioRadio;

    public File tempFile = null;
    public RenderVideoTask renderTask;
    /**
     * Tells an interstitial's close handler what to do next: 2 calls startRendering, 1 starts
     * nextIntent and finishes, and any other value (0 after a crop) only reloads the ad.
     */
    public int pendingAction = 0;
    public String fileName = "";
    public File tempFrameDir = null;
    public String outputPath = "";
    public CardView imagesCard, videoCard;
    public TextView imagesCardText, videoCardText;
    public Animation shakeAnimation;
    /**
     * imagePaths is the full list sent to the command and may begin with one extra default image.
     * displayImages is what the adapter shows and is always sized to totalImageCount.
     */
    public String[] imagePaths, displayImages;
    /**
     * Assigned in startRendering before each render and null until then. The stop-rendering
     * confirmations call it when cancelling.
     */
    public e_2 ffmpeg;
    /**
     * Length of optVideo in whole seconds, set by RenderCallback.onStart; parseProgress divides by
     * it.
     */
    public long videoDuration;

    public UnifiedNativeAd nativeAd;
    public LinearLayout bannerContainer;
    public com.google.android.gms.ads.InterstitialAd adMobInterstitial;
    public com.google.android.gms.ads.InterstitialAd adMobBackupInterstitial;
    public InterstitialAd fbInterstitial;
    public InterstitialAd fbBackupInterstitial;
    public Interstitial appnextInterstitial;

    /**
     * Built by createProgressDialog. Whether it is showing serves throughout as the
     * render-in-progress flag.
     */
    public Dialog progressDialog;
    public RelativeLayout clickLayout;
    public SquareProgressBar progressBar;

    /**
     * Arguments of the last command, produced by splitting the filled command on "&".
     */
    public String[] commandArgs;
    public CardView saveCard;

    /**
     * Destination set by savedVideoRunnable and started by whichever ad close handler runs while
     * pendingAction is 1.
     */
    public Intent nextIntent;
    public RelativeLayout playingStatusLayout;


    /**
     * Built with the no-argument constructor while the activity is being created on the main
     * thread, so anything posted to it from the background render thread runs on the UI thread.
     */
    public Handler handler = new Handler();
    /**
     * The last value parseProgress computed. It is returned again for lines without a time stamp,
     * so the bar does not jump back to 0.
     */
    public int lastProgress = 0;

    public VideoFX_Video_Editor() {
        new FbNativeAds.AdCallback() {
            @Override
            public void onAdloaded(long l) {

            }

            @Override
            public void onError(String s, int i) {

            }
        };
    }

    @Override
    public void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so inflated text views pick up its configured
        // fonts.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Finishes a successful render: it cleans up, then routes to the save screen through the first
     * interstitial that is ready.
     */
    public Runnable savedVideoRunnable = () -> {
        try {
            Toast.makeText(VideoFX_Video_Editor.this, "Video Saved in Gallery.", Toast.LENGTH_SHORT).show();
            // Drops any further queued copies of this runnable, so a second post cannot repeat the
            // cleanup and navigation.
            handler.removeCallbacks(this.savedVideoRunnable);

            deleteTempFiles();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // With pendingAction 1, every interstitial close handler in setUpAds starts nextIntent and
        // finishes. The StartApp fallback below does the same itself in adHidden and
        // adNotDisplayed.
        pendingAction = 1;
        nextIntent = new Intent(VideoFX_Video_Editor.this, VideoFX_Save_Video_Activity.class);
        nextIntent.putExtra("videourl", outputPath);
        nextIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // Ads are tried in a fixed order: primary AdMob, primary Facebook, backup AdMob, backup
        // Facebook, Appnext. Only when none is loaded is a fresh StartApp ad created.
        if (adMobInterstitial.isLoaded()) {
            adMobInterstitial.show();
        } else if (fbInterstitial.isAdLoaded()) {
            fbInterstitial.show();
        } else if (adMobBackupInterstitial.isLoaded()) {
            adMobBackupInterstitial.show();
        } else if (fbBackupInterstitial.isAdLoaded()) {
            fbBackupInterstitial.show();
        } else if (appnextInterstitial.isAdLoaded()) {
            appnextInterstitial.showAd();
        } else {
            // A new StartApp ad is made for each use. The user moves on whether it is hidden after
            // showing or fails to display.
            final StartAppAd startAppAd = new StartAppAd(VideoFX_Video_Editor.this);
            startAppAd.showAd(new AdDisplayListener() {
                @Override
                public void adHidden(Ad ad) {
                    startActivity(nextIntent);
                    finish();
                }

                @Override
                public void adDisplayed(Ad ad) {

                }

                @Override
                public void adClicked(Ad ad) {

                }

                @Override
                public void adNotDisplayed(Ad ad) {
                    startActivity(nextIntent);
                    finish();
                }
            });
        }
    };


    @Override
    @SuppressLint({"ClickableViewAccessibility", "WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.video_editor);

        // Runs first because the save button, the crop result and savedVideoRunnable all query the
        // interstitials created there.
        setUpAds();

        shakeAnimation = AnimationUtils.loadAnimation(VideoFX_Video_Editor.this, R.anim.shake);
        // Counts and durations arrive as strings too; totalImageCount is later parsed with
        // Integer.parseInt and compared as text against imagePaths.length.
        totalImageCount = getIntent().getStringExtra("total_image");
        imageListExtra = getIntent().getStringExtra("image_list");
        videoResolution = getIntent().getStringExtra("video_resolution");
        imageRatio = getIntent().getStringExtra("image_ratio");
        colorkeyRand = getIntent().getStringExtra("colorkey_rand");
        duration = getIntent().getStringExtra("duration");
        ffCmd = getIntent().getStringExtra("ff_cmd");
        ffCmdVideo = getIntent().getStringExtra("ff_cmd_video");
        ffCmdUser = getIntent().getStringExtra("ff_cmd_user");
        optVideo = getIntent().getStringExtra("opt_video");
        templateVideoPath = getIntent().getStringExtra("picturePath");

        // Saved values replace the intent extras for everything except totalImageCount and
        // imageListExtra. Those two come from the intent here and are only restored later, by
        // onRestoreInstanceState.
        if (savedInstanceState != null) {
            imageRatio = savedInstanceState.getString("image_ratio");
            videoResolution = savedInstanceState.getString("video_resolution");
            colorkeyRand = savedInstanceState.getString("colorkey_rand");
            duration = savedInstanceState.getString("duration");
            ffCmd = savedInstanceState.getString("ff_cmd");
            ffCmdVideo = savedInstanceState.getString("ff_cmd_video");
            ffCmdUser = savedInstanceState.getString("ff_cmd_user");
            templateVideoPath = savedInstanceState.getString("picturePath");
            optVideo = savedInstanceState.getString("opt_video");
        }

        if (imageListExtra != null && imageListExtra.length() > 0) {
            // The separator is the two characters "$;", so "a.jpg$;b.jpg" gives ["a.jpg",
            // "b.jpg"]. The $ is escaped because it is a regex anchor.
            imagePaths = imageListExtra.split("\\$;");
        }

        videoListLayout = findViewById(R.id.video_list);
        thumbView = findViewById(R.id.view_thumb);
        imagesCard = findViewById(R.id.card_images);
        videoCard = findViewById(R.id.card_video);
        imagesCardText = findViewById(R.id.card_text_img);
        videoCardText = findViewById(R.id.card_txet_video);
        // Image mode is styled as selected at start, matching the default of isVideoMode.
        imagesCard.setBackgroundResource(R.drawable.round_border);
        videoCard.setBackgroundResource(R.drawable.round_white);
        imagesCardText.setTextColor(getResources().getColor(R.color.white));
        videoCardText.setTextColor(getResources().getColor(R.color.colorPrimary));

        imagesCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isVideoMode = false;
                imagesCard.setBackgroundResource(R.drawable.round_border);
                videoCard.setBackgroundResource(R.drawable.round_white);
                imagesCardText.setTextColor(getResources().getColor(R.color.white));
                videoCardText.setTextColor(getResources().getColor(R.color.colorPrimary));
                imageList.setVisibility(View.VISIBLE);
                videoListLayout.setVisibility(View.GONE);
            }
        });

        videoCard.setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint("WrongConstant")
            public void onClick(View v) {
                // Video mode is entered only when pickedVideoPath already holds a video. Otherwise
                // the tap just restyles the cards and, when no render is running, opens the
                // chooser.
                if (pickedVideoPath != null) {
                    isVideoMode = true;
                }
                imagesCard.setBackgroundResource(R.drawable.round_white);
                videoCard.setBackgroundResource(R.drawable.round_border);
                videoCardText.setTextColor(getResources().getColor(R.color.white));
                imagesCardText.setTextColor(getResources().getColor(R.color.colorPrimary));

                // While the render dialog is showing, the tap shakes the dialog layout and warns
                // instead of launching a picker.
                if (progressDialog != null && progressDialog.isShowing()) {
                    try {
                        if (shakeAnimation != null) {
                            clickLayout.startAnimation(shakeAnimation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    Toast.makeText(VideoFX_Video_Editor.this, "Please Wait while Creating Video.", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent();
                    intent.setTypeAndNormalize("video/*");
                    intent.setAction(Intent.ACTION_GET_CONTENT);

                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    // Request code 1001 is matched in onActivityResult, which passes the chosen
                    // URI to openTrimVideo.
                    startActivityForResult(Intent.createChooser(intent, getString(R.string.label_select_video)), 1001);
                }
            }
        });

        // Caches each remote image under <external storage>/<app name>/.Temp_Frame. When offline,
        // the image keeps its URL and a toast appears once for each image.
        if (imagePaths != null && imagePaths.length > 0) {
            for (int i = 0; i < imagePaths.length; i++) {
                if (isNetworkAvailable()) {
                    if (isExternalStorageMounted()) {
                        String path = String.valueOf(android.os.Environment.getExternalStorageDirectory()) + "/" +
                                getResources().getString(R.string.app_name);
                        // tempFrameDir is rebuilt from the base folder on every pass, so
                        // .Temp_Frame is appended once rather than nested once per image.
                        tempFrameDir = new File(path);
                    } else {
                        // Without the card there is no folder for the images, so they keep their URLs.
                        Toast.makeText(VideoFX_Video_Editor.this, "Oops!! There is no SD Card.", Toast.LENGTH_SHORT).show();
                        break;
                    }
                    if (!tempFrameDir.exists()) {
                        tempFrameDir.mkdir();
                    }
                    tempFrameDir = new File(tempFrameDir, ".Temp_Frame");
                    if (!tempFrameDir.exists()) {
                        tempFrameDir.mkdir();
                    }
                    if (imagePaths[i] != null && !imagePaths[i].isEmpty()) {
                        imagePaths[i] = imagePaths[i].replace(AppConstants.legacyVideoBaseUrl, AppConstants.videoBaseUrl);
                    }
                    // The cache file is named after the last path segment, so
                    // ".../frames/pic1.jpg" is stored as ".Temp_Frame/pic1.jpg". Two URLs ending
                    // in the same name share one file.
                    fileName = imagePaths[i].substring((imagePaths[i].lastIndexOf("/") + 1), imagePaths[i].length());
                    tempFile = new File(tempFrameDir, fileName);

                    // Any existing file counts as cached, whatever its size, and its path replaces
                    // the URL at once. Otherwise an empty file is created, and
                    // ThumbnailDownloadTask fills it and replaces imagePaths[i] in onPostExecute.
                    if (!tempFile.exists()) {
                        try {
                            tempFile.createNewFile();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        new ThumbnailDownloadTask(imagePaths[i], tempFile.getAbsolutePath(), i).execute();
                    } else {
                        imagePaths[i] = tempFile.getAbsolutePath();
                    }
                } else {
                    Toast.makeText(VideoFX_Video_Editor.this, "Please Connect to Internet.", Toast.LENGTH_SHORT).show();
                }
            }
        }

        // totalImageCount must parse as an int here. Its value fixes the number of adapter slots.
        displayImages = new String[Integer.parseInt(totalImageCount)];

        try {
            if (displayImages != null && displayImages.length > 0) {
                // When imagePaths has more entries than totalImageCount, its first entry is the
                // default image and is skipped: with totalImageCount "3" and four paths,
                // displayImages gets imagePaths[1..3]. Downloads are still running, so a slot
                // copied here can keep a URL after imagePaths gets the local file. An index error
                // is caught and leaves the remaining slots null.
                if (!totalImageCount.equals(String.valueOf(imagePaths.length))) {
                    for (int i = 0; i < Integer.parseInt(totalImageCount); i++) {
                        displayImages[i] = imagePaths[i + 1];
                    }
                } else {
                    for (int i = 0; i < Integer.parseInt(totalImageCount); i++) {
                        displayImages[i] = imagePaths[i];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        imageList = (RecyclerView) findViewById(R.id.num_img_list);

        if (displayImages != null && displayImages.length > 0) {
            imageAdapter = new ImageAdapter(VideoFX_Video_Editor.this, Integer.parseInt(totalImageCount), displayImages, new ImagePickListener());
            // A one-row GridLayoutManager scrolling horizontally lays the images out in a single
            // strip.
            LinearLayoutManager linearLayoutManager = new GridLayoutManager(VideoFX_Video_Editor.this, 1, RecyclerView.HORIZONTAL, false);
            imageList.setLayoutManager(linearLayoutManager);
            imageList.setItemAnimator(new DefaultItemAnimator());
            imageList.setAdapter(imageAdapter);
        }

        ImageView playPauseBtn = findViewById(R.id.play_pause);
        playingStatusLayout = findViewById(R.id.playing_status);
        videoView = findViewById(R.id.video_view);

        ImageView backIconBtn = findViewById(R.id.back);
        backIconBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The preview loops with REPEAT_MODE_ALL and starts as soon as it is prepared.
        this.player = new SimpleExoPlayer.Builder(VideoFX_Video_Editor.this).setTrackSelector(new DefaultTrackSelector()).build();
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, "TikTok"));
        // optVideo is read as a URI. DefaultDataSourceFactory serves both local and network URIs.
        ProgressiveMediaSource mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(Uri.parse(optVideo));
        this.player.prepare(mediaSource);
        player.setRepeatMode(Player.REPEAT_MODE_ALL);
        videoView.setPlayer(this.player);
        this.player.setPlayWhenReady(true);

        // Leaves progressDialog null when AppConstants.selectedVideo is null. Most later checks
        // then treat the screen as not rendering, but ImagePickListener treats it as busy.
        createProgressDialog();

        saveCard = findViewById(R.id.save_video);

        saveCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With pendingAction 2, whichever interstitial is shown calls startRendering when
                // it closes. The StartApp fallback does this from its own listener.
                pendingAction = 2;
                if (adMobInterstitial.isLoaded()) {
                    adMobInterstitial.show();
                } else if (fbInterstitial.isAdLoaded()) {
                    fbInterstitial.show();
                } else if (adMobBackupInterstitial.isLoaded()) {
                    adMobBackupInterstitial.show();
                } else if (fbBackupInterstitial.isAdLoaded()) {
                    fbBackupInterstitial.show();
                } else if (appnextInterstitial.isAdLoaded()) {
                    appnextInterstitial.showAd();
                } else {
                    final StartAppAd startAppAd = new StartAppAd(VideoFX_Video_Editor.this);
                    startAppAd.showAd(new AdDisplayListener() {
                        @Override
                        public void adHidden(Ad ad) {
                            startRendering();
                        }

                        @Override
                        public void adDisplayed(Ad ad) {

                        }

                        @Override
                        public void adClicked(Ad ad) {

                        }

                        @Override
                        public void adNotDisplayed(Ad ad) {
                            startRendering();
                        }
                    });
                }
            }
        });
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onResume() {
        super.onResume();
        try {
            // Once a picked video exists, the image strip is replaced by the video panel showing a
            // Glide thumbnail of pickedVideoPath. This also runs when RenderCallback.a calls
            // onResume after a failure.
            if (pickedVideoPath != null) {
                imageList.setVisibility(View.GONE);
                videoListLayout.setVisibility(View.VISIBLE);
                Glide.with(VideoFX_Video_Editor.this).load(pickedVideoPath).into(thumbView);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // The platform calls this after onStart, so these values overwrite what onCreate read. The
        // downloads, adapter and player already built from the earlier values are not rebuilt.
        totalImageCount = savedInstanceState.getString("total_image");
        imageListExtra = savedInstanceState.getString("image_list");
        videoResolution = savedInstanceState.getString("video_resolution");
        imageRatio = savedInstanceState.getString("image_ratio");
        colorkeyRand = savedInstanceState.getString("colorkey_rand");
        duration = savedInstanceState.getString("duration");
        ffCmd = savedInstanceState.getString("ff_cmd");
        ffCmdVideo = savedInstanceState.getString("ff_cmd_video");
        ffCmdUser = savedInstanceState.getString("ff_cmd_user");
        templateVideoPath = savedInstanceState.getString("picturePath");
        optVideo = savedInstanceState.getString("opt_video");
    }

    @Override
    public void onPause() {
        super.onPause();
        player.stop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees the player's resources; onPause has already stopped it.
        if (player != null) player.release();
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // A confirmation is offered only while the render dialog is up. Otherwise the temporary
        // files are removed and the screen closes at once.
        if (progressDialog != null && progressDialog.isShowing()) {
            Dialog confirmDialog = new Dialog(this);
            confirmDialog.setContentView(R.layout.dialog_confirm_back);
            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            confirmDialog.setCancelable(false);

            ImageView cancelBtn = confirmDialog.findViewById(R.id.cancel);
            cancelBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancel and No both reopen the render dialog so progress stays visible.
                    confirmDialog.dismiss();
                    progressDialog.show();
                }
            });

            Button yesBtn = confirmDialog.findViewById(R.id.yes);
            yesBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Yes removes the cached frames and the picked video and cancels
                    // RenderVideoTask. When ffmpeg.a() returns true, it also calls ffmpeg.b()
                    // before closing.
                    deleteTempFiles();
                    renderTask.cancel(true);
                    if (ffmpeg.a()) {
                        ffmpeg.b();
                    }
                    progressDialog.dismiss();
                    finish();
                }
            });

            Button noBtn = confirmDialog.findViewById(R.id.no);
            noBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    confirmDialog.dismiss();
                    progressDialog.show();
                }
            });

            confirmDialog.show();
        } else {
            deleteTempFiles();
            finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // String.valueOf turns a null field into the text "null", and that text is what gets
        // restored later.
        outState.putString("total_image", String.valueOf(totalImageCount));
        outState.putString("image_list", String.valueOf(imageListExtra));
        outState.putString("video_resolution", String.valueOf(videoResolution));
        outState.putString("image_ratio", String.valueOf(imageRatio));
        outState.putString("colorkey_rand", String.valueOf(colorkeyRand));
        outState.putString("duration", String.valueOf(duration));
        outState.putString("ff_cmd", String.valueOf(ffCmd));
        outState.putString("ff_cmd_video", String.valueOf(ffCmdVideo));
        outState.putString("ff_cmd_user", String.valueOf(ffCmdUser));
        outState.putString("picturePath", String.valueOf(templateVideoPath));
        outState.putString("opt_video", String.valueOf(optVideo));
        super.onSaveInstanceState(outState);
    }

    /**
     * Builds and launches the command off the UI thread. onPreExecute does nothing, and the work
     * lives in renderVideo, which always returns null.
     */
    public class RenderVideoTask extends AsyncTask<Void, Integer, Void> {

        @Override
        public void onPreExecute() {

        }

        @Override
        public Void doInBackground(Void... voids) {
            return renderVideo(voids);
        }

        @SuppressLint({"SdCardPath", "WrongConstant"})
        public Void renderVideo(Void... values) {
            try {
                // The output file is <external storage>/<app
                // name>/video_<day_month_year_hour_minute_second>.mp4, so two renders started in
                // different seconds get different names.
                SimpleDateFormat formatter = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss");
                Date now = Calendar.getInstance().getTime();
                String currentTime = formatter.format(now);
                StringBuilder ffmpegOutputBuilder = new StringBuilder()
                        .append(android.os.Environment.getExternalStorageDirectory().getAbsolutePath())
                        .append("/")
                        .append(getResources().getString(R.string.app_name))
                        .append("/video_")
                        .append(currentTime)
                        .append(".mp4");
                // Image mode uses ffCmd. Video mode uses ffCmdVideo when the original-audio radio
                // from startRendering's dialog is checked, and ffCmdUser otherwise, including when
                // that radio was never created. Each command is split on "&" into its arguments.
                if (!isVideoMode) {
                    commandArgs = replaceUrlPlaceholders(ffCmd, ffmpegOutputBuilder).split("&");
                } else {
                    if (originalAudioRadio != null && originalAudioRadio.isChecked()) {
                        commandArgs = replaceUrlPlaceholders(ffCmdVideo, ffmpegOutputBuilder).split("&");
                    } else {
                        commandArgs = replaceUrlPlaceholders(ffCmdUser, ffmpegOutputBuilder).split("&");
                    }
                }
                // RenderCallback.b and savedVideoRunnable read outputPath, so it is set before the
                // command is launched.
                outputPath = ffmpegOutputBuilder.toString();
                if (commandArgs.length != 0) {
                    runFfmpeg(commandArgs);
                } else {
                    Toast.makeText(getApplicationContext(), "Command Empty", Toast.LENGTH_SHORT).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

    }

    /**
     * True only for MEDIA_MOUNTED; a card mounted read-only counts as not mounted.
     */
    public boolean isExternalStorageMounted() {
        return android.os.Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED);
    }

    /**
     * Looks only at the active network; when there is none, the result is false.
     */
    public final boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * imageRatio must hold two comma-separated integers, so "9,16" yields 9 and 16. A missing or
     * malformed value throws inside the try, and the crop is skipped with only a stack trace.
     */
    public final void cropImage(Uri uri) {
        if (uri != null) {
            try {
                String[] aspectRatio = imageRatio.split(",");
                CropImage.b_2 cropImage = CropImage.a(uri);
                cropImage.a(Integer.parseInt(aspectRatio[0]), Integer.parseInt(aspectRatio[1]));
                cropImage.a(this);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        // 9162 is the gallery pick started by ImagePickListener, and its result goes on to
        // cropImage.
        if (requestCode == 9162 && resultCode == Activity.RESULT_OK) {
            Uri imageFile = intent.getData();
            cropImage(imageFile);
        } else if (requestCode == 203) {
            // 203 is the cropper's request code, 204 its error result code
            if (intent == null) {
                return;
            }
            Uri imageFile = null;
            try {
                // The cropped file's path replaces both copies of the chosen image, shifted by one
                // in imagePaths when it starts with the default image. For example, with
                // selectedPosition 0 and an extra default entry, imagePaths[1] and
                // displayImages[0] change.
                if (resultCode == RESULT_OK && imagePaths != null && imagePaths.length > 0) {
                    imageFile = CropImage.a(intent).g();
                    if (!totalImageCount.equals(String.valueOf(imagePaths.length))) {
                        imagePaths[selectedPosition + 1] = imageFile.getPath();
                        displayImages[selectedPosition] = imageFile.getPath();
                    } else {
                        imagePaths[selectedPosition] = imageFile.getPath();
                        displayImages[selectedPosition] = imageFile.getPath();
                    }
                    imageAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // With pendingAction 0, closing this ad only reloads it. The order here differs from
            // the save flow: Facebook first, then AdMob, then Appnext, and the backup units are
            // not tried.
            pendingAction = 0;
            if (fbInterstitial.isAdLoaded()) {
                fbInterstitial.show();
            } else if (adMobInterstitial.isLoaded()) {
                adMobInterstitial.show();
            } else if (appnextInterstitial.isAdLoaded()) {
                appnextInterstitial.showAd();
            } else {
                // Every StartApp callback here is empty, because no step waits on this ad.
                final StartAppAd startAppAd = new StartAppAd(VideoFX_Video_Editor.this);
                startAppAd.showAd(new AdDisplayListener() {
                    @Override
                    public void adHidden(Ad ad) {

                    }

                    @Override
                    public void adDisplayed(Ad ad) {

                    }

                    @Override
                    public void adClicked(Ad ad) {

                    }

                    @Override
                    public void adNotDisplayed(Ad ad) {

                    }
                });
            }
        } else if (resultCode == 204) {
            // Reached for result code 204 on any request code other than 203, including a non-OK
            // gallery result.
            CropImage.a(intent).c();
        }

        // A separate check after the chain above, matching only the video chooser started from the
        // video card.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            Uri videoURI = null;
            try {
                videoURI = intent.getData();
                if (videoURI != null) {
                    openTrimVideo(videoURI);
                } else {
                    Toast.makeText(VideoFX_Video_Editor.this, R.string.toast_cannot_retrieve_selected_video, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @SuppressLint("WrongConstant")
    public final void openTrimVideo(Uri videoURI) {
        // Passes the trimming screen the value f.a.a.h.b_2.a returns for the URI, along with the
        // template's duration and resolution. This activity stays open underneath.
        Intent videoIntent = new Intent(VideoFX_Video_Editor.this, Trim_Video.class);
        videoIntent.putExtra("EXTRA_VIDEO_PATH", f.a.a.h.b_2.a(VideoFX_Video_Editor.this, videoURI));
        videoIntent.putExtra("duration", duration);
        videoIntent.putExtra("video_resolution", videoResolution);
        startActivity(videoIntent);
    }

    public void runFfmpeg(String[] cmd) {
        try {
            // Called from RenderVideoTask's background thread. Any exception is posted to the
            // handler, so the failure path runs on the UI thread.
            ffmpeg.a(cmd, new RenderCallback());
        } catch (Exception e) {
            // A command that cannot start (one already running) fails like a failed render.
            handler.post(() -> new RenderCallback().a(String.valueOf(e)));
        }
    }

    /**
     * Receives the render events: the overrides move the progress bar, record the source length
     * and route to the success or failure handling.
     */
    public class RenderCallback extends d.f.a.a.d_2 {

        /**
         * Failure path, also used by runFfmpeg when the call throws. Dismissing the dialog below
         * 100% fires its onDismiss listener, which shows the stop-rendering confirmation.
         */
        @Override
        @SuppressLint("WrongConstant")
        public void a(String s) {
            Toast.makeText(getApplication(), "Fail to Render. Please Go back_btn and Try Again..", Toast.LENGTH_SHORT).show();
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                // Calls onResume directly to restore the picked-video panel. It does not restart
                // the preview player that startRendering stopped.
                onResume();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void a() {

        }

        @Override
        public void b(String s) {
            // The render is complete, so dismissing the progress dialog asks nothing.
            if (progressBar != null) {
                progressBar.setProgress(100);
            }
            // Tells the media scanner about the new mp4 so the gallery lists it. Navigation then
            // waits 500 ms on the handler.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[]{new File(outputPath).getAbsolutePath()}, new String[]{"video/mp4"}, null);
            handler.postDelayed(savedVideoRunnable, 500);
        }

        @Override
        public void c(String s) {
            try {
                // Values over 100 are dropped. This also covers a videoDuration of 0, where the
                // float division in parseProgress gives Infinity, which casts to
                // Integer.MAX_VALUE.
                long progress = parseProgress(s);
                if (progress > 100) {
                    return;
                }
                try {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * Reads the length of optVideo once at start, truncated to whole seconds, so 15,900 ms
         * becomes 15. If MediaPlayer.create fails, the exception is caught and videoDuration keeps
         * its previous value.
         */
        @Override
        public void onStart() {
            try {
                MediaPlayer mp = MediaPlayer.create(VideoFX_Video_Editor.this, Uri.parse(optVideo));
                videoDuration = TimeUnit.MILLISECONDS.toSeconds(mp.getDuration());
                mp.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Matches stamps such as "time=00:01:30.50" inside a progress line.
     */
    public String timePattern = "\\btime=\\b\\d\\d:\\d\\d:\\d\\d.\\d\\d";

    /**
     * Turns the time stamp in a line into a percentage of videoDuration. For example,
     * "time=00:01:30.50" with videoDuration 180 gives 90.5 seconds, and 90.5 * 100 / 180 = 50.27,
     * cast to 50. A line without "time=" returns lastProgress.
     */
    public int parseProgress(String line) {
        Matcher timeMatcher = Pattern.compile(timePattern).matcher(line);
        if (!TextUtils.isEmpty(line) && line.contains("time=")) {
            int totalDuration = (int) videoDuration;
            int progress = 0;
            // Each pass overwrites progress, so only the last stamp in the line counts.
            while (timeMatcher.find()) {
                String matchVal = timeMatcher.group();
                String time = matchVal.substring(matchVal.lastIndexOf('=') + 1);
                String[] timeArr = time.split(":");
                float totalSecond = Float.valueOf(timeArr[2]) + Float.valueOf(timeArr[0]) * 3600.0F + Float.valueOf(timeArr[1]) * 60.0F;
                progress = (int) (totalSecond * 100.0F / totalDuration);
            }
            lastProgress = progress;
            return progress;
        }
        return lastProgress;
    }

    /**
     * Handed to ffmpeg.a by setFfmpegCallback before each render. Its constructor ignores the
     * editor argument, b() only defers to the superclass and c() does nothing.
     */
    public class PrepareCallback extends d.f.a.a.l {
        public PrepareCallback(VideoFX_Video_Editor editor) {
        }

        @Override
        public void b() {
            super.b();
        }

        @Override
        public void c() {

        }
    }

    /**
     * Rescans the external storage root. From API 14 on, the scan callback clears pickedVideoPath
     * and isVideoMode, returning the screen to image mode. Older versions broadcast
     * ACTION_MEDIA_MOUNTED instead and clear nothing.
     */
    public void refreshGallery() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            MediaScannerConnection.scanFile(this,
                    new String[]{Environment.getExternalStorageDirectory().toString()}, null,
                    (path, uri) -> {
                        pickedVideoPath = null;
                        isVideoMode = false;
                    });
        } else {
            String path = String.valueOf(android.os.Environment.getExternalStorageDirectory());
            sendBroadcast(new Intent(
                    Intent.ACTION_MEDIA_MOUNTED,
                    Uri.parse("file://" + path)));
        }
    }

    /**
     * Any exception from registration is swallowed, so rendering goes ahead without this callback.
     */
    public void setFfmpegCallback() {
        try {
            ffmpeg.a(new PrepareCallback(this));
        } catch (Exception e) {
        }
    }

    public class ImagePickListener implements ItemListener {
        @SuppressLint("WrongConstant")
        @Override
        public void onItemClick(View v, int pos) {
            Toast toast;
            // Gallery picking is allowed only while a render dialog exists and is hidden. A null
            // progressDialog falls into the busy branch, so when no video was selected the tap
            // only warns.
            if (progressDialog != null && !progressDialog.isShowing()) {
                // Editing an image switches back to image mode, so the next render uses ffCmd.
                isVideoMode = false;
                Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                try {
                    selectedPosition = pos;
                    startActivityForResult(intent, 9162);
                } catch (ActivityNotFoundException e) {
                    toast = Toast.makeText(VideoFX_Video_Editor.this, R.string.crop__pick_error, Toast.LENGTH_SHORT);
                    toast.show();
                }
            } else {
                try {
                    if (shakeAnimation != null) {
                        clickLayout.startAnimation(shakeAnimation);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                toast = Toast.makeText(VideoFX_Video_Editor.this, "Please Wait while Creating Video.", Toast.LENGTH_SHORT);
                toast.show();
            }
        }
    }

    /**
     * Loads an AdMob native ad into frameLayout with its video muted at start. When loading fails,
     * it falls back to FbNativeAds in nativeAdLayout.
     */
    @SuppressLint("WrongConstant")
    public final void loadNativeAd(final FrameLayout frameLayout, NativeAdLayout nativeAdLayout) {

        AdLoader.Builder builder = new AdLoader.Builder(VideoFX_Video_Editor.this, VideoFX_MoreAppActivity.googleNativeId);

        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                // Release the previously loaded ad before keeping the new one.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }

                nativeAd = unifiedNativeAd;

                // Inflate a layout and add it to the placeholder FrameLayout.
                RelativeLayout adLayout = (RelativeLayout) LayoutInflater.from(VideoFX_Video_Editor.this)
                        .inflate(R.layout.ad_creation, null);

                UnifiedNativeAdView unifiedNativeAdView = adLayout.findViewById(R.id.unified);

                CardView bgCard = adLayout.findViewById(R.id.card_bg);

                populateNativeAd(unifiedNativeAd, unifiedNativeAdView, bgCard);

                // Old content is cleared so that a reload replaces the ad instead of stacking a
                // second one.
                frameLayout.removeAllViews();
                frameLayout.addView(adLayout);
            }
        });

        NativeAdOptions.Builder adOptions = new NativeAdOptions.Builder();
        VideoOptions.Builder videoOptions = new VideoOptions.Builder();
        videoOptions.setStartMuted(true);
        adOptions.setVideoOptions(videoOptions.build());
        builder.withNativeAdOptions(adOptions.build());
        builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int error) {
                // Fall back to the Facebook native ad.
                FbNativeAds.showNativeAd(VideoFX_Video_Editor.this, nativeAdLayout);
            }
        });

        AdLoader adLoader = builder.build();

        AdRequest.Builder request = new AdRequest.Builder();
        request.addTestDevice("YOUR_TEST_DEVICE_ID_1");
        request.addTestDevice("YOUR_TEST_DEVICE_ID_2");
        request.addTestDevice("YOUR_TEST_DEVICE_ID_3");
        request.addTestDevice("YOUR_TEST_DEVICE_ID_4");

        adLoader.loadAd(request.build());
    }

    /**
     * Builds the render dialog once per onCreate, and only when AppConstants.selectedVideo is set.
     * Its square progress bar shows that video's thumbnail and starts at 0.
     */
    @SuppressLint("WrongConstant")
    public void createProgressDialog() {
        if (AppConstants.selectedVideo != null) {
            progressDialog = new Dialog(VideoFX_Video_Editor.this);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setContentView(R.layout.download_progress);
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Touching outside does not close it, but the back key still can, and the onDismiss
            // listener below catches that.
            progressDialog.setCanceledOnTouchOutside(false);

            clickLayout = progressDialog.findViewById(R.id.click);
            // Taps on the dialog body only shake it.
            clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (shakeAnimation != null) {
                            clickLayout.startAnimation(shakeAnimation);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });

            progressBar = progressDialog.findViewById(R.id.subi2);

            loadNativeAd(progressDialog.findViewById(R.id.fl_adplaceholder), progressDialog.findViewById(R.id.fb_native_ad_container));
            Glide.with(VideoFX_Video_Editor.this).load(AppConstants.selectedVideo.getThumbnailUrl()).into(progressBar.getImageView());

            progressBar.setColor("#006fab");
            progressBar.setProgress(0);
            progressBar.setRoundedCorners(true);
            progressBar.setOpacity(true);
            progressBar.a(true);
            progressBar.setWidth(6);

            TextView perText = progressDialog.findViewById(R.id.per_txt);
            // Any dismissal below 100% counts as a request to stop, whether it comes from the back
            // key or from RenderCallback.a after a failure. savedVideoRunnable dismisses it at
            // 100, which skips the question.
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    try {
                        if (progressBar.getProgress() < 100) {
                            Dialog confirmDialog = new Dialog(VideoFX_Video_Editor.this);
                            confirmDialog.setContentView(R.layout.dialog_confirm_back);
                            confirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            confirmDialog.setCancelable(false);

                            ImageView cancelBtn = confirmDialog.findViewById(R.id.cancel);
                            cancelBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    // isFinishing keeps a dialog from being shown on an activity
                                    // that is already closing.
                                    if (!isFinishing()) {
                                        progressDialog.show();
                                    }

                                }
                            });

                            Button yesBtn = confirmDialog.findViewById(R.id.yes);
                            yesBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    deleteTempFiles();
                                    renderTask.cancel(true);
                                    if (ffmpeg.a()) {
                                        ffmpeg.b();
                                    }
                                    progressDialog.dismiss();
                                    finish();
                                }
                            });

                            Button noBtn = confirmDialog.findViewById(R.id.no);
                            noBtn.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    confirmDialog.dismiss();
                                    progressDialog.show();
                                }
                            });

                            if (!isFinishing()) {
                                confirmDialog.show();
                            }
                        } else {
                            dialogInterface.dismiss();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Downloads one image URL to destinationPath and, if the file exists afterwards, writes that
     * path into imagePaths[imageIndex]. Each instance shows its own horizontal dialog, held in a
     * field that shadows the activity's render dialog.
     */
    public class ThumbnailDownloadTask extends AsyncTask<String, String, String> {
        public ProgressDialog progressDialog;

        public String destinationPath;
        public String downloadUrl;
        public int imageIndex;



        @Override
        public void onProgressUpdate(String... progress) {
            // Receives the percentage strings sent by doInBackground; the dialog's default maximum
            // is 100.
            progressDialog.setProgress(Integer.parseInt(progress[0]));
        }
        @Override
        public String doInBackground(String... strings) {
            try {
                URL url = new URL(downloadUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                // Progress is total * 100 / length, so 51,200 of 204,800 bytes gives 25. A length
                // of -1 (not sent by the server) makes every value negative. A length of 0 makes
                // the long division throw, which lands in the catch below.
                int lengthOfFile = connection.getContentLength();
                // Reads 1024 bytes at a time through an 8 KB buffer.
                try (BufferedInputStream inputStream = new BufferedInputStream(url.openStream(),
                        8192);
                     FileOutputStream outputStream = new FileOutputStream(destinationPath)) {

                    byte data[] = new byte[1024];

                    long total = 0;

                    int count;
                    while ((count = inputStream.read(data)) != -1) {
                        total += count;
                        // publishing the progress....
                        // After this onProgressUpdate will be called
                        publishProgress("" + (int) ((total * 100) / lengthOfFile));
                        Log.d("progredd-------", "Progress: " + (int) ((total * 100) / lengthOfFile));
                        // writing data to file
                        outputStream.write(data, 0, count);
                    }

                    // flushing output
                    outputStream.flush();
                    // closing streams (the try closes them too when a step fails)
                    outputStream.close();
                    inputStream.close();
                    return "Downloaded at: " + destinationPath;
                }

            } catch (Exception e) {
                // No file is left behind, so the image keeps its URL and a later start fetches it.
                new File(destinationPath).delete();
                return "Something went wrong";
            }
        }

        /**
         * The dialog is built before the download thread starts, because onProgressUpdate calls
         * setProgress on it. A failure to build it is caught and logged.
         */
        @Override
        public void onPreExecute() {
            super.onPreExecute();
            try {
                progressDialog = new ProgressDialog(VideoFX_Video_Editor.this);
                progressDialog.setTitle("Refreshing Thumbnail....");
                progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        @Override
        public void onPostExecute(String message) {
            // dismiss the dialog after the file was downloaded
            try {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Success is judged by the file on disk, not by the returned message.
            if (new File(destinationPath).exists()) {
                imagePaths[imageIndex] = destinationPath;
            } else {
                Toast.makeText(VideoFX_Video_Editor.this, message, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * The three values are fixed for each task. destinationPath must be a writable file path,
         * since doInBackground opens a FileOutputStream on it.
         */
        public ThumbnailDownloadTask(String downloadUrl, String destinationPath, int imageIndex) {
            this.downloadUrl = downloadUrl;
            this.imageIndex = imageIndex;
            this.destinationPath = destinationPath;
        }
    }

    /**
     * Deletes every file in <external storage>/<app name>/.Temp_Frame, then the file at
     * pickedVideoPath. The folder sweep sits inside a loop over imagePaths, so it runs only when
     * imagePaths has at least one entry. Each successful delete calls refreshGallery, whose
     * callback clears pickedVideoPath and isVideoMode.
     */
    public void deleteTempFiles() {
        try {
            if (imagePaths != null) {
                for (int i = 0; i < imagePaths.length; i++) {
                    File file = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/.Temp_Frame");
                    if (file.isDirectory()) {
                        // file.list() returns names only, so each name is resolved against the
                        // folder. A non-empty subfolder fails to delete and is left in place.
                        String[] fList = file.list();
                        for (int ii = 0; ii < fList.length; ii++) {
                            File myFile = new File(file, fList[ii]);
                            if (myFile.exists()) {
                                if (myFile.delete()) {
                                    refreshGallery();
                                }
                            }
                        }
                    }
                }
            }
            // The picked video file itself is removed, so after cleanup the video panel has
            // nothing to point at.
            if (pickedVideoPath != null) {
                File file = new File(pickedVideoPath);
                if (file.exists()) {
                    if (file.delete()) {
                        refreshGallery();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds each asset of the loaded ad to its view and hides the optional assets the ad lacks.
     * Body, call to action, stars and advertiser become INVISIBLE and keep their space; icon,
     * price and store become GONE and collapse.
     */
    @SuppressLint("WrongConstant")
    public void populateNativeAd(UnifiedNativeAd nativeAd,
                                  UnifiedNativeAdView adView, CardView cardView1) {
        MediaView mediaView = adView.findViewById(R.id.ad_media);
        adView.setMediaView(mediaView);

        // Registering each asset view lets the ad view attribute clicks and impressions to it.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
        adView.setIconView(adView.findViewById(R.id.ad_app_icon));
        adView.setPriceView(adView.findViewById(R.id.ad_price));
        adView.setStarRatingView(adView.findViewById(R.id.ad_stars));
        adView.setStoreView(adView.findViewById(R.id.ad_store));
        adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

        ((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when the ad does not provide them.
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

        if (nativeAd.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView.getIconView()).setImageDrawable(
                    nativeAd.getIcon().getDrawable());
            adView.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView.getPriceView().setVisibility(View.GONE);
        } else {
            adView.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView.getStoreView().setVisibility(View.GONE);
        } else {
            adView.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView.getStoreView()).setText(nativeAd.getStore());
        }

        // getStarRating returns a Double, converted to float for the RatingBar.
        if (nativeAd.getStarRating() == null) {
            adView.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // Comes after every asset view is registered and filled, so the ad is attached to the
        // complete layout.
        adView.setNativeAd(nativeAd);

        VideoController vc = nativeAd.getVideoController();

        // The only video callback defers to the superclass when playback ends.
        if (vc.hasVideoContent()) {
            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    /**
     * Fills the command placeholders. When imagePaths has one more entry than totalImageCount,
     * imagePaths[0] fills {def_img} and entry i fills {img_url<i>}; otherwise entry i fills
     * {img_url<i+1>}. For example, totalImageCount "2" with paths [d, a, b] maps {def_img}=d,
     * {img_url1}=a and {img_url2}=b.
     */
    public String replaceUrlPlaceholders(String command, StringBuilder outPath) {
        // In video mode only {def_img} and {img_url1} are replaced, the latter with
        // pickedVideoPath, so other image slots in the template stay as written.
        if (isVideoMode) {
            if (!totalImageCount.equals(String.valueOf(imagePaths.length))) {
                command = command.replace("{def_img}", imagePaths[0]);
            }
            command = command.replace("{img_url1}", pickedVideoPath);
        } else {
            if (!isVideoMode) {
                // Entry 0 is skipped for numbering when it is the default image, so {img_url0} is
                // never produced.
                for (int i = 0; i < imagePaths.length; i++) {
                    if (!totalImageCount.equals(String.valueOf(imagePaths.length)) && i == 0) {
                        command = command.replace("{def_img}", imagePaths[0]);
                    } else {
                        if (totalImageCount.equals(String.valueOf(imagePaths.length))) {
                            command = command.replace("{img_url" + (i + 1) + "}", imagePaths[i]);
                        } else {
                            command = command.replace("{img_url" + i + "}", imagePaths[i]);
                        }
                    }
                }
            }
        }
        // {video_url} and {dest_url} are filled in both modes, outPath through its text.
        // String.replace substitutes every occurrence, not just the first.
        command = command.replace("{video_url}", templateVideoPath).replace("{dest_url}", outPath);
        return command;
    }

    /**
     * These static accessors let code outside this class read or set the ad and navigation fields
     * of a given editor.
     */
    public static Intent getNextIntent(VideoFX_Video_Editor editor) {
        return editor.nextIntent;
    }

    public static com.google.android.gms.ads.InterstitialAd getAdMobInterstitial(VideoFX_Video_Editor editor) {
        return editor.adMobInterstitial;
    }

    public static InterstitialAd getFbInterstitial(VideoFX_Video_Editor editor) {
        return editor.fbInterstitial;
    }

    public static com.google.android.gms.ads.InterstitialAd getAdMobBackupInterstitial(VideoFX_Video_Editor editor) {
        return editor.adMobBackupInterstitial;
    }

    public static InterstitialAd getFbBackupInterstitial(VideoFX_Video_Editor editor) {
        return editor.fbBackupInterstitial;
    }

    public static void restartRendering(VideoFX_Video_Editor editor) {
        editor.startRendering();
    }

    /**
     * The container holds whichever banner loaded last, AdMob or the Facebook fallback.
     */
    public static LinearLayout getBannerContainer(VideoFX_Video_Editor editor) {
        return editor.bannerContainer;
    }

    public static Intent setNextIntent(VideoFX_Video_Editor editor, Intent intent) {
        editor.nextIntent = intent;
        return editor.nextIntent;
    }


    /**
     * Entry point for rendering, reached from ad close handlers and the StartApp listener. When a
     * render is already on screen, it only shakes the dialog, so repeated calls do not start a
     * second task. Otherwise the preview player is stopped before any work begins.
     */
    @SuppressLint("WrongConstant")
    public final void startRendering() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                if (shakeAnimation != null) {
                    clickLayout.startAnimation(shakeAnimation);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
        player.stop();
        // Image mode starts at once. Video mode first asks which audio track to use, and
        // renderVideo reads that choice from originalAudioRadio.
        if (!isVideoMode) {
            playingStatusLayout.setVisibility(View.GONE);
            if (progressDialog != null && !progressDialog.isShowing()) {
                progressDialog.show();
            }
            // A new runner and PrepareCallback are obtained for each render before the task runs.
            ffmpeg = e_2.a(getApplicationContext());
            setFfmpegCallback();
            renderTask = new RenderVideoTask();
            renderTask.execute();
        } else {
            // Closing this dialog without pressing Done starts nothing, and the preview stays
            // stopped.
            Dialog selectAudioDialog = new Dialog(VideoFX_Video_Editor.this);
            selectAudioDialog.setContentView(R.layout.choose_audio_track);
            selectAudioDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            originalAudioRadio = selectAudioDialog.findViewById(R.id.rb_original);
            RadioButton customAudioRadio = selectAudioDialog.findViewById(R.id.rb_track);

            CardView doneVideoBtn = selectAudioDialog.findViewById(R.id.done_video);
            doneVideoBtn.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v) {
                    // Done repeats the image-mode start sequence and closes the audio dialog
                    // before the task runs.
                    playingStatusLayout.setVisibility(View.GONE);
                    if (progressDialog != null && !progressDialog.isShowing()) {
                        progressDialog.show();
                    }
                    ffmpeg = e_2.a(getApplicationContext());
                    setFfmpegCallback();
                    selectAudioDialog.dismiss();
                    renderTask = new RenderVideoTask();
                    renderTask.execute();
                }
            });

            selectAudioDialog.show();
        }
    }

    /**
     * Creates one banner and five interstitials and starts loading each at once, so they can be
     * ready by the time the user saves or crops.
     */
    public final void setUpAds() {
        bannerContainer = findViewById(R.id.banner_container4);
        AdView adMobBanner = new AdView(this);
        adMobBanner.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
        adMobBanner.setAdUnitId(VideoFX_MoreAppActivity.googleBannerId);
        AdRequest adRequest = new AdRequest.Builder().build();
        adMobBanner.loadAd(adRequest);
        // The Facebook banner is built up front but loaded only when the AdMob banner fails.
        com.facebook.ads.AdView fbBanner = new com.facebook.ads.AdView(this, VideoFX_MoreAppActivity.facebookBannerId, AdSize.BANNER_HEIGHT_50);
        adMobBanner.setAdListener(new AdListener() {
            // Each empties the container first, since a refreshing banner calls them again.
            @Override
            public void onAdLoaded() {
                bannerContainer.removeAllViews();
                bannerContainer.addView(adMobBanner);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                fbBanner.loadAd();
                bannerContainer.removeAllViews();
                bannerContainer.addView(fbBanner);
            }

        });

        // Each interstitial's close handler requests a fresh ad, then acts on pendingAction so
        // that the flow which showed the ad continues.
        adMobInterstitial = new com.google.android.gms.ads.InterstitialAd(VideoFX_Video_Editor.this);
        adMobInterstitial.setAdUnitId(VideoFX_MoreAppActivity.googleInterstitial5Id);
        AdRequest intrequest = new AdRequest.Builder().build();
        adMobInterstitial.loadAd(intrequest);

        adMobInterstitial.setAdListener(new AdListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onAdClosed() {
                // Requests the next ad immediately, because a shown interstitial cannot be shown
                // again.
                adMobInterstitial.loadAd(new AdRequest.Builder().build());
                if (pendingAction == 1) {
                    startActivity(nextIntent);
                    finish();
                } else if (pendingAction == 2) {
                    startRendering();
                }
            }
        });

        adMobBackupInterstitial = new com.google.android.gms.ads.InterstitialAd(VideoFX_Video_Editor.this);
        adMobBackupInterstitial.setAdUnitId(VideoFX_MoreAppActivity.googleInterstitialLow5Id);
        AdRequest adMobBackupIntrequest = new AdRequest.Builder().build();
        adMobBackupInterstitial.loadAd(adMobBackupIntrequest);

        adMobBackupInterstitial.setAdListener(new AdListener() {

            @Override
            @SuppressLint("WrongConstant")
            public void onAdClosed() {
                adMobBackupInterstitial.loadAd(new AdRequest.Builder().build());
                if (pendingAction == 1) {
                    startActivity(nextIntent);
                    finish();
                } else if (pendingAction == 2) {
                    startRendering();
                }
            }
        });

        // The Facebook interstitials use the same close logic; their other callbacks, including
        // errors, are empty.
        fbInterstitial = new InterstitialAd(VideoFX_Video_Editor.this, VideoFX_MoreAppActivity.facebookInterstitial2Id);
        fbInterstitial.loadAd();

        fbInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                fbInterstitial.loadAd();
                if (pendingAction == 1) {
                    startActivity(nextIntent);
                    finish();
                } else if (pendingAction == 2) {
                    startRendering();
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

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

        fbBackupInterstitial = new InterstitialAd(VideoFX_Video_Editor.this, VideoFX_MoreAppActivity.facebookInterstitialLow2Id);

        fbBackupInterstitial.loadAd();


        fbBackupInterstitial.setAdListener(new InterstitialAdListener() {

            @Override
            public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {

            }

            @SuppressLint("WrongConstant")
            @Override
            public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                fbBackupInterstitial.loadAd();
                if (pendingAction == 1) {
                    startActivity(nextIntent);
                    finish();
                } else if (pendingAction == 2) {
                    startRendering();
                }
            }

            @Override
            public void onError(com.facebook.ads.Ad ad, com.facebook.ads.AdError adError) {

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

        // The back button may close the Appnext ad, creatives are managed and orientation follows
        // the device.
        InterstitialConfig config = new InterstitialConfig();

        config.backButtonCanClose = true;
        config.creativeType = "managed";
        config.orientation = "automatic";

        appnextInterstitial = new Interstitial(VideoFX_Video_Editor.this, VideoFX_MoreAppActivity.appnextId, config);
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

        // Same close logic as the other interstitials, so Appnext can also carry the save or
        // render flow.
        appnextInterstitial.setOnAdClosedCallback(new OnAdClosed() {
            @Override
            public void onAdClosed() {
                appnextInterstitial.loadAd();
                if (pendingAction == 1) {
                    startActivity(nextIntent);
                    finish();
                } else if (pendingAction == 2) {
                    startRendering();
                }
            }
        });

        appnextInterstitial.setOnAdErrorCallback(new OnAdError() {
            @Override
            public void adError(String error) {
                // After an error, a new load is requested right away.
                appnextInterstitial.loadAd();
            }
        });
    }
}
