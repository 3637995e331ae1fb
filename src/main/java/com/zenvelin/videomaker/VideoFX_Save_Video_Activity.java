/*
 * Plays the path or URL in the "videourl" extra with an ExoPlayer. The player is built and
 * attached to video_view in onCreate, stopped in onPause and released in onDestroy.
 */
package com.zenvelin.videomaker;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

/**
 * Shows and plays the video whose path comes in the extra "videourl".
 */
public class VideoFX_Save_Video_Activity extends Activity {

    public SimpleExoPlayer player;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_save_video);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // One player exists per activity. Nothing sets playWhenReady back to true after onPause,
        // so returning to the screen leaves it paused.
        player = new SimpleExoPlayer.Builder(this).setTrackSelector(new DefaultTrackSelector()).build();
        // DefaultDataSourceFactory reads local files as well as http URLs. The user agent string
        // includes the app name.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(this, Util.getUserAgent(this, getString(R.string.app_name)));
        // A bare file path parses to a Uri without a scheme, and the default data source reads
        // such a Uri as a local file.
        player.prepare(new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(getIntent().getStringExtra("videourl"))));
        ((PlayerView) findViewById(R.id.video_view)).setPlayer(player);
        player.setPlayWhenReady(true);
    }

    @Override
    public void onPause() {
        super.onPause();
        player.setPlayWhenReady(false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // After release the player must not be used again.
        player.release();
    }
}
