/*
 * Stand-in for Anko (org.jetbrains.anko), which is not served here: a small working replacement
 * of the calls the app makes, with the real Anko names.
 */
@file:JvmName("IntentsKt")

package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import org.jetbrains.anko.internals.AnkoInternals

/** Starts activity T with the pairs as intent extras. */
inline fun <reified T : Activity> Context.startActivity(vararg params: Pair<String, Any?>) =
        AnkoInternals.internalStartActivity(this, T::class.java, params)

/** Opens the SMS app for number with text; false when no activity could be started. */
fun Context.sendSMS(number: String, text: String = ""): Boolean {
    return try {
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("sms:$number"))
        intent.putExtra("sms_body", text)
        startActivity(intent)
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
