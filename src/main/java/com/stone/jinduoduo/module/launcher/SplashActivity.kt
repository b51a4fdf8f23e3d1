/*
 * Shows a splash screen, identifies the device, checks connectivity and loads remote configuration
 * before opening the main screen. onCreate requests READ_PHONE_STATE, and both the granted and the
 * denied path set the encrypted udid header and then call checkNetworkAndContinue. When offline,
 * netErrorView appears and retries on tap. When online, fetchRemoteConfig fires three requests,
 * but only the update check decides when navigation happens. enterMainAfterDelay pads the visit so
 * the splash stays up to 3600 ms after the last onResume.
 */
package com.stone.jinduoduo.module.launcher

import android.Manifest
import android.annotation.SuppressLint
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import com.stone.commonutils.DeviceUtils
import com.stone.commonutils.EncryptUtils
import com.stone.commonutils.SPUtils as PreferenceUtils
import com.stone.jinduoduo.MainActivity
import com.stone.jinduoduo.R
import com.stone.jinduoduo.common.prefs.PreferenceKeys as SPCons
import com.stone.jinduoduo.common.glide.GlideHelper
import com.stone.jinduoduo.common.http.ApiConfig.INSTANCE as ApiConfig
import com.stone.jinduoduo.common.http.HeaderManager.INSTANCE as HeaderManager
import com.stone.jinduoduo.module.web.WebConfig
import com.stone.jinduoduo.module.weex.WeexBaseActivity
import com.stone.jinduoduo.module.weex.update.BackInterrupterData
import com.stone.jinduoduo.module.weex.update.UpdateCallback
import com.stone.jinduoduo.module.weex.update.WeexZipUpdater
import com.stone.log.Logger
import com.stone.mdlib.MDAlert
import com.stone.qhttps.QHttpsRequest.INSTANCE as QHttpsRequest
import com.stone.qhttps.SimpleObserver
import com.stone.retrofit2_gson_convert.GsonUtils
import com.stone.retrofit2_gson_convert.Result
import com.yanzhenjie.permission.Action
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import com.yanzhenjie.permission.Rationale
import com.yanzhenjie.permission.RequestExecutor

class SplashActivity : AppCompatActivity() {

    /**
     * Set in onResume and read by enterMainAfterDelay to measure how long the splash has been
     * visible.
     */
    private var lastResumeTime: Long = 0

    private lateinit var netErrorView: View

