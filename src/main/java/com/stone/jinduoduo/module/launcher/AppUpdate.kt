package com.stone.jinduoduo.module.launcher

import androidx.annotation.Keep

/**
 * 包含 apk 和 weex 的应用检查更新
 *
 */
@Keep
data class AppUpdate(
        val app: ApkUpdate,
        val weex: WeexUpdate
)
