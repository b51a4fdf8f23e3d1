/*
 * Covers app start-up. The first test checks the engine's module and component registrations. It
 * then starts SplashActivity from the launcher intent with no active network and expects the
 * network-error view, its toast, and the request headers filled during start. The second test
 * writes a page file where WeexZipUpdater keeps downloaded bundles and opens MainActivity. It
 * waits for the progress bar to hide, then checks that the first TextView in the container shows
 * that file.
 */
package com.stone.jinduoduo;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.stone.jinduoduo.common.http.HeaderManager;
import com.stone.jinduoduo.module.launcher.SplashActivity;
import com.stone.jinduoduo.module.weex.components.TRuleComponent;
import com.stone.jinduoduo.module.weex.update.WeexZipUpdater;
import com.stone.jinduoduo.module.weex.wxmodule.DialogModule;
import com.stone.jinduoduo.module.weex.wxmodule.LogModule;
import com.stone.jinduoduo.module.weex.wxmodule.NativeModule;
import com.stone.jinduoduo.module.weex.wxmodule.NavigatorModule;
import com.stone.jinduoduo.module.weex.wxmodule.StorageModule;
import com.stone.jinduoduo.module.weex.wxmodule.ViewModule;
import com.taobao.weex.WXSDKEngine;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileWriter;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void launcherStartsAppAndSplashShowsNetworkErrorWithoutNetwork() {
        Application app = RuntimeEnvironment.getApplication();
        // App.onCreate registered every module and the component with the engine.
        assertEquals(LogModule.class, WXSDKEngine.getModuleClass("LogModule"));
        assertEquals(NavigatorModule.class, WXSDKEngine.getModuleClass("NavigatorModule"));
        assertEquals(ViewModule.class, WXSDKEngine.getModuleClass("ViewModule"));
        assertEquals(NativeModule.class, WXSDKEngine.getModuleClass("NativeModule"));
        assertEquals(DialogModule.class, WXSDKEngine.getModuleClass("DialogModule"));
        assertEquals(StorageModule.class, WXSDKEngine.getModuleClass("StorageModule"));
        assertEquals(TRuleComponent.class, WXSDKEngine.getComponentClass("tRule"));

        // A null active network is how the test takes the network away.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Granted before the splash starts; the X-UDID header checked below must come out
        // non-empty.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(SplashActivity.class.getName(), launch.getComponent().getClassName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        // Runs work the splash posted during setup, so the error view and toast are in place
        // before the checks.
        shadowOf(Looper.getMainLooper()).idle();

        // Start-up itself filled these headers; the test never sets them.
        assertTrue(HeaderManager.INSTANCE.getHeaders().get("X-APP-ID").endsWith("_1.0.1_1"));
        assertFalse(HeaderManager.INSTANCE.getHeaders().get("X-UDID").isEmpty());
        View netErrorView = splash.findViewById(R.id.netErrorView);
        assertEquals(View.VISIBLE, netErrorView.getVisibility());
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        // tapping retries: still no network, so the view stays
        netErrorView.performClick();
        assertEquals(View.VISIBLE, netErrorView.getVisibility());
    }

    @Test
    public void mainActivityRendersPageFromDownloadedBundle() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The file goes to main/Main.js under the updater's directory; its text is later found on
        // the rendered view.
        File page = new File(WeexZipUpdater.Companion.getWeexDir(app), "main/Main.js");
        page.getParentFile().mkdirs();
        try (FileWriter writer = new FileWriter(page)) {
            writer.write("// downloaded main page");
        }
        MainActivity.Companion.start(app);
        Intent intent = shadowOf(app).getNextStartedActivity();
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        ProgressBar progress = main.findViewById(R.id.progress);
        // Up to 100 rounds of 50 ms looper time and 20 ms real sleep, 5 s and 2 s in total, while
        // the progress bar stays visible; the assertion after the loop reports a timeout.
        for (int i = 0; i < 100 && progress.getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(View.INVISIBLE, progress.getVisibility());
        TextView rendered = findText(main.findViewById(R.id.container));
        // The rendered view's tag holds the script text and its text contains the file's URI,
        // which ties the page to the written file.
        assertEquals("// downloaded main page", rendered.getTag());
        assertTrue(rendered.getText().toString().contains(page.toURI().toString()));
    }

    /**
     * Depth-first search that checks the view itself before its children and returns the first
     * TextView met, or null when the tree has none.
     */
    private static TextView findText(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