    @SuppressLint("MissingPermission")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Window features have to be requested before setContentView at the later step, or the
        // framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window.setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        )

        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_splash)

        WebConfig.setTitle(getString(R.string.app_name))
        WeexBaseActivity.setDebug(PreferenceUtils.get(this, SPCons.KEY_WEEX_DEBUG, false) as Boolean)

        netErrorView = findViewById(com.mqsc.miquan.R.id.netErrorView)

        AndPermission.with(this)
            .runtime()
            .permission(Manifest.permission.READ_PHONE_STATE)
            .onDenied(Action<List<String>> { permissions ->
                HeaderManager.setUdid(EncryptUtils.encrypt(DeviceUtils.getAndroidId(this)))
                // The denied path uses the Android ID only. The udid header must be set before
                // fetchRemoteConfig, because every request there sends HeaderManager.getHeaders().
                checkNetworkAndContinue()
            })
            .onGranted(Action<List<String>> { permissions ->
                var guid = DeviceUtils.getDeviceId(this)
                // The device ID may come back null or empty, and in that case the Android ID takes
                // its place.
                if (guid.isNullOrEmpty()) {
                    guid = DeviceUtils.getAndroidId(this)
                }
                HeaderManager.setUdid(EncryptUtils.encrypt(guid))
                checkNetworkAndContinue()
            })
            .rationale(Rationale<List<String>> { context, permissions, executor ->
                val permissionNames = Permission.transformText(context, permissions)
                // Puts each permission name on its own line, joined by a full-width comma and a
                // newline.
                val message = "为保证功能的正常使用，请允许应用访问您的权限：\n${permissionNames.joinToString("，\n")}"
                val alert = MDAlert(this, message)
                    .setCancelable(false)
                val positiveText = MDAlert.defaultPositiveText
                // Because the dialog can't be cancelled, the positive button is its only exit, and
                // that button resumes the permission request through the executor.
                alert.config.positiveClickListener = PermissionConfirmListener(executor)
                alert.setPositiveButton(positiveText).show()
            }).start()

        // Each tap repeats the connectivity check, and each check that succeeds sends all three
        // requests again.
        netErrorView.setOnClickListener {
            checkNetworkAndContinue()
        }

        val ivSplash = findViewById<ImageView>(R.id.ivSplash)
        val ivSplashLogo = findViewById<ImageView>(R.id.ivSplashLogo)
        // These URLs were saved by the get-start request on an earlier launch. The mipmap
        // resources are passed as fallbacks.
        val splashUrl = PreferenceUtils.get(this, SPCons.SPLASH_IMG_URL, "").toString()
        val splashLogoUrl = PreferenceUtils.get(this, SPCons.SPLASH_LOGO_URL, "").toString()
        GlideHelper.loadImage(this, ivSplash, splashUrl, R.mipmap.m000bg_splash)
        GlideHelper.loadImage(this, ivSplashLogo, splashLogoUrl, R.mipmap.m000logo_splash)
    }

    /**
     * Links the dialog's click to AndPermission's RequestExecutor so that the pending request goes
     * on after the rationale.
     */
    private class PermissionConfirmListener(private val executor: RequestExecutor) :
        DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            executor.execute()
        }
    }

    private fun checkNetworkAndContinue() {
        if (WeexBaseActivity.isNetworkAvailable(this)) {
            // 有网络，继续流程
            netErrorView.visibility = View.GONE
            fetchRemoteConfig()
        } else {
            // 无网络，显示错误提示
            netErrorView.visibility = View.VISIBLE
            Toast.makeText(this, "请检查网络设置", Toast.LENGTH_SHORT).show()
        }
    }

    private fun fetchRemoteConfig() {
        // Stays false unless a Weex download starts. When it is true, UpdateCallback handles
        // navigation and onFinish skips it, so the main screen opens only once.
        var nextStep = false

        QHttpsRequest.setUrl(ApiConfig.getBaseUrl() + "update/check-update")
            .setHeaders(HeaderManager.getHeaders())
            .getAsync(SimpleObserver<Result<String>>({ result ->
                Logger.i("nextStep: $result")
                Logger.json(result.data)
                if (result.code == 200 && result.data.isNotEmpty()) {
                    // Only the second component of the parsed AppUpdate is used.
                    val (_, weexUpdate) = GsonUtils.getGson().fromJson(result.data, AppUpdate::class.java)
                    val remoteWeexVersion = weexUpdate.version
                    val weexLocalVersion =
                        PreferenceUtils.get(this, SPCons.KEY_WEEX_VERSION_LOCAL, 1).toString().toInt()
                    if (remoteWeexVersion > weexLocalVersion) {
                        // Returning here leaves nextStep false, so onFinish still goes on to the
                        // main screen without updating.
                        if (weexUpdate.minSupportVersion > 1)
                            return@SimpleObserver
                        Logger.i("nextStep: 开始下载weex")
                        nextStep = true
                        WeexZipUpdater(
                            this,
                            weexUpdate.url,
                            weexUpdate.md5,
                            weexUpdate.jsCount,
                            "bundle_js.zip"
                        ).start(object : UpdateCallback {
                            override fun onSuccess() {
                                // The new version is saved only on success. After onError the old
                                // version stays, so the next launch compares again and retries.
                                PreferenceUtils.put(
                                    this@SplashActivity,
                                    SPCons.KEY_WEEX_VERSION_LOCAL,
                                    weexUpdate.version
                                )
                                enterMainAfterDelay()
                            }

                            override fun onError() {
                                enterMainAfterDelay()
                            }

                            @SuppressLint("SetTextI18n")
                            override fun onProgress(progress: Int) {
                                // The view is looked up again on every progress callback.
                                val tvProgress = findViewById<TextView>(R.id.tvProgress)
                                tvProgress.text = "$progress%"
                            }

                        })
                    }
                }

            }).setOnFinish {
                // When no download was started, this is the route to the main screen.
                if (!nextStep) {
                    enterMainAfterDelay()
                }
            })

        // This request and get-start run alongside the update check and never delay navigation.
        QHttpsRequest.setUrl(ApiConfig.getBaseUrl() + "home/get-quit-button")
            .setHeaders(HeaderManager.getHeaders())
            .getAsync(SimpleObserver<Result<String>>({ result ->
                if (result.code == 200 && result.data.isNotEmpty()) {
                    val backInterrupterData =
                        GsonUtils.getGson().fromJson(result.data, BackInterrupterData::class.java)
                    // The result is kept in the shared BackInterrupterData.backInterrupter
                    // property for use by later screens.
                    BackInterrupterData.backInterrupter = backInterrupterData
                }
            }).setOnFinish {

            })

        QHttpsRequest.setUrl(ApiConfig.getBaseUrl() + "home/get-start")
            .setHeaders(HeaderManager.getHeaders())
            .getAsync(SimpleObserver<Result<String>>({ result ->
                if (result.code == 200 && result.data.isNotEmpty()) {
                    val homeStartData = GsonUtils.getGson().fromJson(result.data, HomeStartData::class.java)
                    // Both URLs are saved only when start_image is non-empty. The images are
                    // already loaded in onCreate, so the new ones appear on the next launch.
                    if (homeStartData.start_image!!.isNotEmpty()) {
                        PreferenceUtils.put(this, SPCons.SPLASH_IMG_URL, homeStartData.start_image)
                        PreferenceUtils.put(this, SPCons.SPLASH_LOGO_URL, homeStartData.start_logo)
                    }
                }
            }).setOnFinish {

            })
    }

    override fun onResume() {
        super.onResume()
        // Resets on every resume, so coming back from the permission dialog restarts the 3600 ms
        // window.
        lastResumeTime = System.currentTimeMillis()
    }

    private fun enterMainAfterDelay() {
        // For example, if onResume was 1000 ms ago, 2600 ms is left and gets posted. After 4000 ms
        // the value is negative, so navigation happens at once.
        val remainingDelay = 3600 - (System.currentTimeMillis() - lastResumeTime)
        if (remainingDelay <= 0) {
            openMainAndFinish()
        } else {
            Handler().postDelayed({
                openMainAndFinish()
            }, remainingDelay)
        }
    }

    private fun openMainAndFinish() {
        MainActivity.start(this)
        // Finishing removes the splash from the back stack, so Back from the main screen doesn't
        // return here.
        finish()
    }
}
