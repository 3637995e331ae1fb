/*
 * Drives the app from its launcher entry to the more-apps screen and records what that screen
 * shows. start() builds each activity from the intent the previous one started. It answers the
 * splash's permission request through the shadow activity, then idles the main looper so the
 * splash can move on. It polls until the grid's adapter holds items before drawing the window to a
 * bitmap. printTexts walks the window's view tree to list the texts that are shown.
 */
package com.zenvelin.videomaker;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * The app's start (not a test; run by start.sh): launches the manifest's launcher activity under
 * Robolectric as Android would, grants the storage permission as a user would, follows the splash
 * to the more-apps screen, waits until its grid holds the apps from the stub server, then prints
 * the screen's activity and visible texts and writes it to target/more-apps.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The class name comes from the manifest's launcher entry. Building the activity with the
        // launch intent mirrors a tap on the app icon.
        Activity splash = Robolectric.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        Intent request = shadowOf(splash).getNextStartedActivity();
        // Robolectric records a permission request as a started activity with
        // ACTION_REQUEST_PERMISSIONS. The permissions are granted in the shadow application first,
        // so later permission checks agree with the result delivered here.
        if (request != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(request.getAction())) {
            String[] asked = request.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            shadowOf(app).grantPermissions(asked);
            int[] granted = new int[asked.length]; // each PackageManager.PERMISSION_GRANTED (0)
            shadowOf(splash).receiveResult(request, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, granted));
        }
        // Idling three seconds of main-looper time lets delayed work posted by the splash run; the
        // next started intent is then taken as the screen to build.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        RecyclerView grid = screen.findViewById(R.id.grid_More_Apps);
        // The adapter may be set or filled only after background work, so each round idles the
        // looper 100 ms and sleeps 50 ms of real time for worker threads. After 60 s the loop
        // gives up and the screen is captured as it stands.
        long deadline = System.currentTimeMillis() + 60_000;
        while ((grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        // Forty more rounds, about 4 s of looper time and 2 s of real time, let work posted after
        // the items arrive, such as layout, finish before the capture.
        for (int i = 0; i < 40; i++) {
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        System.out.println("Screen: " + screen.getClass().getName());
        printTexts(screen.getWindow().getDecorView());
        View decor = screen.getWindow().getDecorView();
        // Bitmap.createBitmap throws if the decor view has zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // The path is relative to the working directory; if the target folder is missing,
        // FileOutputStream throws.
        try (FileOutputStream out = new FileOutputStream("target/more-apps.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Picture: target/more-apps.png");
    }

    /**
     * Walks depth-first. A view that is not shown is skipped with all its children, and empty
     * texts are skipped. Buttons and edit fields are printed too, since they extend TextView.
     */
    public static void printTexts(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
