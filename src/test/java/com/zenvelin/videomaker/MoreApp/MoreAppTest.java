/*
 * Robolectric tests of the More Apps screen. start() serves a config JSON at /VideoFx.json whose
 * URLs point back at the same MockWebServer, and an /ads reply carrying an id for every ad key
 * plus an APPS list. The activity fetches the config, POSTs for the ads reply, fills its static
 * ids, and shows the apps in a grid behind a loading dialog. The tests cover parsing, the cache
 * lifetimes of the ads reply, a malformed app entry, both Start button modes, and the back-to-rate
 * flow. tearDown resets the static adMode because one test sets it and statics outlive the test.
 */
package com.zenvelin.videomaker.MoreApp;

import static com.zenvelin.videomaker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Cache;
import com.android.volley.toolbox.DiskBasedCache;
import com.zenvelin.videomaker.R;
import com.zenvelin.videomaker.TestSupport;
import com.zenvelin.videomaker.VideoFX_StartActivity;

import d.g.c.h.f_2;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class MoreAppTest {

    /**
     * Each key is served with the value "id-" plus the key, so any parsed field can be checked by
     * name. For example, startapp_id must become "id-startapp_id".
     */
    static final String[] AD_KEYS = {"google_appid", "google_interstitial", "google_interstitial2", "google_interstitial3",
            "google_interstitial4", "google_interstitial5", "google_interstitial_low", "google_interstitial_low2",
            "google_interstitial_low3", "google_interstitial_low4", "google_interstitial_low5", "google_banner", "google_video",
            "google_native", "facebook_interstitial", "facebook_interstitial2", "facebook_interstitial3",
            "facebook_interstitial_low", "facebook_interstitial_low2", "facebook_interstitial_low3", "facebook_banner",
            "facebook_native", "facebook_native_banner", "appnext_id", "startapp_id"};

    MockWebServer server;

    @After
    public void tearDown() throws Exception {
        server.shutdown();
        // adMode is static, and one test switches it to "1". Resetting it keeps the next test in
        // the default mode.
        VideoFX_MoreAppActivity.adMode = "0";
    }

    /** Starts the screen against a server whose config node points at itself and whose ads_url gives apps. */
    VideoFX_MoreAppActivity start(String apps) throws Exception {
        Map<String, String> answers = new LinkedHashMap<>();
        answers.put("/VideoFx.json", "");
        StringBuilder ad = new StringBuilder();
        for (String key : AD_KEYS) {
            // The first key opens the object and later keys get a comma. The closing brace is
            // appended when the /ads answer is assembled below.
            ad.append(ad.length() == 0 ? "{" : ",").append('"').append(key).append("\":\"id-").append(key).append('"');
        }
        answers.put("/ads", "{\"AD\":" + ad + "},\"APPS\":" + apps + "}");
        server = TestSupport.server(answers);
        answers.put("/VideoFx.json", "{\"ads_url\":\"" + server.url("/ads") + "\",\"apikey\":\"key9\",\"base_url\":\""
                + server.url("/api/") + "\",\"my_base_url\":\"" + server.url("/") + "\"}");
        // Makes the screen fetch its config from this server's root.
        System.setProperty(f_2.URL_SETTING, server.url("/").toString());
        VideoFX_MoreAppActivity activity = Robolectric.buildActivity(VideoFX_MoreAppActivity.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.grid_More_Apps);
        // The loading dialog closing and the adapter being set together mark that both requests
        // have been handled.
        waitUntil(() -> grid.getAdapter() != null && !activity.loadingDialog.isShowing());
        return activity;
    }

    static String app(String name) {
        // Each logo link points at a local port nothing serves, so the app_link is the only part
        // the tests rely on.
        return "{\"app_name\":\"" + name + "\",\"logo_link\":\"http://127.0.0.1:1/" + name + ".png\",\"app_link\":\"market://details?id=" + name + "\"}";
    }

    @Test
    public void readsRemoteConfigThenShowsAppsInFourColumnsAndOpensTappedLink() throws Exception {
        VideoFX_MoreAppActivity activity = start("[" + app("one") + "," + app("two") + "]");
        // The config is fetched first, then the ads reply is requested with a POST.
        assertEquals("/VideoFx.json", server.takeRequest().getPath());
        assertEquals("POST", server.takeRequest().getMethod());
        assertEquals("key9", VideoFX_MoreAppActivity.apiKey);
        assertEquals(server.url("/api/").toString(), VideoFX_MoreAppActivity.baseUrl);
        assertEquals(server.url("/").toString(), VideoFX_MoreAppActivity.myBaseUrl);
        assertEquals("id-google_interstitial2", VideoFX_MoreAppActivity.googleInterstitial2Id);
        assertEquals("id-startapp_id", VideoFX_MoreAppActivity.startAppId);
        // An interstitial object must exist once the ids have been read.
        assertNotNull(activity.admobInterstitial);

        RecyclerView grid = activity.findViewById(R.id.grid_More_Apps);
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        assertEquals(2, grid.getAdapter().getItemCount());
        waitUntil(() -> grid.getChildCount() == 2);
        grid.getChildAt(1).findViewById(R.id.imglogo).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("market://details?id=two", opened.getDataString());
    }

    @Test
    public void parsedReplyIsCachedForThreeMinutesFreshAndADayInAll() throws Exception {
        long before = System.currentTimeMillis();
        VideoFX_MoreAppActivity activity = start("[" + app("one") + "]");
        long after = System.currentTimeMillis();
        DiskBasedCache cache = new DiskBasedCache(new File(activity.getCacheDir(), "volley"));
        cache.initialize();
        // Volley keys a cache entry by method number and URL. POST is method 1, hence the "1-"
        // prefix.
        Cache.Entry entry = cache.get("1-" + server.url("/ads"));
        // The soft expiry must be 180,000 ms (three minutes) after a moment between before and
        // after, which brackets the request.
        assertTrue(entry.softTtl >= before + 180_000 && entry.softTtl <= after + 180_000);
        // 86,400,000 − 180,000 = 86,220,000 ms between soft and hard expiry, so the hard expiry
        // falls one day after the same moment.
        assertEquals(86_400_000 - 180_000, entry.ttl - entry.softTtl);
    }

    @Test
    public void badAppEntryKeepsTheAppsBeforeItAndStillLetsStartRunTheAds() throws Exception {
        // This entry has no app_link. Parsing stops there, keeping "one" and dropping "three", so
        // the grid holds one item.
        String broken = "{\"app_name\":\"two\",\"logo_link\":\"x\"}";
        VideoFX_MoreAppActivity activity = start("[" + app("one") + "," + broken + "," + app("three") + "]");
        RecyclerView grid = activity.findViewById(R.id.grid_More_Apps);
        assertEquals(1, grid.getAdapter().getItemCount());
        assertEquals("one", activity.apps.get(0).getTitle());
        // Start must still reach the start screen after the partial parse failure.
        activity.findViewById(R.id.llStart).performClick();
        assertEquals(VideoFX_StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startRunsTheAdWaterfallToTheStartScreenOrShowsInfoInAdModeOne() throws Exception {
        VideoFX_MoreAppActivity activity = start("[" + app("one") + "]");
        // In the default mode "0", Start leads to the start screen.
        activity.findViewById(R.id.llStart).performClick();
        assertEquals(VideoFX_StartActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // In mode "1", Start starts nothing and shows a dialog instead. That dialog's install
        // button opens appUrl.
        VideoFX_MoreAppActivity.adMode = "1";
        VideoFX_MoreAppActivity.appUrl = "market://details?id=promoted";
        activity.findViewById(R.id.llStart).performClick();
        assertNull(shadowOf(activity).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.instoll).performClick();
        assertEquals("market://details?id=promoted", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void backOpensRateScreenWhichRatesOrLeaves() throws Exception {
        VideoFX_MoreAppActivity activity = start("[]");
        // Back opens the rate screen but leaves More Apps running.
        activity.onBackPressed();
        Intent rate = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFX_RateActivity.class.getName(), rate.getComponent().getClassName());
        assertFalse(activity.isFinishing());

        // Built with the intent back produced, as a real launch would receive it.
        VideoFX_RateActivity rateScreen = Robolectric.buildActivity(VideoFX_RateActivity.class, rate).setup().get();
        rateScreen.findViewById(R.id.btn_rate).performClick();
        assertEquals("market://details?id=com.zenvelin.videomaker", shadowOf(rateScreen).getNextStartedActivity().getDataString());
        rateScreen.findViewById(R.id.btn_exit).performClick();
        assertTrue(rateScreen.isFinishing());
    }
}
