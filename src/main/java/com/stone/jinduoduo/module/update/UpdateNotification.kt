/*
 * Drives a single app-update download notification through one shared NotificationCompat builder.
 * The constructor only configures that builder and posts nothing. Each later call to
 * updateProgress or onDownloadFinished changes the same builder and reposts it under the fixed ID
 * 7, so the shade shows one entry that changes in place. clear removes that entry by the same ID.
 */
package com.stone.jinduoduo.module.update

import android.app.Notification
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import androidx.core.app.NotificationCompat
import com.stone.jinduoduo.R

@Suppress("DEPRECATION")
/**
 * 当前类注释:更新提示
 */
class UpdateNotification(private val ctx: Context) {

    private val builder: NotificationCompat.Builder
    private val notificationManager: NotificationManager
    private val requestCode: Int

    init {
        // Built once and kept, so values set in the constructor (icons, ticker, title,
        // auto-cancel, priority) carry into every later post unless a later call overwrites them.
        builder = NotificationCompat.Builder(ctx, "default")

        notificationManager = ctx
            .getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Uptime in milliseconds truncated to Int, used as the request code for both
        // PendingIntents this instance creates.
        requestCode = SystemClock.uptimeMillis().toInt()
        //3.设置PendingIntent
        //FLAG_UPDATE_CURRENT 如果已存在，则更新
        val intent = Intent()
        intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP
        val pendingIntent = PendingIntent.getActivity(
            ctx,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        val ticker = ctx.resources.getString(R.string.updating)
        val title = ctx.resources.getString(R.string.apk_update)
        val subText = ctx.resources.getString(R.string.downloading)

        // Only fills in the builder; the notification becomes visible at the first updateProgress
        // or onDownloadFinished call.
        this.showNotification(
            pendingIntent,
            android.R.drawable.stat_sys_download,
            R.mipmap.ic_launcher,
            ticker, title, subText, false,
            vibrate = false, lights = false
        )

    }

    //传递等大标题图标、小标题图标、标题、和详情、还有提示铃声、震动和闪光，即如果最下面3个属性为
    //true那么就会选择系统默认的声音，震动，这里我均设置为false，如果要启用则传入true即可
    private fun showNotification(
        intent: PendingIntent,
        smallIcon: Int,
        largeIcon: Int,
        ticker: String,
        title: String,
        contentText: String,
        sound: Boolean,
        vibrate: Boolean,
        lights: Boolean
    ) {
        // 点击的意图ACTION是跳转到Intent
        builder.setContentIntent(intent)
        builder.setSmallIcon(smallIcon)
        //创建等大的bitmap来接收等大图标

        val opt = BitmapFactory.Options().apply {
            inPreferredConfig = Bitmap.Config.RGB_565
            inPurgeable = true
            inInputShareable = true
        }
        //获取相应的资源
        val btm = BitmapFactory.decodeResource(ctx.resources, largeIcon)
        // The large icon is decoded from the given resource ID, which the constructor sets to the
        // launcher icon.
        builder.setLargeIcon(btm)
        builder.setTicker(ticker)
        builder.setContentTitle(title)
        builder.setSubText(contentText)   //内容下面的一小段文字
        builder.setWhen(System.currentTimeMillis())
        //点击提示后就取消
        builder.setAutoCancel(true)
        builder.priority = Notification.PRIORITY_MAX
        // Flags are OR-ed together; with all three false, as the constructor passes, defaults
        // stays 0 and no system sound, vibration or lights are used.
        var defaults = 0
        //可以在notification来添加默认提醒声音，震动等
        //声音（可修改）
        if (sound) {
            defaults = defaults or Notification.DEFAULT_SOUND
        }
        //震动
        if (vibrate) {
            defaults = defaults or Notification.DEFAULT_VIBRATE
        }
        //闪光
        if (lights) {
            defaults = defaults or Notification.DEFAULT_LIGHTS
        }
        builder.setDefaults(defaults)

    }

    //下载完成时在通知栏中显示完成信息
    fun onDownloadFinished(uri: Uri) {
        //下载完成跳转到安装界面
        val intent = Intent(Intent.ACTION_VIEW)
        //在intent中设置Data和Type，这是与上一步的区别所在
        intent.setDataAndType(uri, "application/vnd.android.package-archive")
        val pendingIntent = PendingIntent.getActivity(
            ctx,
            requestCode,
            intent,
            PendingIntent.FLAG_UPDATE_CURRENT
        )
        builder.setContentTitle(ctx.resources.getString(R.string.download_finish))
        builder.setContentText(ctx.resources.getString(R.string.click_install))
        builder.setSubText(ctx.resources.getString(R.string.apk_down_finish))
        // Max 0 with progress 0 removes the progress bar left by updateProgress.
        builder.setProgress(0, 0, false)
        // Tapping now opens a view of the APK at uri, and auto-cancel from the constructor
        // dismisses the entry once tapped.
        builder.setContentIntent(pendingIntent)
        postNotification()
    }

    fun updateProgress(progress: Int) {
        // Progress is read as a percentage of 100; for example 42 draws the bar 42% full and sets
        // the subtext to the downloaded label followed by "42%".
        builder.setProgress(100, progress, false)
        builder.setContentText(ctx.resources.getString(R.string.apk_download))
        builder.setSubText(ctx.resources.getString(R.string.apk_have_download) + progress + "%")
        postNotification()   //发送该通知，使之生效
    }

    private fun postNotification() {
        //发送该通知，使之生效
        val notification = builder.build()
        // ID 7 is shared with clear, and reposting under the same ID replaces the visible entry
        // instead of adding a second one.
        notificationManager.notify(7, notification)
    }

    fun clear() {
        notificationManager.cancel(7)
    }
}
