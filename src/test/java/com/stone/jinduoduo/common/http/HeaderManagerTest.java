/*
 * Checks how HeaderManager builds request headers: a token set on it takes precedence, and with
 * none set it falls back to the token saved in the top activity's preferences, with the header
 * keys always in one fixed order.
 */
package com.stone.jinduoduo.common.http;

import android.app.Activity;

import com.stone.commonutils.ActivityStack;
import com.stone.commonutils.SharedPreferencesKt;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class HeaderManagerTest {

    @Test
    public void setTokenWinsElseTopActivitysSavedTokenInHeaderOrder() {
        // Clearing the shared activity stack makes the activity built next the top one, which is
        // where the fallback reads from.
        ActivityStack.getStack(ActivityStack.INSTANCE).clear();
        Activity top = Robolectric.buildActivity(Activity.class).setup().get();
        SharedPreferencesKt.put(top, "token", "saved");
        // An empty token counts as unset, so the saved one is used.
        HeaderManager.INSTANCE.setToken("");
        Map<String, String> headers = HeaderManager.INSTANCE.getHeaders();
        assertEquals("saved", headers.get("X-ACCESS-TOKEN"));
        assertEquals(Arrays.asList("X-ACCESS-TOKEN", "X-UDID", "X-APP-ID", "X-BRAND", "X-MODEL", "X-PRODUCT"),
                new ArrayList<>(headers.keySet()));
        HeaderManager.INSTANCE.setToken("set");
        assertEquals("set", HeaderManager.INSTANCE.getHeaders().get("X-ACCESS-TOKEN"));
        // HeaderManager and the activity stack are singletons, so both are put back for other
        // tests.
        HeaderManager.INSTANCE.setToken("");
        ActivityStack.getStack(ActivityStack.INSTANCE).clear();
    }
}
