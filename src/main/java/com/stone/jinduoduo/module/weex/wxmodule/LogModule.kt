/*
 * Routes log messages from Weex JS to Logger under one fixed tag, choosing the Logger level from a
 * numeric code; both methods run off the UI thread.
 */
package com.stone.jinduoduo.module.weex.wxmodule

import com.stone.log.Logger
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

class LogModule : WXModule() {
    companion object {
        private const val TAG = "LogModule"
    }

    // Levels 1..6 come from JS; any other value logs like level 3.
    @JSMethod(uiThread = false)
    fun log(msg: String, level: Int = 3) {
        when (level) {
            1 -> Logger.v(TAG, msg)
            2 -> Logger.d(TAG, msg)
            3 -> Logger.i(TAG, msg)
            4 -> Logger.w(TAG, msg)
            5 -> Logger.e(TAG, msg)
            6 -> Logger.wtf(TAG, msg, "")
            else -> Logger.i(TAG, msg)
        }
    }

    /**
     * Single-argument overload for JS callers that pass no level; it logs at info, the same as
     * level 3.
     */
    @JSMethod(uiThread = false)
    fun log(msg: String) = log(msg, 3)
}
