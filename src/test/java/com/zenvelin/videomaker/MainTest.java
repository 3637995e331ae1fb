/*
 * Robolectric tests of the main screen against a MockWebServer that answers by path. The server
 * serves the category list, the videos of one category and the app-data posts. start() builds that
 * server, adds a dispatcher wrapper so video.php is held until the category post arrives, points
 * the app at it, and returns once four requests have been seen. The tests then check the category
 * row and video grid, the exact posted records, the ad slots in the video list, offline start,
 * menu navigation and tapping a video. requests() drains whatever the server has recorded since
 * the last drain.
 */
package com.zenvelin.videomaker;

import static com.zenvelin.videomaker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.network.VideoItem;
import app.util.AppConstants;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

@RunWith(RobolectricTestRunner.class)
public class MainTest {

    /**
     * Created anew in each test. The null check stops tearDown from failing when a test throws
     * before a server exists.
     */
    MockWebServer server;

    @After
    public void tearDown() throws Exception {
        if (server != null) {
            server.shutdown();
        }
    }

    /**
     * Builds a ReportData reply of count videos numbered from `from`, with every URL on the legacy
     * media base and vcount equal to the number. For example, videos(1, 2) gives ids "1" and "2",
     * with preview URLs p1.mp4 and p2.mp4.
     */
    static String videos(int from, int count) {
        StringBuilder list = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // The list is empty only before the first entry, so every later entry gets a leading
            // comma and the JSON stays valid.
            list.append(list.length() == 0 ? "" : ",").append("{\"id\":\"").append(i).append("\",\"vname\":\"Video ").append(i)
                    .append("\",\"purl\":\"http://media.example/videodata/p").append(i).append(".mp4\",\"vurl\":\"http://media.example/videodata/v")
                    .append(i).append(".mp4\",\"vthumb\":\"http://media.example/videodata/t").append(i).append(".jpg\",\"vcount\":").append(i).append("}");
        }
        return "{\"ReportData\":[" + list + "]}";
    }

    /**
     * The four awaited requests are api.php, video.php and the two set_app_data posts, one for the
     * category record and one for the video record.
     */
    VideoFX_MainActivity start(int videoCount) throws Exception {
        Map<String, String> answers = new LinkedHashMap<>();
        answers.put("/api/api.php", "{\"ReportData\":[{\"cid\":\"1\",\"cname\":\"Love\",\"cimage\":\"c1.png\"},"
                + "{\"cid\":\"2\",\"cname\":\"Party\",\"cimage\":\"c2.png\"}],\"ads_type\":\"fb\",\"video_url\":\"http://cdn.test/v/\"}");
        answers.put("/api/video.php", videos(1, videoCount));
        // This entry answers the app-data posts under /AppAPI/ with a success status.
        answers.put("/AppAPI/*", "{\"STATUS\":1,\"MSG\":\"ok\"}");
        server = TestSupport.server(answers);
        // The app sends api.php and video.php at once but rewrites video URLs only once api.php's
        // answer has been taken; it posts the category record then, so video.php waits for that.
        Dispatcher byPath = server.getDispatcher();
        CountDownLatch categoriesTaken = new CountDownLatch(1);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) throws InterruptedException {
                // Any /AppAPI/ request releases the latch, and the first of them is the category
                // post.
                if (request.getPath().startsWith("/AppAPI/")) {
                    categoriesTaken.countDown();
                } else if (request.getPath().equals("/api/video.php")) {
                    // Waits at most 20 s and then answers anyway, so a missing post makes the test
                    // slow rather than hang.
                    categoriesTaken.await(20, TimeUnit.SECONDS);
                }
                return byPath.dispatch(request);
            }
        });
        TestSupport.pointAt(server);
        VideoFX_MainActivity activity = Robolectric.buildActivity(VideoFX_MainActivity.class).setup().get();
        waitUntil(() -> server.getRequestCount() >= 4);
        return activity;
    }

    /**
     * Each takeRequest waits up to one second, so the loop ends one second after the last queued
     * request. Taken requests are consumed, which means a second call returns only requests that
     * arrived after the first call.
     */
    List<RecordedRequest> requests() throws Exception {
        List<RecordedRequest> requests = new ArrayList<>();
        for (RecordedRequest r; (r = server.takeRequest(1, TimeUnit.SECONDS)) != null; ) {
            requests.add(r);
        }
        return requests;
    }

    @Test
    public void loadsCategoryRowAndVideoGridOfCategoryOneAndPostsBothRecords() throws Exception {
        VideoFX_MainActivity activity = start(2);
        RecyclerView categories = activity.findViewById(R.id.all_category);
        RecyclerView videos = activity.findViewById(R.id.all_videos);
        // The adapters are set only after the replies are parsed on other threads, so the test
        // polls for them.
        waitUntil(() -> categories.getAdapter() != null && videos.getAdapter() != null);
        assertEquals(2, categories.getAdapter().getItemCount());
        // Categories sit in a single horizontal row, and videos in a two-column staggered grid.
        assertEquals(RecyclerView.HORIZONTAL, ((GridLayoutManager) categories.getLayoutManager()).getOrientation());
        assertEquals(2, ((StaggeredGridLayoutManager) videos.getLayoutManager()).getSpanCount());
        assertEquals(2, videos.getAdapter().getItemCount());

        Map<String, String> posted = new LinkedHashMap<>();
        for (RecordedRequest r : requests()) {
            String body = URLDecoder.decode(r.getBody().readUtf8(), "UTF-8");
            // Keys each body by its path without the query string. The video post gets a "#video"
            // suffix so it does not overwrite the category post, which shares its path.
            posted.put(r.getPath().split("\\?")[0] + (body.contains("data_type=video") ? "#video" : ""), body);
        }
        assertEquals("{\"cid\":\"1\"}", posted.get("/api/video.php"));
        // Fields inside a record are joined by "|||", and each record ends with "&&&". The extra
        // "&" that follows starts the next form parameter.
        assertEquals("data_type=category&data=1|||Love|||c1.png&&&2|||Party|||c2.png&&&&apikey=key1",
                posted.get("/AppAPI/SwagVideoMaker/set_app_data.php"));
        // Reversed order; URLs rewritten from the legacy base to the reply's video_url.
        assertEquals("data_type=video&data=2|||http://cdn.test/v/p2.mp4|||2|||Video 2|||http://cdn.test/v/t2.jpg|||http://cdn.test/v/v2.mp4&&&"
                + "1|||http://cdn.test/v/p1.mp4|||1|||Video 1|||http://cdn.test/v/t1.jpg|||http://cdn.test/v/v1.mp4&&&&category_id=1&apikey=key1",
                posted.get("/AppAPI/SwagVideoMaker/set_app_data.php#video"));

        // Waits until both category cells are laid out before clicking the second one.
        waitUntil(() -> categories.getChildCount() == 2);
        categories.getChildAt(1).performClick();
        // At least two more requests after the first four. The drain below sees only these, and
        // one of them must ask video.php for category 2.
        waitUntil(() -> server.getRequestCount() >= 6);
        boolean askedForTwo = false;
        for (RecordedRequest r : requests()) {
            askedForTwo |= r.getBody().readUtf8().equals("{\"cid\":\"2\"}");
        }
        assertTrue(askedForTwo);
    }

    @Test
    public void adSlotGoesBeforeEveryFifthVideo() throws Exception {
        VideoFX_MainActivity activity = start(12);
        waitUntil(() -> activity.videoList != null);
        // Twelve videos plus two null ad slots make 14 entries. The list is reversed, so entry 0
        // holds video 12. Positions 0–4 hold videos, 5 is an ad, 6–10 hold videos, 11 is an ad and
        // 12–13 hold videos.
        assertEquals(14, activity.videoList.size());
        assertEquals("12", activity.videoList.get(0).getVideoId());
        assertNull(activity.videoList.get(5));
        assertNull(activity.videoList.get(11));
        assertEquals(12, activity.videoList.stream().filter(v -> v != null).count());
        // A null slot must map to view type 0 in the adapter.
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.all_videos)).getAdapter().getItemViewType(5));
    }

    @Test
    public void offlineShowsTheAnimationAndLoadsNothing() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see itself as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        // The server has no answers at all. It exists only to count any request the app would
        // send.
        server = TestSupport.server(new LinkedHashMap<>());
        TestSupport.pointAt(server);
        VideoFX_MainActivity activity = Robolectric.buildActivity(VideoFX_MainActivity.class).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.animationView).getVisibility());
        assertNull(activity.videoList);
        // Idling one second gives any delayed work a chance to run, yet the request count must
        // still be zero.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void menuButtonsAndCoinOpenTheirScreens() throws Exception {
        VideoFX_MainActivity activity = start(1);
        activity.findViewById(R.id.more_pop).performClick();
        // The overflow click opens a PopupMenu. Its listener is called directly, item by item,
        // instead of tapping the menu's views.
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.album));
        assertEquals(VideoFX_Album_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.rate_app));
        // The rate item opens a view intent for this package's store listing.
        assertEquals("http://play.google.com/store/apps/details?id=com.zenvelin.videomaker", shadowOf(activity).getNextStartedActivity().getDataString());
        listener.onMenuItemClick(popup.getMenu().findItem(R.id.share_app));
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(activity).getNextStartedActivity().getAction());

        // The profile button opens its page link as a view intent.
        activity.findViewById(R.id.iv_insta).performClick();
        assertEquals("https://www.instagram.com/example_profile/", shadowOf(activity).getNextStartedActivity().getDataString());
        activity.findViewById(R.id.coin).performClick();
        assertEquals(VideoFX_Share_Win.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tappedVideoIsKeptAndPreviewOpensOnlyWhenOnline() throws Exception {
        VideoFX_MainActivity activity = start(1);
        RecyclerView videos = activity.findViewById(R.id.all_videos);
        waitUntil(() -> videos.getChildCount() == 1);
        // Clearing the static selection first proves that this tap is what sets it.
        AppConstants.selectedVideo = null;
        videos.getChildAt(0).findViewById(R.id.video_thumb).performClick();
        VideoItem selected = AppConstants.selectedVideo;
        assertEquals("1", selected.getVideoId());
        Intent next = null;
        // The tap may start more than one activity. The loop keeps the last one, which must be the
        // preview.
        for (Intent i; (i = shadowOf(activity).getNextStartedActivity()) != null; ) {
            next = i;
        }
        assertEquals(VideoFX_Preview_Video_Activity.class.getName(), next.getComponent().getClassName());

        // Going offline between taps: the second tap must leave the selection null, show the toast
        // and start nothing.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        AppConstants.selectedVideo = null;
        videos.getChildAt(0).findViewById(R.id.video_thumb).performClick();
        assertNull(AppConstants.selectedVideo);
        assertEquals("Please Connect to Internet.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
