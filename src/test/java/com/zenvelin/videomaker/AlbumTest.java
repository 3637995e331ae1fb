/*
 * Robolectric tests for VideoFX_Album_Activity. Before the activity starts, the tests write files
 * into the "Zenvelin Video Maker" folder on the emulated external storage. They then check which
 * files become grid items, where the ad slot falls, the grid's column count, the tap that opens
 * the save screen, and what an empty album shows.
 */
package com.zenvelin.videomaker;

import static com.zenvelin.videomaker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

@RunWith(RobolectricTestRunner.class)
public class AlbumTest {

    /**
     * Writes a file of the given number of zero bytes into the album folder, creating the folder
     * first.
     */
    static File create(String name, int bytes) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), "Zenvelin Video Maker");
        folder.mkdirs();
        File file = new File(folder, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[bytes]);
        }
        return file;
    }

    @Test
    public void createdVideosFillATwoColumnGridWithAnAdSlotBeforeEveryThirdAndOpenWhenTapped() throws Exception {
        // Four 2000-byte mp4 files are written. The 1024-byte mp4 and the .txt file are expected
        // to be left out, so the activity filters on both size and extension.
        for (int i = 1; i <= 4; i++) {
            create("video_" + i + ".mp4", 2000);
        }
        create("too_small.mp4", 1024);
        create("notes.txt", 2000);
        VideoFX_Album_Activity activity = Robolectric.buildActivity(VideoFX_Album_Activity.class).setup().get();
        assertEquals(4, activity.videoPaths.size());
        // Four videos plus one null ad slot make five items, and the null sits at index 3, right
        // after the first three videos.
        assertEquals(5, activity.gridItems.size());
        assertNull(activity.gridItems.get(3));
        RecyclerView grid = activity.findViewById(R.id.video_list);
        assertEquals(2, ((StaggeredGridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // At the ad slot, AlbumAdapter reports view type 0.
        assertEquals(0, grid.getAdapter().getItemViewType(3));

        // Waits until the grid has laid out at least one row before clicking.
        waitUntil(() -> grid.getChildCount() > 0);
        grid.getChildAt(0).findViewById(R.id.album_thumb).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoFX_Save_Video_Activity.class.getName(), shown.getComponent().getClassName());
        // The first tile must send its own path as "videourl".
        assertEquals(activity.gridItems.get(0), shown.getStringExtra("videourl"));
        assertTrue(activity.gridItems.get(0).endsWith(".mp4"));
    }

    @Test
    public void emptyAlbumSaysSo() {
        // With no files written, the activity shows this toast and leaves the grid without an
        // adapter.
        VideoFX_Album_Activity activity = Robolectric.buildActivity(VideoFX_Album_Activity.class).setup().get();
        assertEquals("No Any Creation Found.", ShadowToast.getTextOfLatestToast());
        assertNull(((RecyclerView) activity.findViewById(R.id.video_list)).getAdapter());
    }
}
