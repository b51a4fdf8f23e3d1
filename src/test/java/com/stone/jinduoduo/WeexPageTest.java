/*
 * Drives Weex pages through Robolectric: a page opens another for a result and the test hands that
 * result back, back presses go through the back-dialog data set up by the shared helpers,
 * connectivity is toggled through the shadow ConnectivityManager, and a local HTTP server serves a
 * dev bundle. The helpers imported from WeexModulesTest open pages, invoke module methods by name
 * and read a page's WXSDKInstance. Back-dialog and debug settings live outside any one page, so
 * the tests that change them restore them in finally blocks. MainActivity's double-back exit is
 * checked against the real clock.
 */
package com.stone.jinduoduo;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;

import com.stone.commonutils.SharedPreferencesKt;
import com.stone.jinduoduo.module.launcher.SplashActivity;
import com.stone.jinduoduo.module.weex.WeexBaseActivity;
import com.stone.jinduoduo.module.weex.WeexPageActivity;
import com.stone.jinduoduo.module.weex.update.BackInterrupterData;
import com.sun.net.httpserver.HttpServer;
import com.taobao.weex.WXSDKInstance;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static com.stone.jinduoduo.WeexModulesTest.call;
import static com.stone.jinduoduo.WeexModulesTest.dialogTitle;
import static com.stone.jinduoduo.WeexModulesTest.instanceOf;
import static com.stone.jinduoduo.WeexModulesTest.interrupter;
import static com.stone.jinduoduo.WeexModulesTest.open;
import static com.stone.jinduoduo.WeexModulesTest.openPage;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** WeexBaseActivity's page behaviours and MainActivity's back-to-exit. */
@RunWith(RobolectricTestRunner.class)
public class WeexPageTest {

