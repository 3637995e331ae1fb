package com.zenvelin.videomaker.MoreApp;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zenvelin.videomaker.R;

/**
 * Opened by Back on the more-apps screen: rate the app on its store page, or leave the app.
 */
public class VideoFX_RateActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate);

        findViewById(R.id.btn_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VideoFX_RateActivity.this, " Sorry, Not able to open!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        findViewById(R.id.btn_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones below it that share its
                // affinity, not just this screen.
                finishAffinity();
            }
        });
    }
}
