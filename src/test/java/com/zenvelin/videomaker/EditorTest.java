/*
 * Robolectric tests that drive VideoFX_Video_Editor through several flows: downloading the
 * template images, picking and cropping an image, trimming a picked video, rendering and saving,
 * and confirming Back during a render. They also test its placeholder and progress helpers
 * directly. setUp stops any run left by an earlier test and resets the editor's static mode
 * fields. It then starts a MockWebServer that answers the two template image paths with files from
 * the stub media folder. start() builds the editor from the first options.tsv row and waits until
 * both images are stored in .Temp_Frame. probe runs the host's ffprobe to read an output's frame
 * size.
 */
package com.zenvelin.videomaker;

import static com.zenvelin.videomaker.TestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.theartofdev.edmodo.cropper.CropImageActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.LinkedHashMap;
import java.util.Map;

import app.network.VideoItem;
import app.util.AppConstants;
import d.f.a.a.e_2;
import okhttp3.mockwebserver.MockWebServer;

/** The editor with template 1 of the stub server's data, its media served by a MockWebServer. */
@RunWith(RobolectricTestRunner.class)
public class EditorTest {

    /**
     * This path is relative to the directory the tests run in. The server answers, template() and
     * the picked files all resolve from it.
     */
    static final String MEDIA = "stubs/server/data/media/";

    /**
     * A new server is created for each test and shut down in tearDown.
     */
    MockWebServer server;
    ActivityController<VideoFX_Video_Editor> controller;
    VideoFX_Video_Editor editor;
    File appFolder;

    @Before
    public void setUp() throws Exception {
        // A process started by an earlier test may still be running. b is called on the instance,
        // and the test waits for the process to exit so it cannot touch the next test's files.
        if (e_2.instance != null && e_2.instance.process != null) {
            e_2.instance.b();
            e_2.instance.process.waitFor();
        }
        // These fields are static, so a value set by one test would carry into the next unless
        // reset here.
        VideoFX_Video_Editor.isVideoMode = false;
        VideoFX_Video_Editor.pickedVideoPath = null;
        // The storage is mounted by default here. One test unmounts it to hit the no-SD-card
        // branch.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Map<String, String> answers = new LinkedHashMap<>();
        // Only these two paths are in the answer map; /t/missing.jpg and /t/preview.mp4 are not.
        answers.put("/t/one.jpg", "@" + MEDIA + "t1_1.jpg");
        answers.put("/t/two.jpg", "@" + MEDIA + "t1_2.jpg");
        server = TestSupport.server(answers);
        AppConstants.legacyVideoBaseUrl = AppConstants.videoBaseUrl = "http://media.example/videodata/";
        // A fresh, empty VideoItem is set as the selected video for each test.
        AppConstants.selectedVideo = new VideoItem();
        // This folder is the expected parent of .Temp_Frame, .Temp_Video and the saved video.
        appFolder = new File(Environment.getExternalStorageDirectory(), "Zenvelin Video Maker");
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /**
     * Builds a two-image template intent. It has the first image URL and the given second one
     * joined by "$;", a 3,4 crop ratio, 160x160 output and a 2-second duration. It also carries
     * the three command strings taken from columns 7, 8 and 9 of the first options.tsv row.
     */
    Intent template(String secondImage) throws Exception {
        String[] template = Files.readAllLines(Paths.get("stubs/server/data/options.tsv")).get(0).split("\t");
        return new Intent().putExtra("total_image", "2")
                .putExtra("image_list", server.url("/t/one.jpg") + "$;" + server.url(secondImage))
                .putExtra("image_ratio", "3,4").putExtra("video_resolution", "160x160").putExtra("duration", "2")
                .putExtra("ff_cmd", template[7]).putExtra("ff_cmd_video", template[8]).putExtra("ff_cmd_user", template[9])
                .putExtra("opt_video", server.url("/t/preview.mp4").toString())
                .putExtra("picturePath", new File(MEDIA + "v1_full.mp4").getAbsolutePath());
    }

    VideoFX_Video_Editor start() throws Exception {
        controller = Robolectric.buildActivity(VideoFX_Video_Editor.class, template("/t/two.jpg")).setup();
        editor = controller.get();
        File frames = new File(appFolder, ".Temp_Frame");
        // Each slot starts as its URL. The wait ends once both slots hold the downloaded files'
        // paths, named after the URL's last path segment.
        waitUntil(() -> editor.imagePaths[0].equals(new File(frames, "one.jpg").getAbsolutePath())
                && editor.imagePaths[1].equals(new File(frames, "two.jpg").getAbsolutePath()));
        return editor;
    }

    /**
     * Prints the first video stream's width and height as "w,h", for example "160,160".
     */
    static String probe(String file) throws Exception {
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", file).start();
        // The whole of ffprobe's output is read before it is trimmed, so the result holds only the
        // size text.
        return new String(p.getInputStream().readAllBytes()).trim();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void templateImagesAreDownloadedListedAndATappedOneBecomesTheCroppedPick() throws Exception {
        start();
        File frames = new File(appFolder, ".Temp_Frame");
        // The stored second image must match the served file byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get(MEDIA + "t1_2.jpg")), Files.readAllBytes(new File(frames, "two.jpg").toPath()));
        RecyclerView list = editor.findViewById(R.id.num_img_list);
        assertEquals(2, list.getAdapter().getItemCount());
        // Waits for both rows to be laid out before tapping the second one.
        waitUntil(() -> list.getChildCount() == 2);

        // Tapping slot 1 opens a pick with request code 9162. Returning from the pick opens a crop
        // with request code 203.
        list.getChildAt(1).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(9162, pick.requestCode);
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(editor).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(MEDIA + "t1_1.jpg"))));
        ShadowActivity.IntentForResult crop = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(203, crop.requestCode);
        // The crop activity is created from the editor's crop intent. Its recorded result code and
        // data are then delivered back to the editor.
        CropImageActivity cropper = Robolectric.buildActivity(CropImageActivity.class, crop.intent).create().get();
        shadowOf(editor).receiveResult(crop.intent, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());

