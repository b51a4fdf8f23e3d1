/*
 * Robolectric tests that pin down the behaviour of several shared helpers: ZipUtils.unzip, the
 * SharedPreferencesKt put, get and remove helpers, ActivityStack's top-activity lookup and
 * lifecycle tracking, three dp-to-px conversions, and posting work to the main looper through
 * MainHandler and MainThreadExecutor. Each test drives real Android objects and controls time by
 * idling the main looper's shadow.
 */
package com.stone.commonutils;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.sensetime.senseid.sdk.ocr.mainthread.MainThreadExecutor;
import com.stone.jinduoduo.common.ContextExtKt;
import com.stone.mdlib.DensityUtilsKt;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Stack;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsRulesTest {
    /**
     * Gives each test a fresh folder, which is deleted afterwards.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void unzipSkipsEntriesOutsideDestAndMacOsxCreatesDirsAndIgnoresNonZip() throws Exception {
        File zip = tmp.newFile("bundle.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            // Covers directory entries, a __MACOSX folder, an entry whose path climbs out of the
            // destination, and a file under lib/, which has no directory entry of its own; each
            // file's content is its own name, so the assertion that follows can compare it.
            for (String name : new String[]{"main/", "main/Main.js", "__MACOSX/", "__MACOSX/._Main.js", "../evil.js", "lib/a.js"}) {
                out.putNextEntry(new ZipEntry(name));
                out.write(name.endsWith("/") ? new byte[0] : name.getBytes());
            }
        }
        // The destination does not exist yet, so unzip is expected to create it.
        File dest = new File(tmp.getRoot(), "out/weex");
        ZipUtils.INSTANCE.unzip(zip, dest);
        assertTrue(new File(dest, "main").isDirectory());
        assertEquals("main/Main.js", new String(Files.readAllBytes(new File(dest, "main/Main.js").toPath())));
        assertFalse(new File(dest, "__MACOSX").exists());
        // ../evil.js would resolve to out/evil.js, next to the destination, and must not be
        // written there.
        assertFalse(new File(dest.getParentFile(), "evil.js").exists());
        // The missing parent folder lib/ has to be created for this file.
        assertTrue(new File(dest, "lib/a.js").isFile());

        File notZip = new File(tmp.getRoot(), "bundle.txt");
        // The bytes are still a valid zip and only the extension changes, so the expectation that
        // nothing is extracted rests on the file name alone.
        assertTrue(zip.renameTo(notZip));
        File other = new File(tmp.getRoot(), "other");
        ZipUtils.INSTANCE.unzip(notZip, other);
        assertFalse(other.exists());
    }

    @Test
    public void preferenceDefaultTypePicksGetterOtherTypesStoredAsTextAndRemove() {
        Application app = RuntimeEnvironment.getApplication();
        // One value of each supported type; the default passed to get has the same type and so
        // picks the matching getter, and assertEquals compares boxed values of that type.
        Object[] values = {"text", 5, true, 1.5f, 7L};
        for (int i = 0; i < values.length; i++) {
            SharedPreferencesKt.put(app, "k" + i, values[i]);
        }
        Object[] defaults = {"", 0, false, 0f, 0L};
        for (int i = 0; i < values.length; i++) {
            assertEquals(values[i], SharedPreferencesKt.get(app, "k" + i, defaults[i]));
        }
        // A Double is not a native preference type, so it is stored as text and read back as "2.5"
        // with a String default.
        SharedPreferencesKt.put(app, "double", 2.5d);
        assertEquals("2.5", SharedPreferencesKt.get(app, "double", ""));
        // any other default reads ""
        assertEquals("", SharedPreferencesKt.get(app, "double", 0d));
        SharedPreferencesKt.remove(app, "k0");
        // After remove, the default is returned.
        assertEquals("gone", SharedPreferencesKt.get(app, "k0", "gone"));
    }

    @Test
    public void topActivityDropsOneDeadTopAndResumeDropsADeadOtherTop() {
        // Reads the stack the ActivityStack object keeps; it is shared across tests, so it is
        // cleared first.
        Stack<Activity> stack = ActivityStack.getStack(ActivityStack.INSTANCE);
        stack.clear();
        // App registered the lifecycle listener: creating pushes
        ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(Arrays.asList(a.get()), stack);
        // Creating and then destroying removes each of these again, so they are pushed back by
        // hand as dead entries.
        ActivityController<Activity> d1 = Robolectric.buildActivity(Activity.class).create().destroy();
        ActivityController<Activity> d2 = Robolectric.buildActivity(Activity.class).create().destroy();
        stack.push(d1.get());
        stack.push(d2.get());
        // only one dead entry is dropped
        assertSame(d1.get(), ActivityStack.INSTANCE.getTopActivity());
        assertEquals(Arrays.asList(a.get(), d1.get()), stack);
        // Pops d1, leaving only a.
        stack.pop();
        // a finishing (not destroyed) top is alive
        a.get().finish();
        assertSame(a.get(), ActivityStack.INSTANCE.getTopActivity());

        ActivityController<Activity> b = Robolectric.buildActivity(Activity.class).create();
        stack.push(d2.get());
        b.start().resume();
        // Creating b pushed it under the dead d2, and b's resume then dropped d2.
        assertEquals(Arrays.asList(a.get(), b.get()), stack);
        // an alive other top stays
        a.pause().resume();
        // Resuming a while b is alive on top leaves the order unchanged, so resuming does not move
        // a to the top.
        assertEquals(Arrays.asList(a.get(), b.get()), stack);
        stack.clear();
        // an empty stack, or one whose only entry is dead, has no top
        assertNull(ActivityStack.INSTANCE.getTopActivity());
        stack.push(d2.get());
        assertNull(ActivityStack.INSTANCE.getTopActivity());
    }

    @Test
    public void dpConversionsRoundHalfAwayFromZero() {
        Application app = RuntimeEnvironment.getApplication();
        // At density 1.5, 1dp is exactly 1.5px, where the rounding rule shows: 1.5 → 2 and -1.5 →
        // -2, whereas Math.round(-1.5) would give -1.
        app.getResources().getDisplayMetrics().density = 1.5f;
        app.getResources().getDisplayMetrics().scaledDensity = 1.5f;
        assertEquals(2, DensityUtils.dp2px(app, 1f));
        assertEquals(-2, DensityUtils.dp2px(app, -1f));
        assertEquals(2, ContextExtKt.dpToPx(app, 1f));
        assertEquals(-2, ContextExtKt.dpToPx(app, -1f));
        // The Int overload, in another package, must agree with the other two.
        assertEquals(2, DensityUtilsKt.dpToPx(app, 1));
        assertEquals(-2, DensityUtilsKt.dpToPx(app, -1));
    }

    @Test
    public void mainHandlerAndExecutorRunTasksLaterOnMainLooper() throws Exception {
        List<Thread> ran = new ArrayList<>();
        // Posted from a background thread; the task must still run on the main looper's thread,
        // and return null stands for the Unit result of the Kotlin lambda.
        Thread poster = new Thread(() -> MainHandler.INSTANCE.postDelayed(100, () -> {
            ran.add(Thread.currentThread());
            return null;
        }));
        poster.start();
        // join makes sure the task is posted before the looper is idled.
        poster.join();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        // After 50 of the 100 ms nothing has run; the next 50 ms reach the delay.
        assertTrue(ran.isEmpty());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), ran);

        MainThreadExecutor.getInstance().execute(() -> ran.add(Thread.currentThread()));
        // Although called on the test thread, the task is queued rather than run at once, so the
        // count stays 1 until idle().
        assertEquals(1, ran.size());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ran.size());
        assertSame(Looper.getMainLooper().getThread(), ran.get(1));
    }
}
