/*
 * Opens WebActivity the way a Weex page's openNative("WebView") does, then exercises the JsBridge
 * registered on its WebView. The intent is taken from the Weex page's queued start and passed to
 * Robolectric, so the screen gets exactly the extras the module set. The bridge is then called
 * directly, as page script would call it: for platform info, for opening a Weex page or the main
 * screen, and for copying to the clipboard.
 */
package com.stone.jinduoduo;

import android.app.Application;
import android.content.ClipboardManager;
import android.content.Intent;
import android.webkit.WebView;

import com.stone.jinduoduo.common.http.HeaderManager;
import com.stone.jinduoduo.module.web.JsBridge;
import com.stone.jinduoduo.module.web.WebActivity;
import com.stone.jinduoduo.module.web.WebConfig;
import com.stone.jinduoduo.module.weex.WeexPageActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import java.util.Map;

import static com.stone.jinduoduo.WeexModulesTest.call;
import static com.stone.jinduoduo.WeexModulesTest.openPage;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** WebActivity opened by openNative("WebView") and the JsBridge its page script calls. */
@RunWith(RobolectricTestRunner.class)
public class WebScreenTest {

    @Test
    public void webScreenLoadsUrlAndBridgeAnswersAndNavigates() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the activity is built, so the toolbar shows it once the screen is created.
        WebConfig.INSTANCE.setTitle("金多多帮助");
        WeexPageActivity page = openPage("");
        call(page, "NavigatorModule", "openNative", "WebView", "{\"url\":\"https://web.example/help\"}");
        Intent intent = shadowOf(page).getNextStartedActivity();
        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("金多多帮助", WeexModulesTest.findToolbar(web.getWindow().getDecorView()).getTitle().toString());
        ShadowWebView webView = shadowOf((WebView) web.findViewById(R.id.webView));
        assertEquals("https://web.example/help", webView.getLastLoadedUrl());

        // The object that page script reaches under the name JsBridge.
        JsBridge bridge = (JsBridge) webView.getJavascriptInterface("JsBridge");
        JSONObject platform = new JSONObject(bridge.sysPlatform());
        Map<String, String> headers = HeaderManager.INSTANCE.getHeaders();
        // sysPlatform's JSON holds exactly the request headers: the same count, and the same value
        // for each key.
        assertEquals(headers.size(), platform.length());
        for (Map.Entry<String, String> header : headers.entrySet()) {
            assertEquals(header.getValue(), platform.getString(header.getKey()));
        }

        bridge.openWeex("main/Main");
        ShadowActivity.IntentForResult weex = shadowOf(web).getNextStartedActivityForResult();
        assertEquals(WeexPageActivity.class.getName(), weex.intent.getComponent().getClassName());
        assertEquals("main/Main", weex.intent.getStringExtra("url"));
        // With no extras given, the bridge passes isRegisterEventBus as the string true and starts
        // the page for request code 1.
        assertEquals("{\"isRegisterEventBus\":\"true\"}", weex.intent.getStringExtra("extras"));
        assertEquals(1, weex.requestCode);
        // Drops the queued start left by openWeex, so the next read is the index start.
        shadowOf(web).clearNextStartedActivities();
        bridge.openNative("index", "");
        assertEquals(MainActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // Read back through the system clipboard service.
        bridge.copyToClipboard("REF-9");
        assertEquals("REF-9", app.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
    }
}
