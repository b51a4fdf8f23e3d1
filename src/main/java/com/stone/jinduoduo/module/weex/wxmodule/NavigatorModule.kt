/*
 * Exposes navigation calls to Weex JavaScript pages, and each one acts on whatever activity is
 * currently at the top of ActivityStack. openNative picks a target by name: the main screen, a
 * Weex page through openWeex, or a web view, with parameters taken from an extras JSON string. pop
 * finishes the top activity, and setResult attaches a result intent to it. When the stack has no
 * top activity, these calls start, finish or set nothing.
 */
package com.stone.jinduoduo.module.weex.wxmodule

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.stone.commonutils.ActivityStack.INSTANCE as ActivityStack
import com.stone.jinduoduo.MainActivity
import com.stone.jinduoduo.app.App
import com.stone.jinduoduo.module.web.WebActivity
import com.stone.jinduoduo.module.weex.WeexBaseActivity
import com.stone.log.Logger
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

/**
 * 路由模块
 */
class NavigatorModule : WXModule() {
    companion object {
        private const val TAG = "NavigatorModule"
    }

    /**
     * 打开Native界面
     *
     * @param name   界面名称
     * @param extras 扩展参数
     */
    @JSMethod
    fun openNative(name: String?, extras: String?) {
        Logger.log(TAG, "openNative() called with: name = [$name], extras = [$extras]")
        // A null or empty name shows a long toast through the application context and returns
        // before extras is parsed or the stack is read.
        if (name == null || name.isEmpty()) {
            Toast.makeText(App.instance(), "openNative 方法调用方式出错，name不要为空", Toast.LENGTH_LONG).show()
            return
        }
        // Extras is parsed up front even for "index", which reads nothing from it; the "weex" and
        // "WebView" branches read the "url" key, and "weex" also reads a nested "extras" string.
        val json = JSON.parseObject(extras)
        val topActivity = ActivityStack.topActivity
        if (topActivity != null) {
            // Any name other than these three matches no branch, so the call only logs.
            when (name) {
                "index" -> MainActivity.start(topActivity)
                "weex" -> {
                    val url = json.getString("url")
                    val bExtras = json.getString("extras")
                    // The request code here is fixed at 1, the same value as openWeex's default.
                    openWeex(url, bExtras, 1)
                }
                "WebView" -> WebActivity.launch(topActivity, json.getString("url"))
            }
        }
    }

    /**
     * 打开Weex页面
     *
     * @param url      weex地址
     * @param extras   扩展参数
     * @param reqCode  请求码
     */
    @JvmOverloads
    @JSMethod
    fun openWeex(url: String, extras: String = "", reqCode: Int = 1) {
        Logger.log(TAG, "openWeex() called with: url = [$url], extras = [$extras], reqCode = [$reqCode]")
        val topActivity = ActivityStack.topActivity
        if (topActivity != null) {
            WeexBaseActivity.startWeexPage(topActivity, url, extras, reqCode)
        }
    }

    /**
     * 返回到上一个界面
     */
    @JSMethod
    fun pop() {
        val topActivity = ActivityStack.topActivity
        // Only the single top activity is finished; with an empty stack this does nothing.
        topActivity?.finish()
    }

    /**
     * 设置当前界面的返回结果
     *
     * @param key     标识符
     * @param params  参数Json
     * @param resCode 结果码
     */
    @JSMethod
    fun setResult(key: String?, params: String?, resCode: Int) {
        Logger.d("NavigatorModule.setResult() called with: key = [$key], params = [$params], resCode = [$resCode]")
        val topActivity = ActivityStack.topActivity
        val intent = Intent()
        // A receiver must read exactly these keys, "result_parmas" and "result_key", as spelled
        // here.
        intent.putExtra("result_parmas", params)
        intent.putExtra("result_key", key)
        // Either branch leaves the activity's result code equal to resCode, for example RESULT_OK
        // (-1) or a custom value such as 2.
        if (resCode == Activity.RESULT_OK) {
            topActivity?.setResult(Activity.RESULT_OK, intent)
        } else {
            topActivity?.setResult(resCode, intent)
        }
    }

}
