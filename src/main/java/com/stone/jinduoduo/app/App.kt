/*
 * Boots the application: logging starts when the base context attaches, then onCreate publishes
 * the instance, sets request header values, starts statistics and initializes Weex, in that order.
 * The companion's three accessors all return the same instance, which is only set in onCreate.
 * Weex receives an image adapter, a log level taken from stored preferences in debuggable builds,
 * and a fixed set of modules and one component.
 */
package com.stone.jinduoduo.app

import android.app.Application
import android.content.Context
import com.stone.commonutils.ActivityStack.INSTANCE as ActivityStack
import com.stone.commonutils.ChannelUtils
import com.stone.commonutils.SharedPreferencesKt.get
import com.stone.jinduoduo.common.http.HeaderManager.INSTANCE as HeaderManager
import com.stone.jinduoduo.module.weex.adapter.ImageLoaderAdapter
import com.stone.jinduoduo.module.weex.components.TRuleComponent
import com.stone.jinduoduo.module.weex.wxmodule.DialogModule
import com.stone.jinduoduo.module.weex.wxmodule.LogModule
import com.stone.jinduoduo.module.weex.wxmodule.NativeModule
import com.stone.jinduoduo.module.weex.wxmodule.NavigatorModule
import com.stone.jinduoduo.module.weex.wxmodule.StorageModule
import com.stone.jinduoduo.module.weex.wxmodule.ViewModule
import com.stone.log.Logger
import com.taobao.weex.InitConfig
import com.taobao.weex.WXEnvironment
import com.taobao.weex.WXSDKEngine
import com.taobao.weex.common.WXException
import com.taobao.weex.utils.LogLevel
import com.tencent.mta.track.StatisticsDataAPI
import com.tencent.stat.StatConfig
import com.tencent.stat.StatService

class App : Application() {

    companion object {
        /**
         * Because this is lateinit, reading it before onCreate runs throws
         * UninitializedPropertyAccessException.
         */
        lateinit var app: App
            private set

        @JvmStatic
        fun instance(): App = app

        @JvmStatic
        fun getAppContext(): App = app

        @JvmStatic
        fun getContext(): App = app
    }

    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // Runs before onCreate, so logging is available for the whole startup sequence.
        Logger.init(4, "jinduoduo")
    }

    override fun onCreate() {
        super.onCreate()
        // Set before the init calls so that anything they reach can already use the accessors.
        app = this
        ActivityStack.registerActivityLifecycleCallbacks(this)
        initUserInfo()
        initStatistics()
        initWeex()
    }

    private fun initUserInfo() {
        HeaderManager.setAppId(getChannelVersion())
        // Falls back to an empty token when none has been stored.
        HeaderManager.setToken(get(this, "token", "").toString())
    }

    /**
     * 获取多渠道的版本信息
     */
    private fun getChannelVersion() = "${ChannelUtils.getChannel(this, "InstallChannel")}_1.0.1_1"

    /**
     * Weex SDK 初始化
     */
    private fun initWeex() {
        val config = InitConfig.Builder()
                .setImgAdapter(ImageLoaderAdapter())
                .build()
        WXSDKEngine.initialize(this, config)
        // 设置 log
        if (WXEnvironment.isApkDebugable()) {
            // Defaults to INFO's value when nothing is stored. A stored ERROR or INFO value is
            // used as is, and any other number, such as a saved DEBUG value, falls through to
            // DEBUG.
            val logLevel = get(this, "weex_log", LogLevel.INFO.value) as Int
            when (logLevel) {
                LogLevel.ERROR.value -> {
                    WXEnvironment.sLogLevel = LogLevel.ERROR
                }
                LogLevel.INFO.value -> {
                    WXEnvironment.sLogLevel = LogLevel.INFO
                }
                else -> {
                    WXEnvironment.sLogLevel = LogLevel.DEBUG
                }
            }

        }
        // register module
        try {
            // A single try covers every registration, so a WXException from an early call skips
            // all later ones, including the tRule component, and is only logged.
            WXSDKEngine.registerModule("LogModule", LogModule::class.java)
            WXSDKEngine.registerModule("NavigatorModule", NavigatorModule::class.java)
            WXSDKEngine.registerModule("ViewModule", ViewModule::class.java)
            WXSDKEngine.registerModule("NativeModule", NativeModule::class.java)
            WXSDKEngine.registerModule("DialogModule", DialogModule::class.java)
            WXSDKEngine.registerModule("StorageModule", StorageModule::class.java)
            WXSDKEngine.registerComponent("tRule", TRuleComponent::class.java)
        } catch (e: WXException) {
            Logger.info("App", "initWeex: ${e.message}")
        }
    }

    private fun initStatistics() {
        /* 关闭运行时日志输出 */
        StatConfig.setDebugEnable(false)
        StatisticsDataAPI.instance(this) //open start sdk
        StatService.registerActivityLifecycleCallbacks(this)
    }

}
