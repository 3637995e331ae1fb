/*
 * Builds an argument list from the intent's source path, "duration" and "video_resolution", plus a
 * fresh output file. It passes the list to e_2.a(context).a along with a d_2 callback. The b
 * callback stores the output path and turns on video mode in VideoFX_Video_Editor's static fields.
 * The a callback, and any exception thrown while starting the run, show a failure toast instead.
 * The screen finishes in every case.
 */
package com.zenvelin.videomaker;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import d.f.a.a.d_2;
import d.f.a.a.e_2;

import java.io.File;

/**
 * Cuts the picked video (extra EXTRA_VIDEO_PATH) to the template's "duration" seconds and
 * "video_resolution" into the app folder's .Temp_Video, then hands the clip back to the editor
 * through VideoFX_Video_Editor.pickedVideoPath (in video mode) and closes.
 */
public class Trim_Video extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trim);

        File outputDir = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name), ".Temp_Video");
        // mkdirs returns false when the folder already exists, and that is fine here.
        outputDir.mkdirs();
        // The millisecond timestamp gives each trim its own file name.
        final File clip = new File(outputDir, "trim_" + System.currentTimeMillis() + ".mp4");
        String[] command = {"-y", "-i", getIntent().getStringExtra("EXTRA_VIDEO_PATH"),
                "-t", getIntent().getStringExtra("duration"),
                "-s", getIntent().getStringExtra("video_resolution"), clip.getPath()};
        try {
            e_2.a(getApplicationContext()).a(command, new d_2() {
                @Override
                public void b(String output) {
                    // The path and the mode flag are set together, before finish.
                    VideoFX_Video_Editor.pickedVideoPath = clip.getPath();
                    VideoFX_Video_Editor.isVideoMode = true;
                    finish();
                }

                @Override
                public void a(String output) {
                    Toast.makeText(Trim_Video.this, "Fail to Trim Video.", Toast.LENGTH_SHORT).show();
                    finish();
                }
            });
        } catch (Exception e) {
            Toast.makeText(this, "Fail to Trim Video.", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
}
