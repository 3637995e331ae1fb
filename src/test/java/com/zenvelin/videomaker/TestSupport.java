package com.zenvelin.videomaker;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.zenvelin.videomaker.MoreApp.VideoFX_MoreAppActivity;

import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

/** Helpers for the tests: waiting on the main looper, and a MockWebServer that answers by path. */
public class TestSupport {

    /** Runs the main looper until the condition holds, while other threads (network) work. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("condition not met in time");
            }
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Answers the activity's pending permission request as the user would, one result a permission. */
    public static void answerPermissions(Activity activity, int... results) {
        Intent request = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"))
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", results));
    }

    /**
     * A server answering each path with its JSON, or with the bytes of the file named after an "@"
     * (a path ending in "*" matches its prefix).
     */
    public static MockWebServer server(Map<String, String> answers) throws Exception {
        MockWebServer server = new MockWebServer();
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                String path = request.getPath().split("\\?")[0];
                for (Map.Entry<String, String> answer : answers.entrySet()) {
                    String key = answer.getKey();
                    if (key.equals(path) || key.endsWith("*") && path.startsWith(key.substring(0, key.length() - 1))) {
                        if (answer.getValue().startsWith("@")) {
                            try {
                                return new MockResponse().setBody(new Buffer().write(Files.readAllBytes(Paths.get(answer.getValue().substring(1)))));
                            } catch (IOException e) {
                                throw new RuntimeException(e);
                            }
                        }
                        return new MockResponse().setHeader("Content-Type", "application/json").setBody(answer.getValue());
                    }
                }
                return new MockResponse().setResponseCode(404);
            }
        });
        server.start();
        return server;
    }

    /** Every request the server has had so far, as "path body" lines. */
    public static String requests(MockWebServer server) throws Exception {
        StringBuilder all = new StringBuilder();
        for (RecordedRequest r; (r = server.takeRequest(500, TimeUnit.MILLISECONDS)) != null; ) {
            all.append(r.getPath()).append(' ').append(r.getBody().readUtf8()).append('\n');
        }
        return all.toString();
    }

    /** Points the app's server URLs at the given server, as the remote config would. */
    public static void pointAt(MockWebServer server) {
        VideoFX_MoreAppActivity.baseUrl = server.url("/api/").toString();
        VideoFX_MoreAppActivity.myBaseUrl = server.url("/").toString();
        VideoFX_MoreAppActivity.apiKey = "key1";
    }
}
