package com.zenvelin.videomaker;

import static org.junit.Assert.*;

import android.Manifest;
import android.app.Application;
import android.content.Intent;


import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;


@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void splash() {
        Application app = RuntimeEnvironment.getApplication();
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<Splash_Activity> c = Robolectric.buildActivity(Splash_Activity.class).setup();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
        Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
        assertEquals(VideoFX_MoreAppActivity.class.getName(), next.getComponent().getClassName());
        VideoFX_MoreAppActivity more = Robolectric.buildActivity(VideoFX_MoreAppActivity.class, next).setup().get();
        ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
    }
}
