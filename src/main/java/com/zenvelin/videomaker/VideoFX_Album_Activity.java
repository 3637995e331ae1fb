/*
 * Lists .mp4 files from a folder on external storage, named after the app, in a two-column
 * staggered grid, with a banner ad in banner_container. onCreate loads the banner, then scans the
 * folder through loadVideoPaths. It inserts a null entry before every third video after the first
 * and hands the mixed list to AlbumAdapter. The banner comes from AdMob first and falls back to a
 * Facebook Audience Network view when AdMob fails. When no video qualifies, a toast is shown and
 * no adapter is set.
 */
package com.zenvelin.videomaker;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.ads.AdSize;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import app.ui.adapter.AlbumAdapter;

import java.io.File;
import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class VideoFX_Album_Activity extends Activity {

  public ArrayList<String> videoPaths = new ArrayList<>();
  /**
   * Adapter data: the video paths, with null entries that onCreate inserts between groups of
   * three. How a null cell is drawn is decided in AlbumAdapter.
   */
  public ArrayList<String> gridItems = new ArrayList<>();
  public RecyclerView recyclerView;
  public LinearLayout bannerContainer;
  public StaggeredGridLayoutManager layoutManager;
  public AdView adView;
  public com.facebook.ads.AdView fbAdView;

  @Override
  public void attachBaseContext(Context newBase) {
    super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
  }

  /**
   * Must run after setContentView because it looks up banner_container. Neither ad view is added
   * to the screen until a listener callback fires.
   */
  public final void loadBannerAd() {
    bannerContainer = (LinearLayout)findViewById(R.id.banner_container);
    adView = new AdView(this);
    adView.setAdSize(com.google.android.gms.ads.AdSize.BANNER);
    adView.setAdUnitId(VideoFX_MoreAppActivity.googleBannerId);
    adView.loadAd(new AdRequest.Builder().build());

    // Created here but loaded only when the AdMob request fails.
    fbAdView = new com.facebook.ads.AdView(this, VideoFX_MoreAppActivity.facebookBannerId, AdSize.BANNER_HEIGHT_50);
    // onAdLoaded adds the AdMob view; onAdFailedToLoad loads and adds the Facebook view instead.
    // Each empties the container first, since a refreshing banner calls them again.
    adView.setAdListener(new AdListener() {
      @Override
      public void onAdLoaded() {
        bannerContainer.removeAllViews();
        bannerContainer.addView(adView);
      }

      @Override
      public void onAdFailedToLoad(int error) {
        fbAdView.loadAd();
        bannerContainer.removeAllViews();
        bannerContainer.addView(fbAdView);
      }
    });
  }

  @Override
  public void onDestroy() {
    // Both views exist once loadBannerAd has run, which onCreate does right after setting the
    // layout.
    adView.destroy();
    fbAdView.destroy();
    super.onDestroy();
  }

  @SuppressLint("WrongConstant")
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.album_activity);
    loadBannerAd();
    recyclerView = (RecyclerView) findViewById(R.id.video_list);

    ImageView back = (ImageView)findViewById(R.id.back);
    back.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        onBackPressed();
      }
    });

    // loadVideoPaths fills and returns this same field, so the assignment keeps the same list
    // object.
    videoPaths = loadVideoPaths();
    if (videoPaths.size() > 0) {
      for (int i = 0; i < videoPaths.size(); i++) {
        // Worked example: paths A, B, C, D, E give A, B, C, null, D, E. A null goes before indexes
        // 3, 6, 9 and so on, never before the first item.
        if (i % 3 == 0 && i != 0) {
          gridItems.add(null);
        }
        gridItems.add(videoPaths.get(i));
      }
      if (gridItems != null && gridItems.size() > 0) {
        RecyclerView.Adapter adapter = new AlbumAdapter(this, gridItems);
        // Two columns.
        layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
      }
    } else {
      Toast.makeText(this, "No Any Creation Found.", Toast.LENGTH_SHORT).show();
    }
  }

  public ArrayList<String> loadVideoPaths() {
    // Clearing first keeps repeated calls from duplicating paths in the shared field.
    videoPaths.clear();
    // The folder is the external storage root plus the app_name string resource. It is created if
    // absent, so a first run lists an empty folder.
    File appFolder = new File(Environment.getExternalStorageDirectory().toString(), getResources().getString(R.string.app_name));
    if (!appFolder.exists()) {
      appFolder.mkdirs();
    }
    String appFolderPath = appFolder.getPath();
    if (!new File(appFolderPath).exists()) {
      new File(appFolderPath).mkdirs();
    }
    File folder = new File(appFolderPath);
    File[] files = folder.listFiles();
    // listFiles returns null when the folder is missing or unreadable, for example if mkdirs
    // failed. The method then returns an empty list.
    if (files != null) {
      for (int i = 0; i < files.length; i++) {
        if (files[i].isFile()) {
          System.out.println("File " + files[i].getName());
          // Keeps files whose name contains .mp4 anywhere, not only at the end, and that are
          // larger than 1024 bytes. Files of 1 KB or less are skipped.
          if (files[i].getName().contains(".mp4") && files[i].length() > 1024) {
            videoPaths.add(files[i].getPath());
          }
        } else if (files[i].isDirectory()) {
          System.out.println("Directory " + files[i].getName());
        }
      }
    }
    // Returns the field itself, so the caller and this activity share one list.
    return this.videoPaths;
  }
}
