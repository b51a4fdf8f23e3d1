/*
 * Adds two Context extensions: one resolves a color resource through the API that suits the
 * running SDK level, and one puts plain text on the system clipboard.
 */
@file:JvmName("ContextUtilsKt")

package com.stone.commonutils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.os.Build
import androidx.annotation.ColorRes

/**
 * Context extend utils
 */


/**
 * 获得颜色（兼容版）
 * @see Context.getColor
 */
fun Context.getColorCompat(@ColorRes colorRes: Int): Int {
    // API 23 and above use the theme-aware Context.getColor; older levels use the one-argument
    // Resources.getColor.
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        getColor(colorRes)
    } else {
        resources.getColor(colorRes)
    }
}

/**
 * 复制到剪贴板
 * @receiver Context
 * @param text String
 */
fun Context.copyToClipboard(text: String) {
    (this.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)?.also {
        // The label is null, and setting primaryClip replaces whatever clip was there.
        it.primaryClip = ClipData.newPlainText(null, text)
    }
}
