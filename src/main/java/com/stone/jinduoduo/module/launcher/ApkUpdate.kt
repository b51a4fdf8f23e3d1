package com.stone.jinduoduo.module.launcher

import androidx.annotation.Keep

/**
 * 应用更新属性
 *
 */
@Keep
data class ApkUpdate(
        val url: String,
        val version: String,
        val updateContent: String,
        val updateTitle: String,
        val status: Int
)
