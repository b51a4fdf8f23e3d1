/*
 * Tests the Weex modules and the tRule component by calling them through WXSDKEngine under their
 * registered names, on real Weex pages rendered in Robolectric. Other tests reuse the static
 * helpers: open and openPage build a page and wait for its bundle, instanceOf reaches the page's
 * private WXSDKInstance, and call invokes a module method. findToolbar, interrupter and
 * dialogTitle set up or inspect the resulting UI. Each test opens its own page, calls modules and
 * checks started intents, dialogs, toasts, logs, preferences, headers and fired events.
 * BackInterrupterData.backInterrupter is a static shared with app code, so the test that sets it
 * clears it in finally.
 */
package com.stone.jinduoduo;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.stone.jinduoduo.common.http.HeaderManager;
import com.stone.jinduoduo.module.ruler.RulerView;
import com.stone.jinduoduo.module.web.WebActivity;
import com.stone.jinduoduo.module.weex.WeexBaseActivity;
import com.stone.jinduoduo.module.weex.WeexDialogActivity;
import com.stone.jinduoduo.module.weex.WeexPageActivity;
import com.stone.jinduoduo.module.weex.update.BackInterrupterData;
import com.stone.log.Logger;
import com.taobao.weex.WXSDKEngine;
import com.taobao.weex.WXSDKInstance;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.ui.component.WXComponent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The JS modules and component tRule, called by name through the engine as App registered them. */
@RunWith(RobolectricTestRunner.class)
public class WeexModulesTest {

    /** Opens a Weex page the way openWeex does and waits for its bundle to render. */
    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup() runs the lifecycle up to resume; the bundle arrives later, so the loop below
        // idles the looper and sleeps real time.
        T page = Robolectric.buildActivity(type, intent).setup().get();
        // At most 200 rounds of 50 ms looper time plus a 10 ms sleep, stopping as soon as the
        // instance holds bundle text.
        for (int i = 0; i < 200 && instanceOf(page).getBundleText() == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertNotNull(instanceOf(page).getBundleText());
        return page;
    }

