/*
 * Robolectric tests of the launch path: the splash screen's storage permission request and where
 * it goes once permissions are granted, refused with the rationale flag on, refused with it off,
 * or already held. A further test checks static settings left by the application's start-up. The
 * tests advance the main looper by set amounts to observe the delayed hand-off to the More Apps
 * screen.
 */
package com.zenvelin.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import d.k.d1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    /**
     * The two storage permissions, granted to the application up front in the last scenario so the
     * splash has nothing to ask for.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    @Test
    public void splashAsksForStorageThenOpensMoreAppsOnceGranted() {
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // The splash must issue its permission request during setup, and the test pins that
        // request's code at 12.
        assertEquals(12, shadowOf(splash).getLastRequestedPermission().requestCode);

        // Answers the pending request with both permissions granted.
        TestSupport.answerPermissions(splash, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED);
        // Idling 2400 ms and then 200 ms more brackets the hand-off: nothing may start by 2.4 s,
        // and More Apps must start by 2.6 s.
        ShadowLooper.idleMainLooper(2400, TimeUnit.MILLISECONDS);
        assertNull(shadowOf(splash).getNextStartedActivity());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(VideoFX_MoreAppActivity.class.getName(), next.getComponent().getClassName());
        // After handing off, the splash must be finishing.
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashAsksAgainWhenRefusedUntilNeverAskAgainAndGoesStraightOnWhenAlreadyGranted() {
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        // A true rationale flag for the read permission stands for a plain refusal, so the app is
        // expected to ask again.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        Splash_Activity splash = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        // One permission granted and one denied counts as a refusal.
        TestSupport.answerPermissions(splash, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // The renewed request shows up as a started activity carrying the system's
        // request-permissions action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(splash).peekNextStartedActivity().getAction());
        // "Don't ask again": the system would refuse every new request at once.
        packages.setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        TestSupport.answerPermissions(splash, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED);
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        // With the rationale flag off, a refusal must start nothing at all: no new request and no
        // next screen.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // With both permissions already held, a fresh splash skips the request. Three seconds
        // covers the 2.4 to 2.6 s window, so More Apps must be started.
        Splash_Activity granted = Robolectric.buildActivity(Splash_Activity.class).setup().get();
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        assertEquals(VideoFX_MoreAppActivity.class.getName(), shadowOf(granted).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void applicationStartSetsUpPushNotifications() {
        // Robolectric creates the application before each test, so these values are what its
        // start-up left behind.
        assertEquals(d1.z.Notification, d1.settings.displayOption);
        assertTrue(d1.settings.unsubscribeWhenNotificationsAreDisabled);
        // getInstance must return the very object Robolectric created as the application.
        assertTrue(MyApplication.getInstance() == RuntimeEnvironment.getApplication());
    }
}
