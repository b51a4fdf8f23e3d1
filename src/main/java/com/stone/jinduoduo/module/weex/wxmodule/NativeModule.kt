/*
 * Exposes native phone features to Weex script pages, one @JSMethod per feature. Each method finds
 * the foreground activity through ActivityStack, then either acts at once (dialer, SMS, clipboard,
 * share, event bus) or starts an asynchronous flow whose result is serialized to a JSON string
 * with fastjson and handed back through a JSCallback. Flows that launch another screen (contacts,
 * liveness, ID card scan) register a keyed result callback on BaseActivity, so the later
 * onActivityResult reaches the helper that started them. Work that needs permissions runs inside
 * requestPermissionsWithRationale, only after they are granted. Most methods return silently when
 * no activity is on the stack.
 */
package com.stone.jinduoduo.module.weex.wxmodule

import android.Manifest
import android.app.Activity
import android.content.ComponentName
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.os.Environment
import android.widget.Toast
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition
import com.stone.commonutils.ActivityStack.INSTANCE as ActivityStack
import com.stone.commonutils.AppUtils
import com.stone.commonutils.PhoneUtils
import com.stone.commonutils.copyToClipboard
import com.stone.commonutils.saveToFile
import com.stone.jinduoduo.R
import com.stone.jinduoduo.app.App
import com.stone.jinduoduo.app.BaseActivity
import com.stone.jinduoduo.common.event.TypeEvent
import com.stone.jinduoduo.common.share.ShareHelper.INSTANCE as ShareHelper
import com.stone.jinduoduo.common2.AMapLocationHelper
import com.stone.jinduoduo.common2.ContactPicker
import com.stone.jinduoduo.common2.IdentityVerifier
import com.stone.jinduoduo.module.dialog.ActionDialog
import com.stone.jinduoduo.module.update.UpdateManager
import com.stone.jinduoduo.module.weex.update.BackInterrupterData
import com.stone.jinduoduo.module.weex.update.BackItemData
import com.stone.log.Logger
import com.stone.mdlib.MDAlert
import com.stone.qpermission.requestPermissionsWithRationale
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.stone.retrofit2_gson_convert.GsonUtils
import com.taobao.weex.annotation.JSMethod
import com.taobao.weex.bridge.JSCallback
import com.taobao.weex.common.WXModule
import java.io.File
import java.util.HashMap
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.sendSMS

/***********************************************************
 * 描述：业务常用工具module
 *
 */
class NativeModule : WXModule() {

    @JSMethod
    fun call(phone: String) {
        Logger.v("wplog", "phoneCall() number:$phone")
        // With no activity on the stack nothing is shown, and the script gets no feedback.
        val activity = ActivityStack.getTopActivity() ?: return
        val dialog = MDAlert(
            activity,
            "即将拨打电话：$phone"
        )
        val confirmSequence = MDAlert.defaultPositiveText
        val config = dialog.config
        // The listener is set on the config before show, so dialing happens only on the positive
        // click; the negative default just closes the dialog.
        config.positiveClickListener = DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
            PhoneUtils.dialPhone(
                activity,
                phone
            )
        }

