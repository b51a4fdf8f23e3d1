/*
 * Helpers the device-job tests share. openMain starts MainActivity the way the app does and builds
 * it with Robolectric. call sends a named NativeModule method to a page through a new Weex
 * instance. idleUntil drives the main looper and real time until a condition holds, and Answers
 * records what a job hands back to the page.
 */
package com.stone.jinduoduo;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** Shared by the device-job tests: the started main screen, NativeModule calls, a recording callback. */
final class DeviceJobs {
    private DeviceJobs() {
    }

    static MainActivity openMain() {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity.Companion.start(app);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        // Popping this entry here means a later getNextStartedActivityForResult on the page sees
        // only the screens the test's own calls start.
        shadowOf(main).getNextStartedActivityForResult(); // the same start, also kept as one "for result"
        return main;
    }

    static void call(Activity page, String method, Object... args) {
        WXSDKEngine.callModuleMethod(new WXSDKInstance(page), "NativeModule", method, args);
    }

    /** Steps the main looper (and real time, for background threads) until done or about 20 s passed. */
    static void idleUntil(java.util.function.BooleanSupplier done) throws InterruptedException {
        // The loop gives up silently after 400 steps, which is 400 × 50 ms = 20 s of looper time
        // plus 4 s of real sleep, so callers must assert the outcome themselves.
        for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
    }

    /** What the page's script function received. */
    static final class Answers extends ArrayList<String> implements JSCallback {
        @Override
        public void invoke(Object data) {
            // String.valueOf turns a null answer into "null". Answers keep their arrival order, so
            // get(0) is the first.
            add(String.valueOf(data));
        }

        @Override
        public void invokeAndKeepAlive(Object data) {
            invoke(data);
        }
    }
}
