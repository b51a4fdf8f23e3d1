/*
 * Bridges Weex script calls to the app's shared-preferences store and keeps the HeaderManager
 * token in step whenever the key is "token". Saving, reading and removing that key each push the
 * resulting value into HeaderManager, so a script that only reads the token also refreshes the
 * header copy.
 */
package com.stone.jinduoduo.module.weex.wxmodule;

import com.stone.commonutils.SharedPreferencesKt;
import com.stone.jinduoduo.app.App;
import com.stone.jinduoduo.common.http.HeaderManager;
import com.taobao.weex.annotation.JSMethod;
import com.taobao.weex.bridge.JSCallback;
import com.taobao.weex.common.WXModule;

/**
 * Weex module giving scripts access to the app's key-value storage.
 */
public final class StorageModule extends WXModule {
    @JSMethod
    public final void saveData(String key, String value) {
        // Preferences are written before the header token is updated, so both hold the same value
        // once the call returns.
        SharedPreferencesKt.put(App.Companion.getContext(), key, value);
        if ("token".equals(key)) {
            HeaderManager.INSTANCE.setToken(value);
        }
    }

    @JSMethod
    public final void getData(String key, String defaultValue, JSCallback callback) {
        // When the key is absent, defaultValue is returned, and for "token" that default also
        // becomes the header token.
        Object value = SharedPreferencesKt.get(App.Companion.getContext(), key, defaultValue);
        if ("token".equals(key)) {
            HeaderManager.INSTANCE.setToken(value.toString());
        }
        callback.invoke(value);
    }

    @JSMethod
    public final void removeData(String key) {
        SharedPreferencesKt.remove(App.Companion.getContext(), key);
        // Removing "token" (logout) clears the HeaderManager token as well.
        if ("token".equals(key)) {
            HeaderManager.INSTANCE.setToken("");
        }
    }
}