        dialog.setPositiveButton(confirmSequence).setNegativeDefault().show()
    }

    /**
     * weex里面调用的回退方法
     * @param phone  电话
     * @param type  type
     * @param comeFrom  comeFrom
     */
    @JSMethod
    fun callDialog(phone: String, type: String, comeFrom: String) {
        Logger.e("WeexBaseActivity.onBackPressed() : type = [$type], comeFrom = [$comeFrom]")
        // The dialog contents come from the shared BackInterrupterData; while it is null, this
        // call does nothing.
        val backInterrupterBean = BackInterrupterData.backInterrupter
        if (backInterrupterBean != null) {
            // Looks up the buttons entry keyed by type; a missing or non-object entry becomes an
            // empty string, so no dialog appears. The !! throws if buttons itself is null.
            val item = backInterrupterBean.buttons!!.get(type)?.takeIf { it.isJsonObject }?.toString() ?: ""

            if (!item.isEmpty()) {
                // The entry is decoded into BackItemData; the left and right actions come from its
                // nested cancel and call buttons, and the phone argument is not used here.
                val backItemBean = GsonUtils.getGson().fromJson(item, BackItemData::class.java)
                backItemBean.clickType = 2
                backItemBean.btnLeftUrl = backItemBean.buttons!!.cancel
                backItemBean.btnRightUrl = backItemBean.buttons!!.call
                val actionDialog = ActionDialog()
                actionDialog.show(backItemBean.icon
                    , backItemBean.title
                    , backItemBean.content
                    , backItemBean.btnLeftUrl
                    , backItemBean.btnRightUrl
                    , backItemBean.clickType
                    , backItemBean.popType)
            }
        }
    }

    @JSMethod
    fun sendSMS(phone: String, message: String) {
        // The message is handed to Anko's sendSMS on the top activity; nothing happens without
        // one.
        val activity = ActivityStack.getTopActivity() ?: return
        activity.sendSMS(phone, message)
    }

    @JSMethod
    fun openClient(clientName: String) {
        // Only the name "wx" is handled; any other clientName is ignored.
        when (clientName) {
            "wx" -> { //打开微信
                val topActivity = ActivityStack.getTopActivity()
                // The toast uses the application context, because the activity may be null in this
                // branch.
                if (topActivity == null || !AppUtils.isWxInstalled(topActivity)) {
                    val toast = Toast.makeText(App.getAppContext(), "您还未安装微信", Toast.LENGTH_SHORT)
                    toast.show()
                } else {
                    val intent = Intent()
                    val cmp = ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI")
                    intent.action = Intent.ACTION_MAIN
                    intent.addCategory(Intent.CATEGORY_LAUNCHER)
                    // NEW_TASK makes the other package's launcher entry open in its own task
                    // rather than on top of this app's stack.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.component = cmp

                    topActivity.startActivity(intent)

                }
            }
        }
    }

    @JSMethod
    fun copyToClipboard(text: String?) {
        val context = App.getAppContext()
        // A null text from script is copied as an empty string.
        context.copyToClipboard(text ?: "")
    }

    @JSMethod
    fun getLocation(callback: JSCallback) {
        // Without an activity the callback is never invoked, so the script waits with no answer.
        val activity = ActivityStack.getTopActivity()
        if (activity != null) {
            //请求权限
            activity.requestPermissionsWithRationale(
                arrayOf(
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
                )
            ) {
                val selector = AMapLocationHelper(activity)
                // Each location result is serialized whole with JSON.toJSONString and passed to
                // the callback.
                selector.requestLocation {
                    val json = JSON.toJSONString(it)
                    callback.invoke(json)
                }
            }
        }
    }

    @JSMethod
    fun getContact(contactCallback: JSCallback) {
        val activity = ActivityStack.getTopActivity()
        // Only a BaseActivity can take the result callback, so on any other activity the call does
        // nothing.
        if (activity is BaseActivity) {
            //请求权限
            activity.requestPermissionsWithRationale(
                arrayOf(
                    android.Manifest.permission.READ_CONTACTS
                )
            ) {
                val selector = ContactPicker(activity)
                val pickContact = selector.pickContact(object : ContactPicker.ContactCallback {
                    override fun onContactSelected(name: String, phone: String) {
                        // The callback receives an object such as {"name":"A","phone":"123"}.
                        val map = HashMap<String, String>()
                        map["name"] = name
                        map["phone"] = phone
                        val json = JSON.toJSONString(map)
                        Logger.d("getContact: $json")
                        contactCallback.invoke(json)
                    }
                })

                // Registered under the key "contact" in the same call, before any result can
                // arrive. It forwards the picker's activity result to pickContact, which then
                // calls onContactSelected.
                activity.addResultCallback("contact") { requestCode, resultCode, data ->
                    pickContact.onActivityResult(requestCode, resultCode, data)
                }
            }
        }
    }

    @JSMethod
    fun saveImage(imgUrl: String, saveImgCallBack: JSCallback) {
        val activity = ActivityStack.getTopActivity() ?: return
        val map = HashMap<String, String>()
        // The map starts as status "false", so a permission denial or a load failure returns
        // {"status":"false"} with no path.
        map["status"] = "false"
        activity.requestPermissionsWithRationale(
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE),
            deniedBlock = {
                saveImgCallBack.invoke(JSON.toJSONString(map))
            }
        ) {
            // The file goes under a sample_app folder in the public Pictures directory; the name
            // carries the current millis, so a time of 1000 gives 图片1000.jpg.
            val destFile = File(
                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "sample_app" + File.separator + "图片" + System.currentTimeMillis() + ".jpg"
            )
            // Glide is bound to the application context, so the download is not tied to the
            // activity's lifecycle.
            Glide.with(App.getAppContext()).asBitmap().load(imgUrl).into(object : SimpleTarget<Bitmap>() {
                override fun onResourceReady(resource: Bitmap, transition: Transition<in Bitmap>?) {
                    resource.saveToFile(destFile) { success: Boolean ->
                        map["status"] = success.toString()
                        map["path"] = destFile.absolutePath
                        saveImgCallBack.invoke(JSON.toJSONString(map))
                    }
                }

                override fun onLoadFailed(errorDrawable: android.graphics.drawable.Drawable?) {
                    saveImgCallBack.invoke(JSON.toJSONString(map))
                }
            })
        }
    }

    @JSMethod
    fun sendEvent(data: String?) {
        // Null or empty data is dropped; otherwise it is wrapped in a TypeEvent and posted to the
        // default EventBus for its subscribers.
        if (data == null || data.isEmpty()) return
        val typeEvent = TypeEvent(data)
        EventBus.getDefault().post(typeEvent)
    }

    /**
     * 分享
     */
    @JSMethod
    fun share(json: String?) {
        if (json == null || json.isEmpty()) return
        val activity = ActivityStack.getTopActivity() ?: return
        // Each key that is missing falls back to a fixed default. Only null triggers the fallback,
        // so an empty string from script is passed through as is.
        val parse = JSON.parseObject(json)

        //标题
        var title = parse.getString("title")
        if (title == null) {
            title = "邀请好友免费借款，88秒现金请拿走！"
        }
        //跳转URL
        var link = parse.getString("link")
        if (link == null) {
            link = "https://www.loan.example"
        }
        //描述
        var desc = parse.getString("desc")
        if (desc == null) {
            desc = "10秒注册，120秒审核，88秒放款，借款免息！"
        }
        //图片URL
        var imgUrl = parse.getString("img_url")
        if (imgUrl == null) {
            imgUrl = "http://assets.example/sample_app/ic-photo-default.png"
        }
        // The share goes through ShareHelper from the top activity, with the four resolved values.
        ShareHelper.share(activity, title, link, desc, imgUrl)
    }

    /**
     * 更新提示框
     */
    @JSMethod
    fun showUpdate(json: String?) {
        // Null or empty JSON, or no top activity, means no dialog.
        if (json == null || json.isEmpty()) return
        val activity = ActivityStack.getTopActivity() ?: return
        val parse = JSON.parseObject(json)
        var updateContent = parse.getString("updateContent")
        if (updateContent == null) {
            updateContent = "有新版本更新"
        }

        var updateTitle = parse.getString("updateTitle")
        if (updateTitle == null) {
            updateTitle = "发现新版本"
        }
        //跳转URL
        var url = parse.getString("url")
        if (url == null) {
            url = "http://download.example/app-release.apk"
        }

        var version = parse.getString("version")
        if (version == null) {
            version = "1.0.1"
        }
        //status   0 强制更新 1 选择更新
        val status = parse.getInteger("status")

        // Every text field has already been given a default, so showUpdateDlg always receives
        // non-null strings.
        showUpdateDlg(activity, updateContent, updateTitle, url, version, status == 0)
    }

    /**
     * isForce decides whether the dialog can be cancelled and whether it gets a "later" button.
     */
    private fun showUpdateDlg(activity: Activity, content: String, title: String, url: String, version: String, isForce: Boolean = false) {
        val dialog = MDAlert(
            activity,
            content
        )
        val confirmSequence = MDAlert.defaultPositiveText
        val config = dialog.config
        config.positiveClickListener = DialogInterface.OnClickListener { dialogInterface: DialogInterface, i: Int ->
            val updateManager = UpdateManager(activity, url, version, isForce, null)
            updateManager.start()
        }

        val mdAlert = dialog.setPositiveButton(confirmSequence)
                .setPositiveButtonRes(R.string.update_now)
                .setTitle(title)
                .setCancelable(!isForce)

        // A forced update gets neither a later button nor cancel, so confirming is the only way to
        // leave the dialog.
        if (!isForce) {
            mdAlert.setNegativeButtonRes(R.string.update_later)
        }
        mdAlert.show()
    }

    @JSMethod
    fun setCalendar(eventsString: String, calendarCallback: JSCallback) {
    }

    @JSMethod
    fun uploadImage(uploadImgCallBack: JSCallback) {}

    @JSMethod
    fun openFace(callback: JSCallback?) {
        val activity = ActivityStack.getTopActivity() ?: return
        if (activity is BaseActivity) {
            Logger.i("openFace: $callback")
            // The liveness result is serialized whole with toJSONString for the optional callback.
            IdentityVerifier.startLiveness(activity) {
                callback?.invoke(JSON.toJSONString(it))
            }
            // Registered under "face", so the liveness screen's activity result is routed to
            // IdentityVerifier.onLivenessResult.
            activity.addResultCallback("face") { requestCode: Int, resultCode: Int, data: Intent? ->
                IdentityVerifier.onLivenessResult(activity, requestCode, resultCode, data)
            }
        }
    }

    @JSMethod
    fun openOCR(side: String, callback: JSCallback?) {
        Logger.e("身份证OCR认证的回调处理逻辑 ,\tside=$side")
        val activity = ActivityStack.getTopActivity() ?: return
        if (activity is BaseActivity) {
            // Only "front" maps to 0; any other value, such as "back" or an empty string, maps to
            // 1.
            val cardSide = if ("front" == side) 0 else 1
            IdentityVerifier.startIdCardScan(activity, cardSide) {
                val jsonMap = JSONObject()
                // The scan result is wrapped under a "result" key before being sent as a JSON
                // string.
                jsonMap["result"] = it
                callback?.invoke(jsonMap.toJSONString())
            }

            // Registered under "ocr", so the scan screen's result goes to
            // IdentityVerifier.onIdCardResult, which then calls the block above.
            activity.addResultCallback("ocr") { requestCode: Int, resultCode: Int, data: Intent? ->
                IdentityVerifier.onIdCardResult(activity, requestCode, resultCode, data)
            }
        }
    }
}