        String picked = editor.imagePaths[1];
        // After the crop, the slot's path and the image it displays are the same file.
        assertEquals(picked, editor.displayImages[1]);
        Bitmap cropped = BitmapFactory.decodeFile(picked);
        // 90 by 120 is the 3:4 shape that image_ratio "3,4" asks for.
        assertEquals(90, cropped.getWidth());
        assertEquals(120, cropped.getHeight());

        // Back with no render running empties .Temp_Frame and finishes the editor.
        editor.onBackPressed();
        assertEquals(0, frames.list().length);
        assertTrue(editor.isFinishing());
        // The playback thread is captured before destroy, so the test can check that it ends once
        // the player is released.
        Thread playback = editor.player.getPlaybackLooper().getThread();
        controller.pause().stop().destroy();
        playback.join(5000);
        assertFalse(playback.isAlive());
    }

    @Test
    public void aTemplateImageThatCannotBeFetchedOrStoredKeepsItsUrl() throws Exception {
        // Slot 1's URL has no answer, so the test waits for the error toast. The slot keeps its
        // URL and no file is stored.
        editor = Robolectric.buildActivity(VideoFX_Video_Editor.class, template("/t/missing.jpg")).setup().get();
        waitUntil(() -> "Something went wrong".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(server.url("/t/missing.jpg").toString(), editor.imagePaths[1]);
        assertFalse(new File(appFolder, ".Temp_Frame/missing.jpg").exists());

        // With storage unmounted, the new editor shows the SD card toast and even slot 0 keeps its
        // URL.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        editor = Robolectric.buildActivity(VideoFX_Video_Editor.class, template("/t/two.jpg")).setup().get();
        assertEquals("Oops!! There is no SD Card.", ShadowToast.getTextOfLatestToast());
        assertEquals(server.url("/t/one.jpg").toString(), editor.imagePaths[0]);
    }

    @Test
    public void pickedVideoIsTrimmedToTheTemplateAndShownOnTheVideoTab() throws Exception {
        start();
        // The video card asks for a video with request code 1001. Returning a file then starts
        // Trim_Video with that file's path as EXTRA_VIDEO_PATH.
        editor.findViewById(R.id.card_video).performClick();
        ShadowActivity.IntentForResult chooser = shadowOf(editor).getNextStartedActivityForResult();
        assertEquals(1001, chooser.requestCode);
        File source = new File(MEDIA + "v2_full.mp4");
        shadowOf(editor).receiveResult(chooser.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(source)));
        Intent trim = shadowOf(editor).getNextStartedActivity();
        assertEquals(source.getAbsolutePath(), trim.getStringExtra("EXTRA_VIDEO_PATH"));

        // Trim_Video runs the real trim. The test waits for it to finish and then reads the path
        // it stored.
        Trim_Video trimmer = Robolectric.buildActivity(Trim_Video.class, trim).setup().get();
        waitUntil(trimmer::isFinishing);
        String clip = VideoFX_Video_Editor.pickedVideoPath;
        assertEquals(new File(appFolder, ".Temp_Video").getPath(), new File(clip).getParent());
        // The trimmed clip takes the 160x160 video_resolution from the template.
        assertEquals("160,160", probe(clip));

        // After a pause and resume, the editor is expected to show the video list in place of the
        // image list.
        controller.pause().resume();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.video_list).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.num_img_list).getVisibility());

        // In video mode, save first shows the audio track choice, so the progress dialog stays
        // hidden for now.
        editor.findViewById(R.id.save_video).performClick();
        Dialog audioTrack = ShadowDialog.getLatestDialog();
        assertTrue(audioTrack.isShowing());
        assertNotNull(audioTrack.findViewById(R.id.rb_original));
        assertFalse(editor.progressDialog.isShowing());
    }

    @Test
    public void saveRendersTheTemplateAndOpensTheSavedVideo() throws Exception {
        start();
        // With no picked video, save starts rendering at once and shows the progress dialog.
        editor.findViewById(R.id.save_video).performClick();
        assertTrue(editor.progressDialog.isShowing());
        // Rendering is done when the editor starts another activity.
        waitUntil(() -> shadowOf(editor).peekNextStartedActivity() != null);
        Intent saved = shadowOf(editor).getNextStartedActivity();
        assertEquals(VideoFX_Save_Video_Activity.class.getName(), saved.getComponent().getClassName());
        String video = saved.getStringExtra("videourl");
        // The saved file is named "video_" followed by six number groups, the third of them four
        // digits, and sits directly in the app folder.
        assertTrue(video, new File(video).getName().matches("video_\\d\\d_\\d\\d_\\d{4}_\\d\\d_\\d\\d_\\d\\d\\.mp4"));
        assertEquals(appFolder.getPath(), new File(video).getParent());
        assertEquals("160,160", probe(video));
        assertTrue(editor.isFinishing());

        // The intent that was passed along opens the player screen, which must load that exact
        // path and start playing.
        VideoFX_Save_Video_Activity screen = Robolectric.buildActivity(VideoFX_Save_Video_Activity.class, saved).setup().get();
        assertEquals(video, screen.player.getCurrentMediaItem().playbackProperties.uri.toString());
        assertTrue(screen.player.getPlayWhenReady());
    }

    @Test
    public void backWhileRenderingAsksBeforeStopping() throws Exception {
        start();
        editor.findViewById(R.id.save_video).performClick();
        // Back during a render opens a confirm dialog separate from the progress dialog. "no"
        // keeps rendering and the editor open; "yes" finishes the editor.
        editor.onBackPressed();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotSame(editor.progressDialog, confirm);
        confirm.findViewById(R.id.no).performClick();
        assertTrue(editor.progressDialog.isShowing());
        assertFalse(editor.isFinishing());

        editor.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        assertTrue(editor.isFinishing());
    }

    @Test
    public void placeholdersAreFilledInImageAndVideoMode() {
        // The activity is built but not created, so only its fields and helper methods are used.
        VideoFX_Video_Editor editor = Robolectric.buildActivity(VideoFX_Video_Editor.class).get();
        StringBuilder out = new StringBuilder("/out.mp4");
        editor.templateVideoPath = "/t/template.mp4";
        editor.totalImageCount = "2";
        editor.imagePaths = new String[]{"/f/a.jpg", "/f/b.jpg"};
        // With two images, each {img_urlN} takes imagePaths[N-1], {video_url} takes the template
        // path and {dest_url} takes the output path.
        assertEquals("/f/a.jpg&/f/b.jpg&/t/template.mp4&/out.mp4", editor.replaceUrlPlaceholders("{img_url1}&{img_url2}&{video_url}&{dest_url}", out));
        editor.totalImageCount = "1";
        editor.imagePaths = new String[]{"/f/default.jpg", "/f/mine.jpg"};
        // With one image, {def_img} takes imagePaths[0] and {img_url1} takes imagePaths[1].
        assertEquals("/f/default.jpg&/f/mine.jpg", editor.replaceUrlPlaceholders("{def_img}&{img_url1}", out));
        VideoFX_Video_Editor.isVideoMode = true;
        VideoFX_Video_Editor.pickedVideoPath = "/c/clip.mp4";
        // In video mode, {img_url1} takes the picked clip instead of an image.
        assertEquals("/f/default.jpg&/c/clip.mp4&/t/template.mp4", editor.replaceUrlPlaceholders("{def_img}&{img_url1}&{video_url}", out));
    }

    @Test
    public void progressIsTheTimeStampsShareOfTheTemplateDuration() {
        VideoFX_Video_Editor editor = Robolectric.buildActivity(VideoFX_Video_Editor.class).get();
        // videoDuration is in seconds: time=00:00:05.00 out of 10 gives 50.
        editor.videoDuration = 10;
        assertEquals(50, editor.parseProgress("frame=   50 fps=0.0 q=-1.0 size=  19kB time=00:00:05.00 bitrate=  77.2kbits/s"));
        // A line with no time= gives 50 again, the previous line's result.
        assertEquals(50, editor.parseProgress("Stream mapping:"));
        editor.videoDuration = 200;
        // 00:02:30 is 150 seconds out of 200, which gives 75.
        assertEquals(75, editor.parseProgress("size=  1kB time=00:02:30.00 bitrate=N/A"));
    }
}
