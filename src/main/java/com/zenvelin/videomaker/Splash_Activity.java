/*
 * Shows a full-screen splash layout, then opens VideoFX_MoreAppActivity after a 2.5-second delay
 * and closes itself. On Android 6.0 and later, it first needs both external-storage read and write
 * permissions. If either is missing, it requests them with code 12, and the delayed start waits
 * for the result callback. When both are refused and the system no longer shows the dialog,
 * nothing further is scheduled and the splash stays on screen.
 */
package com.zenvelin.videomaker;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;

import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

public class Splash_Activity extends Activity {

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.splash_activity);
        // Before API 23, permissions are granted at install time, so the next screen is scheduled
        // straight away.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int writePermission = checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            int readPermission = checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE);
            if (writePermission== PackageManager.PERMISSION_GRANTED && readPermission== PackageManager.PERMISSION_GRANTED) {
                startNextActivity();
            } else {
                // The order here, write then read, matches indexes 0 and 1, which
                // onRequestPermissionsResult reads from grantResults.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
            }
        } else {
            startNextActivity();
        }
    }

    public final void startNextActivity() {
        // The Handler is bound to the main thread's looper, so run() executes on the UI thread
        // 2500 ms later.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                try {
                    startActivity(new Intent(Splash_Activity.this, VideoFX_MoreAppActivity.class));
                    // Finishing removes the splash from the back stack, so pressing Back on the
                    // next screen does not return here.
                    finish();
                } catch (Exception e) {
                    // A failed start is only logged, which leaves the splash open.
                    e.printStackTrace();
                }
            }
        }, 2500);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Continues only when both results are granted. A refusal is asked again only while the
        // system still shows the request, not after "don't ask again", which would refuse at once.
        if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED && grantResults[1]==PackageManager.PERMISSION_GRANTED) {
            startNextActivity();
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 12);
        }
    }
}
