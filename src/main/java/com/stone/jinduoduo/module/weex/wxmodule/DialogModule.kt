/*
 * Lets Weex JS open and close dialog activities over the app's current top activity, and passes
 * back-dialog requests straight to WeexBaseActivity.
 */
package com.stone.jinduoduo.module.weex.wxmodule

import com.stone.commonutils.ActivityStack.INSTANCE as ActivityStack
import com.stone.jinduoduo.module.weex.WeexBaseActivity
import com.stone.jinduoduo.module.weex.WeexDialogActivity
import com.stone.log.Logger
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.common.WXModule

class DialogModule : WXModule() {
    companion object {
        private const val TAG = "DialogModule"
    }

    @JSMethod
    fun openDialog(
        url: String, extras: String,
        reqCode: Int = 1
    ) {
        Logger.d("DialogModule.openDialog() called with: url = [$url], extras = [$extras], reqCode = [$reqCode]")

        // If there is no top activity, nothing opens; otherwise the top activity is the context
        // the dialog is launched from.
        ActivityStack.getTopActivity()?.run {
            WeexBaseActivity.startWeexDialog(
                this, url, extras, reqCode
            )
        }
    }

    @JSMethod
    fun dismissDialog() {
        // Only a top activity that is a WeexDialogActivity is finished, so calling this while any
        // other screen is on top does nothing.
        ActivityStack.getTopActivity()?.let {
            (it as? WeexDialogActivity)?.finish()
        }
    }

    @JSMethod
    fun openBackDialog(code: Int, type: String, extra: Int) {
        WeexBaseActivity.openBackDialog(code, type, extra)
    }
}
