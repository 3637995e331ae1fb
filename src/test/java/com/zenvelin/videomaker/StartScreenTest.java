/*
 * Checks the start screen VideoFX_StartActivity. Its action bar must be hidden, and each button
 * must start the expected intent: the two inner screens by class, the more-apps and privacy links
 * from string resources, the Play Store rate link, and a chooser wrapping an ACTION_SEND whose
 * text ends with the app's details link.
 */
package com.zenvelin.videomaker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * getNextStartedActivity removes the intent from the shadow's queue, so each call returns the
     * intent started by its own click.
     */
    Intent tap(VideoFX_StartActivity activity, int button) {
        activity.findViewById(button).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void buttonsOpenTheirScreensLinksAndShareChooser() {
        VideoFX_StartActivity activity = Robolectric.buildActivity(VideoFX_StartActivity.class).setup().get();
        assertEquals(false, activity.getSupportActionBar().isShowing());

        assertEquals(VideoFX_MainActivity.class.getName(), tap(activity, R.id.btn_create_video).getComponent().getClassName());
        assertEquals(VideoFX_Album_Activity.class.getName(), tap(activity, R.id.btn_my_video).getComponent().getClassName());
        assertEquals(activity.getString(R.string.account_link), tap(activity, R.id.img_more).getDataString());
        assertEquals(activity.getString(R.string.privacy), tap(activity, R.id.img_privacy).getDataString());
        assertEquals("market://details?id=com.zenvelin.videomaker", tap(activity, R.id.img_rate).getDataString());
        Intent chooser = tap(activity, R.id.img_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(true, share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.zenvelin.videomaker"));
    }
}
