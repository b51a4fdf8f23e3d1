/*
 * start drives the whole run in order: the backend or the api property, the splash screen, the
 * intent it starts, MainActivity, and then a second splash. Between steps it alternates idling the
 * main looper with short real sleeps, and each loop is capped by an iteration count so a stuck
 * screen ends the run instead of hanging it. print and collect turn a window's visible TextViews
 * into one line of quoted text and print only changes; printImages and describe sum up the two
 * splash ImageViews; screenshot renders a window's decor view to a PNG.
 */
package com.stone.jinduoduo;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.stone.commonutils.SharedPreferencesKt;
import com.stone.jinduoduo.common.prefs.PreferenceKeys;
import com.stone.jinduoduo.module.launcher.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: launches the manifest's launcher activity through App the way the
 * host does, steps the main looper (and real time, for network replies) until MainActivity has
 * rendered its page, prints what each screen shows and saves a screenshot under target/.
 * The app's "api" setting points at the backend replacement (stubs/backend), started here on a free
 * port and stopped at the end, or at the server that -Dapi=&lt;base URL&gt; names; a second launch of
 * the splash then shows the splash images that the first one saved.
 * Not a test (surefire runs it only when named with -Dtest=AppStart).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
public class AppStart {

    @Test
    public void start() throws Exception {
        // The host's answer to the phone-state permission prompt (there is no system dialog here).
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // With no -Dapi property this is empty and a local backend is started instead.
        String api = System.getProperty("api", "");
        BackendServer backend = null;
        if (api.isEmpty()) {
            // Port 0 lets the system choose a free port; the data folder is resolved against the
            // working directory, and a new temporary directory serves as the store.
            backend = BackendServer.start(0, new File("stubs/backend/data"), Files.createTempDirectory("backend-store").toFile());
            api = backend.url();
        }
        // Written before the splash is built, so the app reads it on start-up.
        SharedPreferencesKt.put(RuntimeEnvironment.getApplication(), PreferenceKeys.API, api);
        System.out.println("api setting: " + api);
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        String shown = print("SplashActivity", splash, null);
        printImages("SplashActivity", splash);
        Intent next = null;
        // At most 400 rounds of 100 ms looper time, with 25 ms of real sleep each so that network
        // threads can answer; the loop ends as soon as the splash has started an activity.
        for (int i = 0; i < 400 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(25);
            next = shadowOf(splash).getNextStartedActivity();
            // Passing the last text means only changes to the screen are printed.
            shown = print("SplashActivity", splash, shown);
        }
        // Fails the run with an AssertionError when nothing was opened within the rounds.
        if (next == null) {
            throw new AssertionError("the splash screen opened nothing");
        }
        System.out.println("splash started " + next.getComponent().getClassName() + " and finished: " + splash.isFinishing());
        // Built from the splash's own intent, so its extras carry over.
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View progress = main.findViewById(R.id.progress);
        // Waits while the progress view is visible, for at most 200 rounds of 50 ms of looper
        // time.
        for (int i = 0; i < 200 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        print("MainActivity", main, null);
        screenshot(main, "target/screenshot-main.png");

        // Prints the image URLs that the first launch saved under these preference keys, which the
        // second splash is expected to show.
        System.out.println("second launch: saved splash image " + SharedPreferencesKt.get(main, PreferenceKeys.SPLASH_IMG_URL, "")
                + ", logo " + SharedPreferencesKt.get(main, PreferenceKeys.SPLASH_LOGO_URL, ""));
        Activity second = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // A fixed 40 rounds (2 s of looper time) with no early exit, giving the images time to
        // load.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(25);
        }
        printImages("SplashActivity, second launch", second);
        screenshot(second, "target/screenshot-splash.png");
        if (backend != null) {
            backend.stop();
        }
    }

    private static void screenshot(Activity activity, String path) throws Exception {
        File png = new File(path);
        View root = activity.getWindow().getDecorView();
        // Width and height are at least 1 because createBitmap rejects zero sizes, and a decor
        // view that was never laid out measures 0.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // FileOutputStream creates no parent folders, so target/ must already exist.
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
    }

    private static void printImages(String screen, Activity splash) {
        System.out.println("[" + screen + "] ivSplash shows " + describe(((ImageView) splash.findViewById(R.id.ivSplash)).getDrawable())
                + ", ivSplashLogo shows " + describe(((ImageView) splash.findViewById(R.id.ivSplashLogo)).getDrawable()));
    }

    /** A loaded image as its size and centre colour (the served images are solid colours). */
    private static String describe(Drawable drawable) {
        if (!(drawable instanceof BitmapDrawable)) {
            // Non-bitmap drawables are described by their toString, and null prints as "null".
            return String.valueOf(drawable);
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        // & 0xffffff drops alpha, so opaque red 0xFFFF0000 prints "ff0000"; toHexString drops
        // leading zeros, so pure blue prints just "ff".
        return bitmap.getWidth() + "x" + bitmap.getHeight() + " bitmap, colour #"
                + Integer.toHexString(bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2) & 0xffffff);
    }

    /** Prints what the screen shows when it differs from the last print; returns it. */
    private static String print(String screen, Activity activity, String last) {
        StringBuilder text = new StringBuilder();
        collect(activity.getWindow().getDecorView(), text);
        // last is null on the first call, so the first screen is always printed.
        if (!text.toString().equals(last)) {
            System.out.println("[" + screen + "] shows:" + text);
        }
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        // An invisible or gone view is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // Buttons and other TextView subclasses count too, and texts appear in depth-first
            // view order.
            text.append(" \"").append(((TextView) view).getText()).append('"');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
