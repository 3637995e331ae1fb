/*
 * Robolectric tests of the group-sharing screen VideoFX_Share_Win. Each test starts the activity
 * against a MockWebServer, taps group cards and sends back share results through the shadow
 * activity. The tests then check the done ticks, the toasts, whether the activity finishes and the
 * body it posts. setUp points the app's static URLs at the server before the activity is built.
 * share() and submit() are the only ways the tests drive the screen.
 */
package com.zenvelin.videomaker;

import static com.zenvelin.videomaker.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

import okhttp3.mockwebserver.MockWebServer;

@RunWith(RobolectricTestRunner.class)
public class ShareWinTest {

    /**
     * GROUPS and DONE are parallel arrays: index i holds the card to tap for group i+1 and the
     * tick expected to show once that group is shared.
     */
    static final int[] GROUPS = {R.id.cv_group1, R.id.cv_group2, R.id.cv_group3, R.id.cv_group4, R.id.cv_group5};
    static final int[] DONE = {R.id.iv_done_g1, R.id.iv_done_g2, R.id.iv_done_g3, R.id.iv_done_g4, R.id.iv_done_g5};

    MockWebServer server;
    ActivityController<VideoFX_Share_Win> controller;
    VideoFX_Share_Win activity;

    @Before
    public void setUp() throws Exception {
        // Only this path is answered; the dispatcher in TestSupport.server gives 404 for any other
        // request.
        server = TestSupport.server(Collections.singletonMap("/api/preq.php", "{\"ResponseMsg\":\"Request received\"}"));
        TestSupport.pointAt(server);
        // setup() runs the activity through create, start and resume, so its views and click
        // listeners exist before any test taps them.
        controller = Robolectric.buildActivity(VideoFX_Share_Win.class).setup();
        activity = controller.get();
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    /** Taps a group and returns from the share with the given result. */
    Intent share(int group, int result) {
        activity.findViewById(GROUPS[group]).performClick();
        // The tap must have started an activity for result with request code 111. That intent is a
        // chooser, and its EXTRA_INTENT, the actual share, is returned so callers can check its
        // package.
        ShadowActivity.IntentForResult chooser = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(111, chooser.requestCode);
        // This delivers the result to the activity as if the user came back from the chooser. A
        // result of RESULT_CANCELED must leave the group undone.
        shadowOf(activity).receiveResult(chooser.intent, result, null);
        return chooser.intent.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    void submit(String name, String number) {
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.paytm_number)).setText(number);
        // The outcome of a submit shows only through a toast, through the activity finishing, or
        // through a request reaching the server.
        activity.findViewById(R.id.submit_data).performClick();
    }

    @Test
    public void fiveSharedGroupsLetNameAndNumberBePostedAndShowTheServersMessage() throws Exception {
        for (int group = 0; group < 5; group++) {
            Intent sent = share(group, Activity.RESULT_OK);
            assertEquals("com.whatsapp", sent.getPackage());
            assertEquals(View.VISIBLE, activity.findViewById(DONE[group]).getVisibility());
        }
        submit("Asha", "9876543210");
        // The post runs off the main thread, so waitUntil idles the main looper until the activity
        // finishes. After that the toast must hold the server's ResponseMsg.
        waitUntil(activity::isFinishing);
        assertEquals("Request received", ShadowToast.getTextOfLatestToast());
        String body = server.takeRequest().getBody().readUtf8();
        // Only the start of the body is fixed; whatever follows "imei": is not compared.
        assertTrue(body, body.startsWith("{\"name\":\"Asha\",\"mobile\":\"9876543210\",\"imei\":"));
    }

    @Test
    public void unfinishedGroupsEmptyFieldsAndRepeatedSharesAreRefused() throws Exception {
        // A cancelled share leaves the tick hidden. A later OK share marks the group, and tapping
        // it once more only toasts "Already Share..".
        share(0, Activity.RESULT_CANCELED);
        assertEquals(View.GONE, activity.findViewById(DONE[0]).getVisibility());
        share(0, Activity.RESULT_OK);
        activity.findViewById(GROUPS[0]).performClick();
        assertEquals("Already Share..", ShadowToast.getTextOfLatestToast());

        // With one of five groups done, submit is refused before the fields are checked.
        submit("Asha", "9876543210");
        assertEquals("Please First Complete Your Task.", ShadowToast.getTextOfLatestToast());
        for (int group = 1; group < 5; group++) {
            share(group, Activity.RESULT_OK);
        }
        // All groups are done but the number is empty. The activity not finishing and the server
        // having no requests show that nothing was posted.
        submit("Asha", "");
        assertEquals("Please Correct Name & PayTM Number", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void doneGroupsAndTheGroupBeingSharedOutliveARecreatedScreen() {
        share(0, Activity.RESULT_OK);
        activity.findViewById(GROUPS[1]).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivityForResult().intent;
        // recreate() destroys and rebuilds the activity with its saved state, as a rotation would.
        // The result for group 2's chooser then reaches the new instance, so the tick and hidden
        // share icon show that both the done groups and the pending group index were restored.
        activity = controller.recreate().get();
        shadowOf(activity).receiveResult(chooser, Activity.RESULT_OK, null);
        assertEquals(View.VISIBLE, activity.findViewById(DONE[0]).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(DONE[1]).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.iv_share_g2).getVisibility());
        assertEquals(View.GONE, activity.findViewById(DONE[2]).getVisibility());
    }
}