    static WeexPageActivity openPage(String extras) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WeexPageActivity.class)
                .putExtra("url", "main/Main").putExtra("extras", extras);
        return open(WeexPageActivity.class, intent);
    }

    static WXSDKInstance instanceOf(Activity page) throws Exception {
        // mInstance is private to WeexBaseActivity, so it is looked up on that class rather than
        // on the subclass.
        Field field = WeexBaseActivity.class.getDeclaredField("mInstance");
        field.setAccessible(true);
        return (WXSDKInstance) field.get(page);
    }

    static Object call(Activity page, String module, String method, Object... args) {
        // Each call wraps the page in a new WXSDKInstance, so the module gets the page as its
        // context but not the page's own instance; the method's return value is passed back.
        return WXSDKEngine.callModuleMethod(new WXSDKInstance(page), module, method, args);
    }

    /** Buttons of the back-press interrupter as get-quit-button gives them. */
    static void interrupter(String type, String content) {
        BackInterrupterData data = new BackInterrupterData();
        // content is pasted into the JSON unescaped, so it must not contain quotes or backslashes;
        // the title becomes T- plus the type.
        data.setButtons(JsonParser.parseString("{\"" + type + "\":{\"title\":\"T-" + type + "\",\"content\":\""
                + content + "\",\"buttons\":{\"cancel\":\"c\",\"call\":\"k\",\"quit\":\"q\"}}}").getAsJsonObject());
        // A static the app's code sees until someone resets it.
        BackInterrupterData.backInterrupter = data;
    }

    static String dialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless the newest dialog is still showing.
        assertTrue(dialog.isShowing());
        return ((TextView) dialog.findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void logReachesLoggerAtEachLevel() throws Exception {
        Activity page = openPage("");
        // Logger is set to VERBOSE so that every level reaches the log.
        Logger.init(Log.VERBOSE, "jinduoduo");
        try {
            // The expected priority for levels 1 to 7; level 7 maps to INFO, the same as a call
            // with no level.
            int[] priorities = {Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, Log.ERROR, Log.ASSERT, Log.INFO};
            for (int level = 1; level <= 7; level++) {
                // Cleared for each level so that get(0) is this call's entry.
                ShadowLog.clear();
                call(page, "LogModule", "log", "m" + level, level);
                ShadowLog.LogItem item = ShadowLog.getLogsForTag("LogModule").get(0);
                assertEquals(priorities[level - 1], item.type);
                assertEquals("m" + level, item.msg);
            }
            ShadowLog.clear();
            call(page, "LogModule", "log", "plain");
            assertEquals(Log.INFO, ShadowLog.getLogsForTag("LogModule").get(0).type);
        } finally {
            // Restores level 4, the value of Log.INFO, even when an assertion fails.
            Logger.init(4, "jinduoduo");
        }
    }

    @Test
    public void navigatorOpensScreensAndSetsResults() throws Exception {
        WeexPageActivity page = openPage("");
        ShadowActivity shadow = shadowOf(page);
        call(page, "NavigatorModule", "openNative", "index", "");
        assertEquals(MainActivity.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());

        // extras is a JSON string nested inside the JSON argument; the page receives it unwrapped
        // and is started for request code 1, which is also passed as req_code.
        call(page, "NavigatorModule", "openNative", "weex", "{\"url\":\"loan/Detail\",\"extras\":\"{\\\"id\\\":7}\"}");
        ShadowActivity.IntentForResult weex = shadow.getNextStartedActivityForResult();
        assertEquals(WeexPageActivity.class.getName(), weex.intent.getComponent().getClassName());
        assertEquals("loan/Detail", weex.intent.getStringExtra("url"));
        assertEquals("{\"id\":7}", weex.intent.getStringExtra("extras"));
        assertEquals(1, weex.intent.getIntExtra("req_code", 0));
        assertEquals(1, weex.requestCode);

        // WebView starts a plain activity, not one for result, and carries the url.
        call(page, "NavigatorModule", "openNative", "WebView", "{\"url\":\"https://web.example/help\"}");
        Intent web = shadow.getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("https://web.example/help", web.getStringExtra("url"));

        // Clears the queued starts so that the null check below sees only what the empty name did.
        shadow.clearNextStartedActivities();
        // An empty name shows a long toast and starts nothing.
        call(page, "NavigatorModule", "openNative", "", "{}");
        assertEquals("openNative 方法调用方式出错，name不要为空", ShadowToast.getTextOfLatestToast());
        assertEquals(android.widget.Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertNull(shadow.getNextStartedActivity());

        // openWeex takes the request code as its third argument.
        call(page, "NavigatorModule", "openWeex", "loan/List", "{}", 3);
        ShadowActivity.IntentForResult list = shadow.getNextStartedActivityForResult();
        assertEquals("loan/List", list.intent.getStringExtra("url"));
        assertEquals(3, list.requestCode);

        // setResult stores the key and params under result_key and result_parmas with the given
        // code; pop then finishes the page.
        call(page, "NavigatorModule", "setResult", "refresh", "{\"ok\":1}", Activity.RESULT_OK);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        assertEquals("refresh", shadow.getResultIntent().getStringExtra("result_key"));
        assertEquals("{\"ok\":1}", shadow.getResultIntent().getStringExtra("result_parmas"));
        call(page, "NavigatorModule", "pop");
        assertTrue(page.isFinishing());
    }

    @Test
    public void viewSetsTitleAndKeepsOneLoadingDialog() throws Exception {
        WeexPageActivity page = openPage("");
        androidx.appcompat.widget.Toolbar toolbar = findToolbar(page.getWindow().getDecorView());
        call(page, "ViewModule", "setTitle", "借款详情");
        assertEquals("借款详情", page.getTitle().toString());
        assertEquals("借款详情", toolbar.getTitle().toString());
        // Wrapped in an array so that varargs passes one null argument, not a null array; a null
        // title falls back to the app name.
        call(page, "ViewModule", "setTitle", new Object[]{null});
        assertEquals(page.getString(R.string.app_name), toolbar.getTitle().toString());

        // An empty message shows the default text.
        call(page, "ViewModule", "showLoading", "");
        Dialog first = ShadowDialog.getLatestDialog();
        assertTrue(first.isShowing());
        assertEquals("数据加载中...", ((TextView) first.findViewById(R.id.dialog_msg)).getText().toString());
        // A second showLoading closes the first dialog and shows a new one, so at most one is
        // visible at a time.
        call(page, "ViewModule", "showLoading", "提交中");
        Dialog second = ShadowDialog.getLatestDialog();
        assertFalse(first.isShowing());
        assertEquals("提交中", ((TextView) second.findViewById(R.id.dialog_msg)).getText().toString());
        call(page, "ViewModule", "closeLoading");
        assertFalse(second.isShowing());
    }

    static androidx.appcompat.widget.Toolbar findToolbar(View view) {
        // Depth-first search that returns the first Toolbar found, or null when the tree has none.
        if (view instanceof androidx.appcompat.widget.Toolbar) {
            return (androidx.appcompat.widget.Toolbar) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                androidx.appcompat.widget.Toolbar found = findToolbar(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void dialogOpensTransparentPageAndDismissesOnlyItself() throws Exception {
        WeexPageActivity page = openPage("");
        // The last argument becomes the request code of the start.
        call(page, "DialogModule", "openDialog", "main/Main", "{}", 1);
        ShadowActivity.IntentForResult started = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(WeexDialogActivity.class.getName(), started.intent.getComponent().getClassName());
        assertEquals(1, started.requestCode);
        WeexDialogActivity dialog = open(WeexDialogActivity.class, started.intent);
        View rendered = ((android.view.ViewGroup) dialog.findViewById(R.id.container)).getChildAt(0);
        // The rendered root's background is fully transparent, and the dialog activity has no
        // toolbar.
        assertEquals(0, ((ColorDrawable) rendered.getBackground()).getColor());
        assertNull(findToolbar(dialog.getWindow().getDecorView()));

        // dismissDialog finishes the dialog activity, but called on the ordinary page it leaves
        // that page open.
        call(dialog, "DialogModule", "dismissDialog");
        assertTrue(dialog.isFinishing());
        call(page, "DialogModule", "dismissDialog"); // the page is on top again
        assertFalse(page.isFinishing());
    }

    static JSCallback recorder(List<Object> got) {
        // Both invoke paths append, so values arrive in call order whether or not the callback is
        // kept alive.
        return new JSCallback() {
            public void invoke(Object data) {
                got.add(data);
            }

            public void invokeAndKeepAlive(Object data) {
                got.add(data);
            }
        };
    }

    @Test
    public void storageSavesReadsRemovesAndKeepsTokenInStep() throws Exception {
        Activity page = openPage("");
        List<Object> got = new ArrayList<>();
        call(page, "StorageModule", "saveData", "phone", "13800000000");
        // getData answers through the callback; after removeData it returns the given default,
        // none.
        call(page, "StorageModule", "getData", "phone", "none", recorder(got));
        call(page, "StorageModule", "removeData", "phone");
        call(page, "StorageModule", "getData", "phone", "none", recorder(got));
        assertEquals("13800000000", got.get(0));
        assertEquals("none", got.get(1));

        call(page, "StorageModule", "saveData", "token", "t-1");
        // Saving under the key token also sets the X-ACCESS-TOKEN header.
        assertEquals("t-1", HeaderManager.INSTANCE.getHeaders().get("X-ACCESS-TOKEN"));
        // Writes the token straight to preferences, bypassing the module; getData then returns it
        // and brings the header back in step.
        com.stone.commonutils.SharedPreferencesKt.put(page, "token", "t-2");
        call(page, "StorageModule", "getData", "token", "", recorder(got));
        assertEquals("t-2", got.get(2));
        assertEquals("t-2", HeaderManager.INSTANCE.getHeaders().get("X-ACCESS-TOKEN"));
    }

    @Test
    public void nativeSendsEventsCopiesAndShowsCallDialog() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Activity listening = openPage("");
        // With isRegisterEventBus false, this page does not receive global events.
        Activity deaf = openPage("{\"isRegisterEventBus\":false}");
        // Sent from the deaf page: the listening page gets a global event of type event whose
        // eventType is orderPaid, and the sender gets none.
        call(deaf, "NativeModule", "sendEvent", "orderPaid");
        List<WXSDKInstance.FiredEvent> events = instanceOf(listening).getGlobalEvents();
        assertEquals("event", events.get(0).getType());
        assertEquals("orderPaid", events.get(0).getParams().get("eventType"));
        assertTrue(instanceOf(deaf).getGlobalEvents().isEmpty());

        call(deaf, "NativeModule", "copyToClipboard", "INV-42");
        ClipboardManager clipboard = app.getSystemService(ClipboardManager.class);
        assertEquals("INV-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Quit-button data with a phone entry, which callDialog reads.
        interrupter("phone", "4000000000");
        try {
            // With phone data present, the call dialog shows that entry's title and the number.
            call(deaf, "NativeModule", "callDialog", "4000000000", "phone", "home");
            assertEquals("T-phone", dialogTitle());
            assertEquals("4000000000", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
            Dialog shown = ShadowDialog.getLatestDialog();
            // There is no loan entry, so no new dialog opens and the latest dialog stays the same
            // one.
            call(deaf, "NativeModule", "callDialog", "4000000000", "loan", "home");
            assertSame(shown, ShadowDialog.getLatestDialog());
        } finally {
            // Cleared even on failure, since the static would otherwise leak into later tests.
            BackInterrupterData.backInterrupter = null;
        }
    }

    @Test
    public void tRuleDrawsDragsSnapsAndSendsChange() throws Exception {
        Activity page = openPage("");
        WXSDKInstance instance = instanceOf(page);
        Map<String, Object> props = new HashMap<>();
        // A range of 500 to 5000 in steps of 100, starting at 1000.
        props.put("minValue", 500);
        props.put("maxValue", 5000);
        props.put("space", 100);
        props.put("defaultValue", 1000);
        // quiet registers no change event, so dragging it fires nothing.
        WXComponent<?> quiet = WXSDKEngine.createComponent(instance, "tRule", props);
        WXComponent<?> rule = WXSDKEngine.createComponent(instance, "tRule", props);
        // Only this component registers change, so only it sends events.
        rule.getDomObject().addEvent("change");
        RulerView ruler = (RulerView) rule.getHostView();
        assertEquals(1000, ruler.getValue());
        // Measured, laid out and drawn at 600 by 160 so that touches land on a view with a size.
        ruler.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(160, View.MeasureSpec.EXACTLY));
        ruler.layout(0, 0, 600, 160);
        ruler.draw(new Canvas(Bitmap.createBitmap(600, 160, Bitmap.Config.ARGB_8888)));

        // The tick spacing of 12 dp in pixels; one gap is one step of 100.
        float gap = 12 * page.getResources().getDisplayMetrics().density;
        // Dragging left 3.4 gaps raises the value by 340, to 1340, and it settles on the tick
        // 1300.
        drag(ruler, -3.4f * gap);
        assertEquals(1300, ruler.getValue());
        // Dragging right 100 gaps would go below 500, so the value stops at minValue.
        drag(ruler, 100 * gap);
        assertEquals(500, ruler.getValue());
        drag((RulerView) quiet.getHostView(), -gap);
        // Both components share this instance; there are four change events in all, with 1100
        // first, 1300 third and 500 last.
        List<WXSDKInstance.FiredEvent> events = instance.getEvents();
        assertEquals("change", events.get(0).getType());
        assertEquals(1100, events.get(0).getParams().get("value"));
        assertEquals(1300, events.get(2).getParams().get("value"));
        assertEquals(500, events.get(events.size() - 1).getParams().get("value"));
        assertEquals(4, events.size());
    }

    private static void drag(RulerView ruler, float dx) {
        // All events share one timestamp; the touch starts at x 300 and y 80, the middle of the
        // 600 by 160 view.
        long t = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 80, 0));
        // Ten equal moves, so the ruler sees the drag in steps of dx/10 before the up event at the
        // full offset.
        for (int i = 1; i <= 10; i++) {
            ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300 + dx * i / 10, 80, 0));
        }
        ruler.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300 + dx, 80, 0));
    }
}
