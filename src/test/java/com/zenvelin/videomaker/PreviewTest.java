/*
 * Robolectric tests of the video preview screen. setUp serves a full video, the like endpoint, the
 * template options and the app-data posts. It selects video 7 with its URLs on the server and
 * marks external storage as mounted. The tests cover looping playback and the like icon, and the
 * create flow: free-space check, download to a temp folder, options fetch, settings post and
 * editor launch with extras. They also cover the byte-count formatting, the progress arithmetic, a
 * retry after a failed download, and empty options with an unanswered settings post.
 */
package com.zenvelin.videomaker;

import static com.zenvelin.videomaker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;
import android.widget.ImageView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import app.network.VideoItem;
import app.util.AppConstants;
import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class PreviewTest {

    /**
     * 30,000 characters, compared in full against the downloaded file.
     */
    static final String FULL_VIDEO = "0123456789".repeat(3000);

    /**
     * One template record. Its fields reappear as editor extras and in the settings post.
     */
    static final String OPTIONS = "{\"ReportData\":[{\"total_image\":\"2\",\"imglist\":\"a.jpg$;b.jpg\",\"imgratio\":\"1,1\","
            + "\"video_resolution\":\"160x160\",\"ff_cmd\":\"-i&{img_url1}\",\"ff_cmd_video\":\"v\",\"ff_cmd_user\":\"u\","
            + "\"duration\":\"2\",\"colorkeyrand\":\"c\"}]}";

    MockWebServer server;
    /**
     * A field rather than a local, so a test can change the replies after the server has started,
     * as the last test does.
     */
    Map<String, String> answers = new LinkedHashMap<>();

    @Before
    public void setUp() throws Exception {
        answers.put("/media/full.mp4", FULL_VIDEO);
        answers.put("/api/like.php", "{}");
        answers.put("/api/ooption.php", OPTIONS);
        answers.put("/AppAPI/*", "{\"STATUS\":1,\"MSG\":\"ok\"}");
        server = TestSupport.server(answers);
        TestSupport.pointAt(server);
        AppConstants.legacyVideoBaseUrl = AppConstants.videoBaseUrl = "http://media.example/videodata/";
        VideoItem video = new VideoItem();
        video.videoId = "7";
        video.previewUrl = server.url("/media/preview.mp4").toString();
        video.videoUrl = server.url("/media/full.mp4").toString();
        video.thumbnailUrl = server.url("/media/thumb.jpg").toString();
        AppConstants.selectedVideo = video;
        // Without the mounted state, external storage would not count as available for the
        // download.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * ShadowStatFs uses 4,096-byte blocks, so megabytes × 256 blocks is exactly that many MiB
     * free. For example, 200 gives 51,200 blocks, which is 209,715,200 bytes, out of a total of
     * 1,000,000 blocks.
     */
    static void freeMegabytes(int megabytes) {
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1_000_000, megabytes * 256, megabytes * 256);
    }

    @Test
    public void previewPlaysInALoopAndLikeTurnsTheIconToLiked() throws Exception {
        VideoFX_Preview_Video_Activity activity = Robolectric.buildActivity(VideoFX_Preview_Video_Activity.class).setup().get();
        // Playback must loop, start on its own, be attached to the view, and use the preview URL.
        assertEquals(Player.REPEAT_MODE_ALL, activity.player.getRepeatMode());
        assertTrue(activity.player.getPlayWhenReady());
        assertEquals(activity.player, ((PlayerView) activity.findViewById(R.id.video_view)).getPlayer());
        assertEquals(AppConstants.selectedVideo.getPreviewUrl(), activity.player.getCurrentMediaItem().playbackProperties.uri.toString());

        ImageView like = activity.findViewById(R.id.iv_like);
        like.performClick();
        // The icon changes only after the like request completes, so the test polls for it.
        waitUntil(() -> shadowOf(like.getDrawable()).getCreatedFromResId() == R.drawable.ic_liked);
        assertTrue(TestSupport.requests(server).contains("/api/like.php {\"vid\":\"7\"}"));
    }

    @Test
    public void createDownloadsTheFullVideoFetchesOptionsAndOpensTheEditor() throws Exception {
        freeMegabytes(200);
        VideoFX_Preview_Video_Activity activity = Robolectric.buildActivity(VideoFX_Preview_Video_Activity.class).setup().get();
        activity.findViewById(R.id.create_video).performClick();
        // The dialog must already show right after the click, before the download ends.
        assertTrue(activity.progressDialog.isShowing());
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);

        // The file lands in a hidden .Temp_Video folder under a folder named after the app,
        // keeping the URL's file name.
        File downloaded = new File(Environment.getExternalStorageDirectory(), activity.getString(R.string.app_name) + "/.Temp_Video/full.mp4");
        assertEquals(FULL_VIDEO, new String(Files.readAllBytes(downloaded.toPath())));
        assertFalse(activity.progressDialog.isShowing());
        Intent editor = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFX_Video_Editor.class.getName(), editor.getComponent().getClassName());
        // The image list and command are passed on as served. picturePath is the downloaded file
        // and opt_video is the preview URL.
        assertEquals("a.jpg$;b.jpg", editor.getStringExtra("image_list"));
        assertEquals("-i&{img_url1}", editor.getStringExtra("ff_cmd"));
        assertEquals(downloaded.getPath(), editor.getStringExtra("picturePath"));
        assertEquals(AppConstants.selectedVideo.getPreviewUrl(), editor.getStringExtra("opt_video"));

        String posted = TestSupport.requests(server);
        assertTrue(posted, posted.contains("/api/ooption.php {\"id\":\"7\"}"));
        // The settings post is form-encoded, so "$;" travels as %24%3B.
        assertTrue(posted, posted.contains("data_type=setting&id=7&total_image=2&image_list=a.jpg%24%3Bb.jpg"));
    }

    @Test
    public void createNeedsMoreThanAHundredFreeMegabytes() throws Exception {
        // 157,286,400 = 150 × 1,048,576 gives "150:MB". 5,368,709,120 stays in MB as 5120.
        // 1,572,863, just under 1.5 MiB, gives 1. 1,048,575, one byte under 1 MiB, gives 1023 KB.
        // Below 1024 the number has no unit.
        assertEquals("150:MB", VideoFX_Preview_Video_Activity.formatByteCount(157_286_400L));
        assertEquals("5120:MB", VideoFX_Preview_Video_Activity.formatByteCount(5_368_709_120L));
        assertEquals("1:MB", VideoFX_Preview_Video_Activity.formatByteCount(1_572_863L));
        assertEquals("1023:KB", VideoFX_Preview_Video_Activity.formatByteCount(1_048_575L));
        assertEquals("1023", VideoFX_Preview_Video_Activity.formatByteCount(1023L));

        // Exactly 100 MB free is refused, so more than 100 is needed.
        freeMegabytes(100);
        VideoFX_Preview_Video_Activity activity = Robolectric.buildActivity(VideoFX_Preview_Video_Activity.class).setup().get();
        activity.findViewById(R.id.create_video).performClick();
        assertEquals("Memory Low", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.progressDialog.isShowing());
        // A refused create must not assign a target file.
        assertNull(activity.videoFile);
    }

    @Test
    public void downloadProgressIsThePercentageDownloadedAndNeverPasses95() throws Exception {
        VideoFX_Preview_Video_Activity activity = Robolectric.buildActivity(VideoFX_Preview_Video_Activity.class).setup().get();
        // DownloadListener is an inner class, so it needs this activity as its outer instance.
        VideoFX_Preview_Video_Activity.DownloadListener listener = activity.new DownloadListener();
        activity.downloadProgress = 40;
        // 500 of 1000 bytes is 50%, which replaces the earlier 40 and updates the text.
        listener.a(1, 1000L, 500L);
        assertEquals(50, activity.downloadProgress);
        assertEquals("50%", activity.percentText.getText().toString());
        // 960 of 1000 would be 96%, above the 95 cap, so the value stays at 50 rather than being
        // clamped.
        listener.a(1, 1000L, 960L);
        assertEquals(50, activity.downloadProgress);
        // A total of −1 means the size is unknown, and that report is ignored.
        listener.a(1, -1L, 600L);
        assertEquals(50, activity.downloadProgress);
    }

    @Test
    public void failedDownloadClosesTheDialogAndTheNextCreateDownloadsAgain() throws Exception {
        freeMegabytes(200);
        // The server has no answer for this path, so the download fails.
        AppConstants.selectedVideo.videoUrl = server.url("/missing/full.mp4").toString();
        VideoFX_Preview_Video_Activity activity = Robolectric.buildActivity(VideoFX_Preview_Video_Activity.class).setup().get();
        activity.findViewById(R.id.create_video).performClick();
        assertTrue(activity.progressDialog.isShowing());
        // The downloader tries six times, two seconds apart, before it reports the failure.
        waitUntil(() -> !activity.progressDialog.isShowing());
        // After the failure the create button must be clickable again and no editor started.
        assertTrue(activity.createVideoButton.isClickable());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        AppConstants.selectedVideo.videoUrl = server.url("/media/full.mp4").toString();
        activity.findViewById(R.id.create_video).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The second create downloads afresh, and the new file must hold the whole payload.
        assertEquals(FULL_VIDEO.length(), activity.videoFile.length());
    }

    @Test
    public void emptyOptionsAndAnUnansweredSettingsPostLeaveThePreviewWorking() throws Exception {
        freeMegabytes(200);
        // With this entry gone, the settings post is left unanswered.
        answers.remove("/AppAPI/*");
        answers.put("/api/ooption.php", "{\"ReportData\":[]}");
        VideoFX_Preview_Video_Activity activity = Robolectric.buildActivity(VideoFX_Preview_Video_Activity.class).setup().get();
        activity.findViewById(R.id.create_video).performClick();
        // Empty options still finish the download and re-enable the button, but no editor may
        // open.
        waitUntil(() -> activity.templateVideoPath != null && activity.createVideoButton.isClickable());
        assertNull(shadowOf(activity).peekNextStartedActivity());

        answers.put("/api/ooption.php", OPTIONS);
        activity.findViewById(R.id.create_video).performClick();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        // The settings post gets a 404 without a body; its answer arrives meanwhile.
        long end = System.currentTimeMillis() + 1000;
        waitUntil(() -> System.currentTimeMillis() > end);
        assertEquals(VideoFX_Video_Editor.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
