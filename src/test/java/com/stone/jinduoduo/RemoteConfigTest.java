/*
 * Launches the splash screen against a local backend that serves a temporary copy of the stub
 * data, then checks what the remote config leaves behind: the installed Weex bundle, the saved
 * local version, the quit-button data and the splash image URLs. Each test starts a fresh server
 * in startBackend and points the app at it through the API preference. It then steps the paused
 * main looper with idleUntil or launchUntilMainOpens until the splash opens MainActivity. The
 * server's request log lets tests count update checks and bundle downloads.
 * BackInterrupterData.backInterrupter is a static shared with app code, so it is cleared before
 * each test.
 */
package com.stone.jinduoduo;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.stone.commonutils.SharedPreferencesKt;
import com.stone.jinduoduo.common.prefs.PreferenceKeys;
import com.stone.jinduoduo.module.launcher.SplashActivity;
import com.stone.jinduoduo.module.weex.update.BackInterrupterData;
import com.stone.jinduoduo.module.weex.update.WeexZipUpdater;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 3: the splash's remote config against the backend replacement (stubs/backend). */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class RemoteConfigTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * The Robolectric application whose preferences the splash reads; tests read and write the
     * same preferences through it.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File data;
    private BackendServer server;
    private SplashActivity splash;

    @Before
    public void startBackend() throws IOException {
        // A copy of the served data, so that a test can serve other versions.
        data = tmp.newFolder("data");
        // copy uses Files.copy, which refuses existing targets, so this relies on the fresh
        // temporary folder being empty.
        copy(new File("stubs/backend/data"), data);
        // The server reads from the copy and has its own store folder, so a test can rewrite files
        // under data to change what a later launch is served.
        server = BackendServer.start(0, data, tmp.newFolder("store"));
        // Points the app's API base at this server, so the launch's requests land in its request
        // log.
        SharedPreferencesKt.put(app, PreferenceKeys.API, server.url());
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // The static outlives a test; clearing it means the null and non-null checks below see
        // only this test's launch.
        BackInterrupterData.backInterrupter = null;
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void firstLaunchInstallsServedBundleAndSavesQuitButtonsAndSplashUrls() throws Exception {
        long start = System.currentTimeMillis();
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // idleUntil also sleeps real time, so network and unzip work off the main thread can
        // finish; 2 is the version in the served data.
        idleUntil(() -> weexVersion() == 2);
        // The code counts the splash minimum from the real resume time, then waits the rest on the
        // looper: together they make 3.6 s (less one idle step).
        long elapsed = System.currentTimeMillis() - start;
        long waited = 0;
        // Steps 50 ms of looper time at a time, capped at 10 s, until the splash queues its next
        // activity; waited counts only looper time added after the bundle was installed.
        for (; shadowOf(splash).peekNextStartedActivity() == null && waited < 10000; waited += 50) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        assertTrue("main opened after " + elapsed + " + " + waited + " ms", elapsed + waited >= 3500);
        assertMainOpened();
        assertEquals("100%", ((TextView) splash.findViewById(R.id.tvProgress)).getText().toString());

        File weexDir = WeexZipUpdater.Companion.getWeexDir(app);
        assertArrayEquals(new File(data, "weex/main/Main.js"), new File(weexDir, "main/Main.js"));
        assertArrayEquals(new File(data, "weex/main/Detail.js"), new File(weexDir, "main/Detail.js"));

        // These values are awaited on their own because nothing above ensures they are saved by
        // the time main opens.
        idleUntil(() -> BackInterrupterData.backInterrupter != null && !splashUrl().isEmpty());
        assertEquals(server.url() + "files/images/icon.png",
                BackInterrupterData.backInterrupter.getButtons().getAsJsonObject("phone").get("icon").getAsString());
        assertEquals(server.url() + "files/images/splash.png", splashUrl());
        assertEquals(server.url() + "files/images/logo.png", SharedPreferencesKt.get(app, PreferenceKeys.SPLASH_LOGO_URL, ""));
    }

    @Test
    public void noDownloadWhenLocalVersionIsNotLowerOrMinSupportVersionAboveOne() throws Exception {
        // A local version equal to the served one, so the first launch finds nothing newer.
        SharedPreferencesKt.put(app, PreferenceKeys.KEY_WEEX_VERSION_LOCAL, 2);
        launchUntilMainOpens();
        File versions = new File(data, "app-version.json");
        String served = new String(Files.readAllBytes(versions.toPath()), "UTF-8");
        // Raises the served version to 3 and minSupportVersion to 2 by exact text match; if the
        // file's spacing differed, replace would change nothing and both launches would see the
        // same data.
        Files.write(versions.toPath(), served.replace("\"version\": 2", "\"version\": 3")
                .replace("\"minSupportVersion\": 1", "\"minSupportVersion\": 2").getBytes("UTF-8"));
        launchUntilMainOpens();

        assertEquals(2, weexVersion());
        assertFalse(new File(WeexZipUpdater.Companion.getWeexDir(app), "main/Main.js").exists());
        assertEquals(0, bundleDownloads());
        // One check-update request per launch, two launches in all.
        assertEquals(2, server.requests().stream().filter(line -> line.startsWith("GET /update/check-update")).count());
    }

    @Test
    public void md5MismatchRetriesOnceThenOpensMainWithoutSavingVersion() throws Exception {
        // Makes the server announce an md5 that the served bundle does not match.
        server.setWeexMd5("00000000000000000000000000000000");
        launchUntilMainOpens();

        // Two downloads mean one retry after the first mismatch; 1 is the preference default, so
        // no version was saved, and neither the zip nor its unpacked files remain.
        assertEquals(2, bundleDownloads());
        assertEquals(1, weexVersion());
        File weexDir = WeexZipUpdater.Companion.getWeexDir(app);
        assertFalse(new File(weexDir, "bundle_js.zip").exists());
        assertFalse(new File(weexDir, "main/Main.js").exists());
    }

    @Test
    public void errorAnswerAndUnreachableServerStillOpenMain() throws Exception {
        // From here on, until stopped, the server answers with code 500.
        server.setCode(500);
        launchUntilMainOpens();
        assertEquals(0, bundleDownloads());
        assertEquals(1, weexVersion());
        assertNull(BackInterrupterData.backInterrupter);
        assertEquals("", splashUrl());

        // Stopping the server makes the second launch reach nothing, and that launch must still
        // end in main.
        server.stop();
        launchUntilMainOpens();
        assertEquals(1, weexVersion());
    }

    private void launchUntilMainOpens() throws InterruptedException {
        // setup() runs create, start and resume; the splash's later work waits on the paused
        // looper until idleUntil steps it.
        splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertMainOpened();
    }

    private void assertMainOpened() {
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertNotNull("the splash opened nothing", next);
        // The splash must open MainActivity with url main/Main and finish; getNextStartedActivity
        // also removes the intent from the queue, so each launch is checked against its own start.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("main/Main", next.getStringExtra("url"));
        assertTrue(splash.isFinishing());
    }

    /** Steps the main looper and real time (network, unzip) until the condition holds (bounded). */
    private static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 50 ms looper time plus a 20 ms sleep, about 25 s of looper time
        // and 10 s of real time; on timeout it returns quietly and the caller's assertions report
        // the failure.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    private int weexVersion() {
        // Defaults to 1 when nothing is saved, so a result of 1 means no newer bundle was
        // recorded.
        return (Integer) SharedPreferencesKt.get(app, PreferenceKeys.KEY_WEEX_VERSION_LOCAL, 1);
    }

    private String splashUrl() {
        return SharedPreferencesKt.get(app, PreferenceKeys.SPLASH_IMG_URL, "").toString();
    }

    private long bundleDownloads() {
        return server.requests().stream().filter(line -> line.startsWith("GET /weex/bundle_js.zip")).count();
    }

    /**
     * Compares whole file contents; it shares the JUnit method's name but takes files, hence the
     * qualified call inside.
     */
    private static void assertArrayEquals(File expected, File actual) throws IOException {
        org.junit.Assert.assertArrayEquals(Files.readAllBytes(expected.toPath()), Files.readAllBytes(actual.toPath()));
    }

    private static void copy(File from, File to) throws IOException {
        // Recursive: each directory is created and then filled, and each file is copied byte for
        // byte.
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copy(file, target);
            } else {
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }
}
