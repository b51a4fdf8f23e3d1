/*
 * Hosts a Weex page inside an Android activity. It resolves a bundle location from the intent or a
 * given path, renders it through a WXSDKInstance into the container, and passes lifecycle calls,
 * activity results and EventBus TypeEvents on to that instance. start() runs once from onCreate,
 * and loadUrl() swaps in a fresh instance and renders again. The render listener callbacks then
 * put the rendered view in place and hide the progress bar. Back-press interception reads static
 * companion state shared by every instance, which is set by openBackDialog and cleared by
 * resetBackDialog.
 */
package com.stone.jinduoduo.module.weex

import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.ProgressBar
import com.alibaba.fastjson.JSON
import com.stone.commonutils.SharedPreferencesKt.get
import com.stone.jinduoduo.R
import com.stone.jinduoduo.app.App
import com.stone.jinduoduo.app.BaseActivity
import com.stone.jinduoduo.common.prefs.PreferenceKeys as SPCons
import com.stone.jinduoduo.common.event.BaseEvent
import com.stone.jinduoduo.common.event.TypeEvent
import com.stone.jinduoduo.common.http.HeaderManager.INSTANCE as HeaderManager
import com.stone.jinduoduo.module.dialog.ActionDialog
import com.stone.jinduoduo.module.weex.update.BackInterrupterData
import com.stone.jinduoduo.module.weex.update.BackItemData
import com.stone.jinduoduo.module.weex.update.WeexZipUpdater
import com.stone.jinduoduo.module.weex.wxmodule.NavigatorModule
import com.stone.log.Logger
import com.stone.retrofit2_gson_convert.GsonUtils
import com.taobao.weex.IWXRenderListener
import com.taobao.weex.RenderContainer
import com.taobao.weex.WXSDKInstance
import com.taobao.weex.common.WXRenderStrategy
import java.io.File
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.toast

@SuppressLint("Registered")
open class WeexBaseActivity : BaseActivity(), IWXRenderListener {

    private lateinit var mProgressBar: ProgressBar
    private lateinit var netErrorView: LinearLayout
    protected lateinit var container: FrameLayout
    /**
     * Null before start() and between destroyInstance and createInstance; every use goes through
     * ?. so calls made then are skipped.
     */
    private var mInstance: WXSDKInstance? = null
    protected var url = ""

    /**
     * Defaults to 1 and is overwritten from the intent's req_code on each render; onActivityResult
     * acts only on results whose request code equals it.
     */
    private var mRequestCode = 1
    private var backDialog: ActionDialog? = null
    private var viewCache: HashMap<Int, View>? = null