    @Test
    public void resultsGoToJsEventsCallbacksOrReload() throws Exception {
        WeexPageActivity list = openPage("");
        // Request code 1; the started intent is read back from the shadow and used to open the
        // detail page as Android would.
        call(list, "NavigatorModule", "openWeex", "main/Main", "{}", 1);
        ShadowActivity.IntentForResult opened = shadowOf(list).getNextStartedActivityForResult();
        WeexPageActivity detail = open(WeexPageActivity.class, opened.intent);
        // The detail page stores an event name and JSON params with RESULT_OK before popping, so
        // the pop carries them back in its result intent.
        call(detail, "NavigatorModule", "setResult", "refresh", "{\"id\":7}", Activity.RESULT_OK);
        call(detail, "NavigatorModule", "pop");
        // Robolectric does not route results between activities by itself, so the detail's result
        // code and intent are handed to the list page under the original request intent.
        shadowOf(list).receiveResult(opened.intent, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        // A RESULT_OK result that carries an event name becomes a global event on the list's Weex
        // instance, with the JSON text under the "params" key.
        WXSDKInstance.FiredEvent event = instanceOf(list).getGlobalEvents().get(0);
        assertEquals("refresh", event.getType());
        assertEquals("{\"id\":7}", event.getParams().get("params"));

        List<Integer> codes = new ArrayList<>();
        // Callbacks are registered under a string key; this one records each request code it is
        // handed.
        list.addResultCallback("contact", (requestCode, resultCode, data) -> {
            codes.add(requestCode);
            return kotlin.Unit.INSTANCE;
        });
        // Request code 9 this time; the assertions show the result reached the registered callback
        // with that code and fired no second global event.
        call(list, "NavigatorModule", "openWeex", "loan/Other", "{}", 9);
        Intent other = shadowOf(list).getNextStartedActivityForResult().intent;
        shadowOf(list).receiveResult(other, Activity.RESULT_OK, new Intent());
        assertEquals(List.of(9), codes);
        assertEquals(1, instanceOf(list).getGlobalEvents().size());

        WXSDKInstance before = instanceOf(list);
        call(list, "NavigatorModule", "openWeex", "main/Main", "{}", 1);
        // Result code -2 with no data is neither RESULT_OK nor RESULT_CANCELED, and it makes the
        // list page drop its Weex instance and render again.
        shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, -2, null);
        assertNotSame(before, instanceOf(list));
        // The new bundle loads off the main thread; this polls for up to 200 rounds of 50 ms
        // looper time plus a 10 ms real sleep until bundle text arrives.
        for (int i = 0; i < 200 && instanceOf(list).getBundleText() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(instanceOf(list).getBundleUrl().endsWith("main/Main.js"));
        // Once the reload has finished, the loading indicator is hidden as INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, list.findViewById(R.id.progress).getVisibility());
    }

    @Test
    public void backIsInterceptedAsOpenBackDialogSets() throws Exception {
        WeexPageActivity page = openPage("");
        // Stores a "phone" entry with a number for the back dialog to use.
        interrupter("phone", "4000000000");
        try {
            // Arms interception for the "phone" entry with a pop type of 0.
            call(page, "DialogModule", "openBackDialog", 1, "phone", 0);
            page.onBackPressed();
            assertEquals("T-phone", dialogTitle());
            // In the phone dialog the right button starts a dial intent for the stored number; the
            // left button only dismisses it, and the page stays open.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick();
            Intent dial = shadowOf(page).getNextStartedActivity();
            assertEquals(Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:4000000000", dial.getDataString());
            ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(page.isFinishing());
            // A page type missing from the data, or with an empty item: the page stays, no dialog.
            call(page, "DialogModule", "openBackDialog", 1, "loan", 0);
            page.onBackPressed();
            // An empty string for the entry also counts as no dialog, so the second back press
            // leaves the page in place as well.
            BackInterrupterData.backInterrupter.getButtons().addProperty("loan", "");
            page.onBackPressed();
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(page.isFinishing());

            // With an empty number, the auth dialog's right button keeps the user on the page and
            // its left button leaves it.
            interrupter("auth", "");
            call(page, "DialogModule", "openBackDialog", 1, "auth", 1);
            page.onBackPressed();
            assertEquals("T-auth", dialogTitle());
            ShadowDialog.getLatestDialog().findViewById(R.id.btnRight).performClick(); // stay
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            page.onBackPressed();
            // With pop type 1, leaving starts MainActivity while the page itself stays unfinished.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick(); // leave, popType 1
            assertEquals(MainActivity.class.getName(), shadowOf(page).getNextStartedActivity().getComponent().getClassName());
            assertFalse(page.isFinishing());
            // The interception has been used once and is now off, so a plain back press finishes
            // the page.
            page.onBackPressed(); // the interception was reset
            assertTrue(page.isFinishing());

            WeexPageActivity form = openPage("");
            call(form, "DialogModule", "openBackDialog", 1, "auth", 0);
            form.onBackPressed();
            // Pop type 0 makes leaving finish the page instead of starting MainActivity.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnLeft).performClick(); // leave, popType 0
            assertTrue(form.isFinishing());

            WeexPageActivity orders = openPage("");
            // For "orderList" a single back press starts MainActivity without any dialog button
            // being pressed, and the page stays.
            call(orders, "DialogModule", "openBackDialog", 1, "orderList", 0);
            orders.onBackPressed();
            assertEquals(MainActivity.class.getName(), shadowOf(orders).getNextStartedActivity().getComponent().getClassName());
            assertFalse(orders.isFinishing());
        } finally {
            // Both the dialog state and the static data are reset so that later tests get a plain
            // back press.
            WeexBaseActivity.Companion.resetBackDialog();
            BackInterrupterData.backInterrupter = null;
        }
    }

    @Test
    public void noNetworkShowsErrorViewAndTapRetries() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        // The current network info is saved first so the same object can be restored for the
        // retry.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        shadowOf(connectivity).setActiveNetworkInfo(null);
        WeexPageActivity page = openPage("");
        View error = page.findViewById(R.id.netErrorView);
        // Opening with no active network shows the error view instead of rendering.
        assertEquals(View.VISIBLE, error.getVisibility());
        // A tap while still offline only shows a toast and keeps the error view.
        error.performClick();
        assertEquals("请检查网络设置", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, error.getVisibility());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        WXSDKInstance before = instanceOf(page);
        // With the network back, a tap hides the error view and renders from main/Main.js with a
        // fresh Weex instance.
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertNotSame(before, instanceOf(page));
        assertTrue(instanceOf(page).getBundleUrl().endsWith("main/Main.js"));
    }

    @Test
    public void debugModeRendersFromDevServerAtWeexIp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Port 0 lets the system pick a free port; the handler records each requested path and
        // answers 200 with a fixed body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        List<String> asked = new ArrayList<>();
        server.createContext("/", exchange -> {
            asked.add(exchange.getRequestURI().getPath());
            byte[] body = "// dev bundle".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            SharedPreferencesKt.put(app, "key_weex_debug", true);
            // Debug mode and the dev server base URL are saved as preferences before any page
            // opens.
            SharedPreferencesKt.put(app, "weex_ip", "http://127.0.0.1:" + server.getAddress().getPort());
            // The splash screen reads the setting (no network: it stops at its error view).
            ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
            NetworkInfo online = connectivity.getActiveNetworkInfo();
            // The splash screen is what reads these preferences; with the network off it stops at
            // its error view instead of moving on, and connectivity is restored right after.
            shadowOf(connectivity).setActiveNetworkInfo(null);
            shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            Robolectric.buildActivity(SplashActivity.class).setup();
            shadowOf(connectivity).setActiveNetworkInfo(online);

            WeexPageActivity page = openPage("");
            assertEquals("// dev bundle", instanceOf(page).getBundleText());
            // The page fetched exactly one bundle from the dev server, at /dist/ followed by the
            // page path plus ".js".
            assertEquals(List.of("/dist/main/Main.js"), asked);
            // The instance options also carry the API host and the app headers, which include
            // X-APP-ID.
            assertEquals("https://api.example/", instanceOf(page).getOptions().get("host"));
            assertTrue(instanceOf(page).getOptions().get("appHeaders").toString().contains("X-APP-ID"));
        } finally {
            // The debug flag switched on through the splash screen is held on the companion
            // object, not the page, so it is switched off here for the tests that follow.
            WeexBaseActivity.Companion.setDebug(false);
            server.stop(0);
        }
    }

    @Test
    public void mainBackTwiceWithinTwoSecondsExits() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // MainActivity is started through its companion, and the started intent is then used to
        // open it.
        MainActivity.Companion.start(app);
        MainActivity main = open(MainActivity.class, shadowOf(app).getNextStartedActivity());
        main.onBackPressed();
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        // Sleeping past the two-second window makes the next press count as a first press again,
        // so it shows the toast once more and does not exit.
        Thread.sleep(2100); // the code reads the wall clock
        // Old toasts are cleared so the next assertion can only pass on a newly shown toast.
        ShadowToast.reset();
        main.onBackPressed();
        assertEquals("再按一次退出" + main.getString(R.string.app_name), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        // A second press right after the first, inside two seconds, finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
