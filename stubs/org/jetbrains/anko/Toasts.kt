/*
 * Stand-in for Anko (org.jetbrains.anko), which is not served here: a small working replacement
 * of the calls the app makes, with the real Anko names.
 */
@file:JvmName("ToastsKt")

package org.jetbrains.anko

import android.content.Context
import android.widget.Toast

/** Shows a short toast with the message. */
fun Context.toast(message: CharSequence): Toast = Toast
        .makeText(this, message, Toast.LENGTH_SHORT)
        .apply { show() }
