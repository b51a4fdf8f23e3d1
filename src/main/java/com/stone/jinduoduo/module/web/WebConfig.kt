/*
 * Keeps the title in memory in one process-wide object; nothing is saved, so after the process
 * restarts it is back to its initial value.
 */
package com.stone.jinduoduo.module.web

/**
 * Settings of the web screen: the title WebActivity shows (set at start-up by SplashActivity).
 */
object WebConfig {
    private var title: String = ""

    fun setTitle(title: String) {
        this.title = title
    }

    fun getTitle(): String = title
}
