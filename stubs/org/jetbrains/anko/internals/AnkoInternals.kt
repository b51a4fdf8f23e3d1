/*
 * Stand-in for Anko (org.jetbrains.anko), which is not served here: a small working replacement
 * of the calls the app makes, with the real Anko names.
 */
package org.jetbrains.anko.internals

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import java.io.Serializable

object AnkoInternals {
    @JvmStatic
    fun internalStartActivity(ctx: Context, activity: Class<out Activity>, params: Array<out Pair<String, Any?>>) {
        val intent = Intent(ctx, activity)
        fillIntentArguments(intent, params)
        // A context that is not an Activity has no task to start the activity in.
        if (ctx !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        ctx.startActivity(intent)
    }

    @JvmStatic
    fun fillIntentArguments(intent: Intent, params: Array<out Pair<String, Any?>>) {
        params.forEach {
            // Anko maps more types than this: here Double, Float, arrays and the like fall to the
            // Serializable branch, and a wrong type throws IllegalArgumentException, not
            // AnkoException.
            when (val value = it.second) {
                null -> intent.putExtra(it.first, null as Serializable?)
                is CharSequence -> intent.putExtra(it.first, value)
                is Int -> intent.putExtra(it.first, value)
                is Long -> intent.putExtra(it.first, value)
                is Boolean -> intent.putExtra(it.first, value)
                is Parcelable -> intent.putExtra(it.first, value)
                is Serializable -> intent.putExtra(it.first, value)
                else -> throw IllegalArgumentException("Intent extra ${it.first} has wrong type ${value.javaClass.name}")
            }
        }
    }
}