    /**
     * Starts true; an isRegisterEventBus key in the extras JSON can change it before registration,
     * and it also gates event delivery and the unregister in onDestroy.
     */
    protected var eventBusEnabled = true


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_weex_page)
        start()
    }

    /**
     * Unregisters this activity as render listener before destroying, then clears the field so
     * later ?. calls do nothing.
     */
    protected fun destroyInstance() {
        mInstance?.registerRenderListener(null)
        mInstance?.destroy()
        mInstance = null
    }

    protected fun createInstance() {
        // Always tears down any existing instance first, so each render uses a new WXSDKInstance
        // with this activity as its listener.
        destroyInstance()
        mInstance = WXSDKInstance(this)
        mInstance?.registerRenderListener(this)
    }

    protected open fun start() {
        // container must be assigned before initLayoutTransition, which sets its transition.
        container = findViewById(R.id.container)
        initLayoutTransition()
        mProgressBar = findViewById(R.id.progress)
        mProgressBar.visibility = View.VISIBLE
        createInstance()
        mInstance?.onActivityCreate()
        // An empty path makes renderPage fall back to the intent's url extra.
        renderPage("")
        // 网络异常时点击重试
        netErrorView = findViewById(com.mqsc.miquan.R.id.netErrorView)
        updateNetErrorView()
        // Retry reloads only when a network is available; otherwise it shows a toast and keeps the
        // error view visible.
        netErrorView.setOnClickListener {
            if (!isNetworkAvailable(getActivity())) {
                App.instance().toast("请检查网络设置")
                netErrorView.visibility = View.VISIBLE
            } else {
                netErrorView.visibility = View.GONE
                loadUrl(url)
            }
        }
    }

    /**
     * Reflects connectivity only at the moment of the call; it is re-run from start and loadUrl,
     * not on network changes.
     */
    private fun updateNetErrorView() {
        if(!isNetworkAvailable(getActivity())){
            netErrorView.visibility = View.VISIBLE
        } else {
            netErrorView.visibility = View.GONE
        }
    }

    private fun initLayoutTransition() {
        val mLayoutTransition = LayoutTransition()
        mLayoutTransition.enableTransitionType(LayoutTransition.CHANGING)
        // Size changes of the container's children animate over 800 ms.
        mLayoutTransition.setDuration(800)
        container.layoutTransition = mLayoutTransition
    }

    protected fun loadUrl(jsUrl: String) {
        mProgressBar?.visibility = View.VISIBLE
        createInstance()
        // Unlike start(), adds a new RenderContainer and turns on component tracking before
        // rendering; onViewCreated later replaces whatever the container holds.
        val renderContainer = RenderContainer(this)
        mInstance?.setRenderContainer(renderContainer)
        mInstance?.setTrackComponent(true)
        container.addView(renderContainer)
        updateNetErrorView()
        renderPage(jsUrl)
    }

    private fun renderPage(url: String?) {
        var url = url
        // Runs on every render, so each loadUrl re-reads the extras flag and re-registers.
        initEventBus()
        val options = HashMap<String, Any?>()
        val intent = this.intent
        if (intent != null) {
            // Re-read on each render, keeping the previous value when the extra is absent.
            mRequestCode = intent.getIntExtra("req_code", mRequestCode)
            if (TextUtils.isEmpty(url)) {
                url = intent.getStringExtra("url")
            }
            options["extras"] = intent.getStringExtra("extras")
        }
        // Null when an empty argument sent the lookup to an intent with no url extra; an empty
        // argument with no intent stays empty and continues.
        if (url == null) {
            toast("ERROR::the js bundle url is null")
            return
        } else {
            // Stores the path before any debug or local-file resolution, so loadUrl(url) on retry
            // or result -2 resolves it again.
            this.url = url
        }


        if (debugMode && !url.startsWith("http")) {
            val ip = get(this, "weex_ip", "192.168.1.116").toString()
            Logger.e(ip + "::::::::" + this.hashCode())
            url = if (ip.startsWith("http://") || ip.startsWith("https://")) {
                ip + "/dist/" + url + ".js"
            } else {
                "http://$ip:8083/dist/$url.js"
            }
        }
        // The page receives the request headers as a JSON string, the API host and the raw extras
        // string in its options.
        options["appHeaders"] = JSON.toJSONString(HeaderManager.getHeaders())
        var host = get(this, SPCons.API, "https://api.example/").toString()
        // A stored host without a trailing slash gets one, so the page can append paths directly.
        if (!host.endsWith("/")) {
            host += "/"
        }
        options["host"] = host
        if (!url.startsWith("http://") && !url.startsWith("https://")) {
            val file = File(WeexZipUpdater.Companion.getWeexDir(this).absolutePath + File.separator + url + ".js")
            if (file.exists()) {
                url = file.toURI().toString()
            } else {
                url = "file://local/$url.js"
            }
        }
        mInstance?.renderByUrl("WeexBaseActivity", url, options, "test json init data", WXRenderStrategy.APPEND_ASYNC)
        Logger.e("$url::::::::${this.hashCode()}")
    }

    private fun initEventBus() {
        val intent = this.intent
        val extras = intent?.getStringExtra("extras")
        // Extras that fail to parse leave the flag as it was; only an explicit isRegisterEventBus
        // key changes it.
        if (extras?.isNotEmpty() == true) {
            try {
                val jsonObject = JSON.parseObject(extras)
                if (jsonObject.containsKey("isRegisterEventBus")) {
                    eventBusEnabled = jsonObject.getBooleanValue("isRegisterEventBus")
                }
            } catch (e: Exception) {
                // 解析失败时保持当前设置
            }
        }
        if (eventBusEnabled) {
            // Unregistering first lets repeated renders register again without a double
            // registration, which EventBus rejects.
            EventBus.getDefault().unregister(this)
            EventBus.getDefault().register(this)
        }
    }

    override fun onViewCreated(instance: WXSDKInstance, view: View) {
        // Clears the container, including any RenderContainer added by loadUrl, before showing the
        // rendered view.
        container.removeAllViews()
        container.addView(view)
    }

    override fun onRenderSuccess(instance: WXSDKInstance, width: Int, height: Int) {
        // INVISIBLE after the first render keeps the bar's space, while refresh and exception use
        // GONE.
        mProgressBar?.visibility = View.INVISIBLE
    }

    override fun onRefreshSuccess(instance: WXSDKInstance, width: Int, height: Int) {
        mProgressBar?.visibility = View.GONE
    }

    override fun onException(instance: WXSDKInstance, errCode: String, msg: String) {
        mProgressBar?.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()
        // Lifecycle calls go to the instance, and any exception is logged and swallowed so the
        // activity's own lifecycle continues.
        try {
            mInstance?.onActivityResume()
        } catch (e: Exception) {
            Logger.i("WeexPageActivity", "onResume: mInstance.onActivityResume();")
            e.printStackTrace()
        }

    }

    override fun onPause() {
        super.onPause()
        try {
            mInstance?.onActivityPause()
        } catch (e: Exception) {
            Logger.i("WeexPageActivity", "onPause: mInstance.onActivityPause();")
            e.printStackTrace()
        }

    }

    override fun onStop() {
        super.onStop()
        try {
            mInstance?.onActivityStop()
        } catch (e: Exception) {
            Logger.i("WeexPageActivity", "onStop: mInstance.onActivityStop();")
            e.printStackTrace()
        }

    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            mInstance?.onActivityDestroy()
        } catch (e: Exception) {
            Logger.i("WeexPageActivity", "onDestroy: mInstance.onActivityDestroy();")
            e.printStackTrace()
        }

        // Matches the condition under which initEventBus registered.
        if (eventBusEnabled) {
            EventBus.getDefault().unregister(this)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.d("WeexBaseActivity.onActivityResult() called with: requestCode = [$requestCode], resultCode = [$resultCode], data = [$data]")
        // With the matching request code, RESULT_OK fires result_key as a global event carrying
        // result_parmas under "params", and a result code of -2 reloads the stored url; other
        // results are ignored.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == mRequestCode) {
                val key = data?.getStringExtra("result_key")
                val params = data?.getStringExtra("result_parmas")
                Logger.i("onActivityResult: ${JSON.toJSONString(params)}")
                mInstance?.fireGlobalEventCallback(key, mapOf("params" to params))
            }

        } else if (resultCode == -2) {
            if (requestCode == mRequestCode) {
                loadUrl(url)
            }
        }
    }

    @Subscribe
    fun onEventMainThread(event: BaseEvent?) {
        // Only TypeEvent is forwarded, as a global "event" whose eventType is the event's type.
        if (event != null && eventBusEnabled) {
            if (event is TypeEvent) {
                mInstance?.fireGlobalEventCallback("event", mapOf("eventType" to event.type))
            }
        }
    }

    //重写onBackPressed方法
    override fun onBackPressed() {
        //判断backPageType是否存在并且不等于unknown 或者orderList
        if (interruptMode == 1 && (backPageType.isNotEmpty() && backPageType != "unknown" && backPageType != "orderList")) {
            // Interception needs mode 1 and a page type other than empty, unknown or orderList;
            // with no stored interrupter data, or no JSON object for this page type under buttons,
            // the press does nothing.
            val data = BackInterrupterData.backInterrupter ?: return

            Logger.e("WeexBaseActivity.onBackPressed() : backInterrupterData.buttons = [${data}.buttons]")
            val backItemDataString = data.buttons!!.get(backPageType)?.takeIf { it.isJsonObject }?.toString() ?: ""
            if (backItemDataString.isNotEmpty()) {
                //用拦截数据组装出BackItemData实体类
                val backItemData = GsonUtils.getGson().fromJson(backItemDataString, BackItemData::class.java).also {
                    it.popType = popType
                }
                //backPageType为空则不会进入这里，正常退出
                if (backPageType == "phone") {
                    backItemData.clickType = 2
                    backItemData.btnLeftUrl = backItemData.buttons!!.cancel
                    backItemData.btnRightUrl = backItemData.buttons!!.call
                } else {
                    backItemData.clickType = 1
                    backItemData.btnLeftUrl = backItemData.buttons!!.quit
                    backItemData.btnRightUrl = backItemData.buttons!!.cancel
                }

                // Created once and reused for later back presses on this activity.
                if (backDialog == null) {
                    backDialog = ActionDialog()
                }
                //显示对话框
                backDialog?.show(
                    backItemData.icon, backItemData.title,
                    backItemData.content, backItemData.btnLeftUrl,
                    backItemData.btnRightUrl, backItemData.clickType,
                    backItemData.popType
                )
            }

        } else if (backPageType == "orderList") {
            // orderList opens the native index page instead of finishing, whatever the interrupt
            // mode.
            NavigatorModule().openNative("index", "")
        } else {
            //正常退出
            super.onBackPressed()
        }
    }

    /**
     * Companion fields are static, so a value set by one page applies to every WeexBaseActivity
     * until changed.
     */
    companion object {
        /**
         * weex页面退出拦截模式 0：无拦截模式，正常退出；
         * 1：弹框拦截模式，按照弹框类型执行操作
         */
        protected var interruptMode = 0

        /**
         * Dialog type passed to ActionDialog.show when interception fires.
         */
        protected var popType = 0

        //是否调试模式
        private var debugMode = false
        /**
         * Page type that selects the button entry in the interrupter data; empty disables
         * interception.
         */
        protected var backPageType = ""

        //动态设置弹框信息，控制是否拦截和拦截模式
        fun openBackDialog(interruptMode: Int, pageType: String, popType: Int) {
            //interruptMode 0：无拦截模式，正常退出；1：弹框拦截模式 按照弹框类型执行操作
            if (interruptMode == 1) {
                this.interruptMode = interruptMode//设置拦截模式
                this.popType = popType//设置弹框类型
                this.backPageType = pageType//设置退出上报类型
            } else {
                // Any mode other than 1 clears all three values.
                this.popType = 0
                this.interruptMode = 0//设置成无拦截模式，进行正常退出
                this.backPageType = ""
            }
        }
        //重置弹框信息为默认状态
        fun resetBackDialog() {
            // Clears mode and page type only; popType keeps its last value.
            this.interruptMode = 0//设置成无拦截模式，进行正常退出
            this.backPageType = ""
        }

        fun setDebug(b: Boolean) {
            // Read by every later renderPage call, in any instance.
            debugMode = b
        }

        /**
         * Returns false for a null context or no active network; otherwise it returns
         * NetworkInfo.isAvailable.
         */
        fun isNetworkAvailable(context: Context?): Boolean {
            if (context == null) {
                return false
            }

            val connectivity = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

            val info = connectivity.activeNetworkInfo
            if (info != null) {
                return info.isAvailable
            }
            return false
        }

        /**
         * The new page reads back url, extras and req_code in renderPage; only an Activity can
         * start it for a result, so other contexts use startActivity.
         */
        fun startWeexPage(ctx: Context, url: String, extras: String, RequestCode: Int) {
            val intent = Intent(ctx, WeexPageActivity::class.java)
            intent.putExtra("extras", extras)
            intent.putExtra("url", url)
            intent.putExtra("req_code", RequestCode)

            if (ctx is Activity) {
                ctx.startActivityForResult(intent, RequestCode)
            } else {
                ctx.startActivity(intent)
            }
            Logger.w("startActivity open: $ctx")
        }

        /**
         * Same launch as startWeexPage, but opens WeexDialogActivity.
         */
        fun startWeexDialog(ctx: Context, url: String, extras: String, RequestCode: Int) {
            val intent = Intent(ctx, WeexDialogActivity::class.java)
            intent.putExtra("extras", extras)
            intent.putExtra("url", url)
            intent.putExtra("req_code", RequestCode)

            if (ctx is Activity) {
                ctx.startActivityForResult(intent, RequestCode)
            } else {
                ctx.startActivity(intent)
            }
            Logger.w("startActivity openDialog: $ctx")
        }
    }

    /**
     * The cache is created on first use; a found view is returned from the map afterwards, while
     * an id that finds nothing is stored as null and looked up again on each call.
     */
    override fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var view = viewCache!![id]
        if (view == null) {
            view = findViewById(id)
            viewCache!![id] = view
        }
        return view
    }
}
