/*
 * Starts camera-based liveness and ID-card scanning screens, then turns their activity results
 * into a string map for the caller. Each start method stores the caller's callback, asks for
 * storage and camera permissions, and launches the scanner with a fixed request code. The host
 * activity must pass its onActivityResult data to onLivenessResult or onIdCardResult. For card
 * scans, the recognised fields are first posted to the server, then the card image is uploaded,
 * and only then does the stored callback receive the fields plus the image URL.
 */
package com.stone.jinduoduo.common2

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.widget.Toast
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.sensetime.liveness.motion.MotionLivenessActivity
import com.sensetime.sample.common.idcard.IdCardActivity
import com.stone.jinduoduo.R
import com.stone.jinduoduo.common.http.ApiConfig.INSTANCE as ApiConfig
import com.stone.jinduoduo.common.http.HeaderManager.INSTANCE as HeaderManager
import com.stone.jinduoduo.module.dialog.LoadingDialog
import com.stone.log.Logger
import com.stone.qhttps.QHttpsRequest.INSTANCE as QHttpsRequest
import com.stone.qhttps.SimpleObserver
import com.stone.qpermission.PermissionUtils
import com.stone.retrofit2_gson_convert.Result
import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody
import java.io.File

object IdentityVerifier {
    /**
     * Only one callback is held for the whole object, so a later start call replaces the callback
     * of an earlier one that has not yet returned.
     */
    private var resultCallback: ((Map<String, String>) -> Unit)? = null

