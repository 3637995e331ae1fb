/*
 * Checks six screens in turn. On each, driving the banner's listener through a load, two failures
 * and another load must leave exactly one AdView in that screen's container. A Robolectric shadow
 * of BaseAdView captures the listener a screen sets, so the test can call it as the SDK would. A
 * MockWebServer with no answers, and a selected video whose preview URL points at it, are set up
 * before any screen starts.
 */
package com.zenvelin.videomaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.util.LinkedHashMap;

import app.network.VideoItem;
import app.util.AppConstants;
import okhttp3.mockwebserver.MockWebServer;

/** Every screen's AdMob banner, whose listener the SDK calls again each time the banner refreshes. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BannerTest.ShadowBaseAdView.class, instrumentedPackages = "com.google.android.gms.ads")
public class BannerTest {

    /** Keeps the listener a screen gives its banner, so the test can call it as the SDK would. */
    @Implements(className = "com.google.android.gms.ads.BaseAdView", isInAndroidSdk = false)
    public static class ShadowBaseAdView extends ShadowViewGroup {
        /**
         * Static, so it holds only the listener set most recently. Each refresh must therefore run
         * right after its own screen is built.
         */
        static AdListener listener;

        /**
         * This replaces BaseAdView.setAdListener, so the real SDK code never receives the
         * listener.
         */
        @Implementation
        protected void setAdListener(AdListener adListener) {
            listener = adListener;
        }
    }

    /** Loads, fails twice and loads again: the container holds just the AdMob banner, once. */
    static void refresh(Activity screen, int container) {
        // This is the listener of the screen built last.
        AdListener listener = ShadowBaseAdView.listener;
        listener.onAdLoaded();
        listener.onAdFailedToLoad(3);
        listener.onAdFailedToLoad(3);
        listener.onAdLoaded();
        LinearLayout banner = screen.findViewById(container);
        // The simple class name labels which screen failed the count check.
        assertEquals(screen.getClass().getSimpleName(), 1, banner.getChildCount());
        assertTrue(banner.getChildAt(0) instanceof AdView);
    }

    @Test
    public void aRefreshingBannerShowsOnceOnEveryScreen() throws Exception {
        MockWebServer server = TestSupport.server(new LinkedHashMap<>());
        TestSupport.pointAt(server);
        // The selected video's preview URL points at the mock server, so any screen that reads it
        // gets a local address.
        VideoItem video = new VideoItem();
        video.previewUrl = server.url("/preview.mp4").toString();
        AppConstants.selectedVideo = video;

        refresh(Robolectric.buildActivity(VideoFX_StartActivity.class).setup().get(), R.id.banner_container);
        refresh(Robolectric.buildActivity(VideoFX_MainActivity.class).setup().get(), R.id.banner_container);
        refresh(Robolectric.buildActivity(VideoFX_Album_Activity.class).setup().get(), R.id.banner_container);
        refresh(Robolectric.buildActivity(VideoFX_Share_Win.class).setup().get(), R.id.banner_container);
        // The preview screen uses banner_container3 and the editor uses banner_container4, not
        // banner_container.
        refresh(Robolectric.buildActivity(VideoFX_Preview_Video_Activity.class).setup().get(), R.id.banner_container3);
        // The editor is started from a template intent with one image, and the preview URL as
        // "opt_video".
        Intent template = new Intent().putExtra("total_image", "1").putExtra("opt_video", video.previewUrl);
        refresh(Robolectric.buildActivity(VideoFX_Video_Editor.class, template).setup().get(), R.id.banner_container4);
        server.shutdown();
    }
}
