/*
 * Saves a bitmap as a JPEG at quality 100 and reports the result through a callback that runs
 * synchronously on the calling thread, after use has closed the stream.
 */
package com.stone.commonutils

import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

/**
 * Writes the bitmap to file as a JPEG (creating missing parent folders) and reports whether it
 * was written.
 */
fun Bitmap.saveToFile(file: File, callback: (Boolean) -> Unit) {
    val success = try {
        file.parentFile?.mkdirs()
        // The result is compress's own boolean; an IOException while creating or writing the file
        // gives false instead.
        FileOutputStream(file).use { compress(Bitmap.CompressFormat.JPEG, 100, it) }
    } catch (e: IOException) {
        false
    }
    callback(success)
}