    /**
     * 进行活体认证
     */
    fun startLiveness(act: Activity, callback: ((Map<String, String>) -> Unit)?) {
        // The callback is stored before the permission request, so it is already in place even if
        // the launched screen returns quickly.
        resultCallback = callback
        // The intent is only built and launched inside this lambda, which runs once the
        // permissions are granted.
        PermissionUtils.requestPermissionsWithRationale(
            act,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), null, null, null
        ) {
            val intent = Intent(act, MotionLivenessActivity::class.java)
            intent.putExtra("extra_difficulty", 2)
            intent.putExtra("extra_voice", true)
            intent.putExtra(
                "extra_sequences",
                intArrayOf(0, 3, 2, 1)
            )
            // Request code 17 is the only value onLivenessResult accepts, so the two must stay the
            // same.
            act.startActivityForResult(intent, 17)
        }
    }

    /**
     * 进行身份证OCR认证
     */
    fun startIdCardScan(act: Activity, cardSide: Int, callback: ((Map<String, String>) -> Unit)?) {
        // This replaces any callback left from an earlier liveness run.
        resultCallback = callback
        PermissionUtils.requestPermissionsWithRationale(
            act,
            arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA), null, null, null
        ) {
            val intent = Intent(act, IdCardActivity::class.java)
            intent.putExtra("extra_scan_mode", 1)
            // A cardSide of 1 sends scan side 2 and requires key value 192; any other cardSide
            // sends side 1 and value 63.
            intent.putExtra("extra_scan_side", if (cardSide == 1) 2 else 1)
            intent.putExtra("extra_key_require", if (cardSide == 1) 192 else 63)
            // Request code 16 is the only value onIdCardResult accepts.
            act.startActivityForResult(intent, 16)
        }
    }

    /**
     * 活体认证结果处理
     */
    fun onLivenessResult(act: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.e("活体认证的回调处理逻辑 ,\trequestCode=$requestCode ,\tresultCode=$resultCode,\tAPPLICATION_ID=com.example.app")
        // Results for other request codes are ignored, so one onActivityResult can forward every
        // result here.
        if (requestCode != 17) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(act, "活体认证成功", Toast.LENGTH_SHORT).show()

            // For liveness, the callback only receives the key "result", set to "true" here or
            // "false" in the else branch.
            resultCallback?.invoke(mapOf("result" to true.toString()))


            //检查文件
            val file = File(MotionLivenessActivity.RESULT_PATH)
            // The file list is read once to check for null and again to loop over it.
            if (file.exists() && file.list() != null) {
                val ss = file.list()
                val list = ArrayList<String>()
                var index: Int
                for (s in ss) {
                    index = s.indexOf('.')
                    // Only the text after the first dot is compared, so "face.jpg" is collected,
                    // "a.b.jpg" gives "b.jpg" and is skipped, and a name starting with a dot
                    // (index 0) is skipped.
                    if (index > 0) {
                        //截取.jpg后缀
                        val type = s.substring(index + 1)
                        if (type == "jpg") {
                            list.add(s)
                        }
                    }
                }
                Logger.d("onLivenessResult: $list")
            }
        } else {

            // Every result code other than RESULT_OK, cancel included, reports "false" before the
            // error toast is shown.
            resultCallback?.invoke(mapOf("result" to false.toString()))

            // livenessErrorMessage returns a string resource id, which this makeText overload
            // resolves.
            val toast = Toast.makeText(act, livenessErrorMessage(resultCode), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * 身份证OCR认证结果处理
     */
    fun onIdCardResult(act: Activity, requestCode: Int, resultCode: Int, intent: Intent?) {
        Logger.e("身份证OCR认证的回调处理逻辑 ,\trequestCode=$requestCode ,\tresultCode=$resultCode,\tdata=$intent ")
        // Other request codes are ignored, which matches the 16 used by startIdCardScan.
        if (requestCode != 16) {
            return
        }
        if (resultCode == Activity.RESULT_OK) {
            Toast.makeText(act, "身份证识别成功", Toast.LENGTH_SHORT).show()
            // On a failed scan the stored callback is not called; only a toast is shown.
            handleIdCardResult(act, intent)
        } else {
            val toast = Toast.makeText(act, idCardErrorMessage(resultCode), Toast.LENGTH_SHORT)
            toast.show()
        }
    }

    /**
     * 保存身份证信息到后台
     */
    fun saveIdCardInfo(act: Activity, params: Map<String, String>, callback: (Boolean) -> Unit) {
        // The params map is posted as it is, so the empty image-URL key set by handleIdCardResult
        // is sent along too.
        QHttpsRequest.setUrl(ApiConfig.getBaseUrl() + "individual/save-id-card-info")
            .setHeaders(HeaderManager.getHeaders())
            .setParams(params)
            .postAsync(
                SimpleObserver<Result<String>> {
                    // Saved only with code 200, as for the upload; any other code shows the server's msg.
                    if (it.code != 200) Toast.makeText(act, it.msg, Toast.LENGTH_SHORT).show()
                    callback(it.code == 200)
                }.setOnError {
                    Toast.makeText(act, "信息保存失败", Toast.LENGTH_SHORT).show()
                    callback(false)
                }
            )
    }

    /**
     * 上传身份证照片
     * @param type 上传的类型，front=正面图片，back=反面
     */
    fun uploadIdCardImage(act: Activity, type: String, imgPath: String, callback: (String) -> Unit) {
        val imgFile = File(imgPath)
        // A missing path or a directory ends here with callback("") and no request is made.
        if (imgFile.exists() && imgFile.isFile) {

            // The image is sent as a multipart part named "file" beside a "type" field holding
            // "front" or "back".
            val body = RequestBody.create(MediaType.parse("multipart/form-data"), imgFile)
            val b: MultipartBody.Builder = MultipartBody.Builder().setType(MultipartBody.FORM)
                .addFormDataPart("type", type)
                .addFormDataPart("file", imgFile.name, body)
            QHttpsRequest.setUrl(ApiConfig.getBaseUrl() + "individual/id-card-upload")
                .setHeaders(HeaderManager.getHeaders())
                .setFileParts(b.build().parts().toTypedArray())
                .uploadAsync(
                    SimpleObserver<Result<String>> {
                        if (it.code == 200) {
                            // On code 200 the data string is parsed as JSON, and its "img_url"
                            // value is what the callback receives.
                            val jsonObject: JSONObject = JSON.parseObject(it.data)
                            val imgUrl = jsonObject.getString("img_url")
                            callback(imgUrl)
                        } else {
                            Toast.makeText(act, it.msg, Toast.LENGTH_SHORT).show()
                            // Each failure path passes an empty string, which handleIdCardResult
                            // checks with isNotEmpty.
                            callback("")
                        }
                    }.setOnError {
                        Toast.makeText(act, "上传图片失败", Toast.LENGTH_SHORT).show()
                        callback("")
                    }
                )
        } else {
            Toast.makeText(act, "图片文件不存在", Toast.LENGTH_SHORT).show()
            callback("")
        }
    }

    private fun handleIdCardResult(activity: Activity, data: Intent?) {

        // A null intent does nothing: no toast, no request and no callback.
        if (data == null) {
            return
        }
        // If the side extra is missing, -1 matches neither branch, so nothing happens.
        val resultType = data.getIntExtra("extra_card_side", -1)
        when (resultType) {
            1 -> {
                val isOnlyName = data.getBooleanExtra("extra_is_only_name", false)
                // A scan that returns only the name ends here, and the callback is never called.
                if (isOnlyName) {
                    return
                }
                val name = data.getStringExtra("extra_name")
                val info = androidx.collection.ArrayMap<String, String>()
                info["username"] = name

                val number = data.getStringExtra("extra_number")
                info["id_num"] = number

                val birthday = data.getStringExtra("extra_birthday")
                info["birth"] = birthday

                val nation = data.getStringExtra("extra_nation")
                info["nation"] = nation

                val address = data.getStringExtra("extra_address")
                info["address"] = address

                Logger.d("handleIdcardMsg: " + "姓名：" + name + "," + "身份证号码：" + number + "," + "出生日期："
                        + birthday + "," + "民族：" + nation + "," + "住址：" + address)

                // The URL key starts out empty so that the map sent to saveIdCardInfo already has
                // it; the upload later replaces it.
                info["front_url"] = ""

                if (data.getStringExtra("extra_front_result_image") != null) {
                    val imgPath = data.getStringExtra("extra_front_result_image")
                    Logger.i("handleIdcardMsg:正面 $imgPath")

                    // The dialog stays open from the save through the upload and is dismissed on
                    // every path that ends the chain.
                    val loading = LoadingDialog(activity, "信息认证中").show()
                    // The upload starts only after the save reports success, so no image is sent
                    // for data the server rejected.
                    saveIdCardInfo(activity, info) {
                        if (it) {
                            uploadIdCardImage(activity, "front", imgPath) {
                                loading.dismiss()
                                // An empty URL means the upload failed; the callback is then
                                // skipped, though the fields were already saved.
                                if (it.isNotEmpty()) {
                                    info["front_url"] = it
                                    resultCallback?.invoke(info)
                                }
                            }
                        } else {
                            loading.dismiss()
                        }
                    }
                } else {
                    Toast.makeText(activity, "未获取到图片", Toast.LENGTH_SHORT).show()
                }
            }

            // Side 2 carries only the validity period and the issuing authority, saved under
            // "validity" and "signed_department".
            2 -> {
                val tiemLimit = data.getStringExtra("extra_timelimit")

                val info = androidx.collection.ArrayMap<String, String>()
                info["validity"] = tiemLimit

                val authority = data.getStringExtra("extra_authority")
                info["signed_department"] = authority

                Logger.d("handleIdcardMsg: 有效期：$tiemLimit, 签证机关：$authority")
                info["back_url"] = ""

                if (data.getStringExtra("extra_back_result_image") != null) {
                    val imgPath = data.getStringExtra("extra_back_result_image")
                    Logger.i("handleIdcardMsg:反面 $imgPath")

                    val loading = LoadingDialog(activity, "信息认证中").show()
                    // Same save-then-upload order as side 1, using the back image and the "back"
                    // type.
                    saveIdCardInfo(activity, info) {
                        if (it) {
                            uploadIdCardImage(activity, "back", imgPath) {
                                loading.dismiss()
                                if (it.isNotEmpty()) {
                                    info["back_url"] = it
                                    resultCallback?.invoke(info)
                                }
                            }
                        } else {
                            loading.dismiss()
                        }
                    }
                } else {
                    Toast.makeText(activity, "未获取到图片", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun livenessErrorMessage(errorCode: Int): Int {
        // Maps the liveness result code to a message resource; any code not listed, such as 1 or
        // 13, gets the general liveness error.
        return when (errorCode) {
            0 -> R.string.txt_error_canceled
            2 -> R.string.txt_error_permission
            3 -> R.string.txt_error_camera
            4 -> R.string.txt_error_license_not_found
            5 -> R.string.txt_error_state
            6 -> R.string.txt_error_license_expire
            7 -> R.string.txt_error_license_package_name
            // Three different codes share one license message.
            8, 17, 18 -> R.string.txt_error_license
            10 -> R.string.txt_error_model
            11 -> R.string.txt_error_model_not_found
            21 -> R.string.invalid_arguments
            12 -> R.string.error_api_key_secret
            14 -> R.string.error_server
            9 -> R.string.txt_error_timeout
            15 -> R.string.txt_error_action_fail
            16 -> R.string.txt_error_action_over
            19 -> R.string.txt_error_face_cover_detecting
            20 -> R.string.txt_error_server_timeout
            else -> R.string.text_error_liveness
        }
    }

    private fun idCardErrorMessage(errorCode: Int): Int {
        // Maps the card-scan result code to a message resource; unlisted codes fall back to the
        // general ID-card error.
        return when (errorCode) {
            0 -> R.string.canceled
            // Codes 2 and 3 both show the camera error here, while the liveness mapping gives them
            // separate messages.
            2, 3 -> R.string.error_camera
            9 -> R.string.timeout
            4 -> R.string.license_file_not_found
            6 -> R.string.license_expire
            7 -> R.string.error_package_name
            8 -> R.string.license_invalid
            5 -> R.string.error_wrong_state
            10 -> R.string.model_fail
            11 -> R.string.model_not_found
            13 -> R.string.model_expire
            21 -> R.string.invalid_arguments
            12 -> R.string.error_api_key_secret
            14 -> R.string.error_server
            22 -> R.string.capability_not_supported
            20 -> R.string.network_timeout
            else -> R.string.txt_error_idcard
        }
    }
}
