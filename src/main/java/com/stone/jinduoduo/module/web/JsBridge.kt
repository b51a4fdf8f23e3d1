/*
 * Exposes native calls to JavaScript running in a WebView: request headers as JSON, opening Weex
 * or native pages, and copying text to the clipboard. Each navigation call creates a fresh
 * NavigatorModule and passes its arguments through unchanged.
 */
package com.stone.jinduoduo.module.web

import android.webkit.JavascriptInterface
import com.stone.jinduoduo.common.http.HeaderManager.INSTANCE as HeaderManager
import com.stone.jinduoduo.module.weex.wxmodule.NativeModule
import com.stone.jinduoduo.module.weex.wxmodule.NavigatorModule
import org.json.JSONException
import org.json.JSONObject

/**
 * 当前类注释:
 * JsBridge类
 */
open class JsBridge {

    @JavascriptInterface
    fun sysPlatform(): String {
        // Stays empty if the headers cannot be turned into JSON, so the page receives an empty
        // string rather than an error.
        var result = ""
        try {
            val jsonObject = JSONObject(HeaderManager.getHeaders())
            result = jsonObject.toString()
        } catch (ignored: JSONException) {
        }
        return result
    }

    /**
     *
     *  extras 参数传递:json格式
     */
    @JavascriptInterface
    @JvmOverloads
    fun openWeex(url: String,
                 extras: String = "{\"isRegisterEventBus\":\"true\"}",
                 stringType: Int = 1)
    {
        NavigatorModule().openWeex(url,extras,stringType)
    }

    @JavascriptInterface
    fun openNative(name:String?,extras:String?)
    {
        NavigatorModule().openNative(name, extras)
    }

    /**
     * 复制到粘贴板
     */
    @JavascriptInterface
    fun copyToClipboard(text: String?) {
        // Null text from the page is ignored and nothing is copied.
        if(text != null){
            NativeModule().copyToClipboard(text)
        }
    }


}
