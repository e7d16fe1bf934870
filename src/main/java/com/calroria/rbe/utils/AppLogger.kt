package com.calroria.rbe.utils

import android.util.Log
import com.calroria.rbe.config.MainApplication
import java.io.File
import java.util.Date
import kotlin.jvm.JvmStatic

/**
 * Every message is logged under the fixed tag "acmerb", with the caller's tag prepended to the
 * message. Setting enabled to false silences all methods. Each message is also appended to the
 * app's log file, which feedback uploads.
 */
object AppLogger {
    var enabled = true

    /** The app's log file, in the app's files directory. */
    @JvmStatic
    val logFile: File
        get() = File(MainApplication.getInstance().filesDir, "acmerb.log")

    @Synchronized
    private fun write(level: String, text: String) {
        try {
            logFile.appendText("${Date()} $level $text\n")
        } catch (e: Exception) {
            Log.w("acmerb", "log file: " + e.message)
        }
    }

    @JvmStatic
    fun logInfo(msg: String) {
        if (enabled) {
            Log.i("acmerb", msg)
            write("I", msg)
        }
    }

    @JvmStatic
    fun logVerboseWithTag(tag: String, msg: String) {
        // Intentionally logs nothing.
    }

    @JvmStatic
    fun logInfoWithTag(tag: String, msg: String) {
        if (enabled) {
            Log.i("acmerb", "$tag \n$msg")
            write("I", "$tag $msg")
        }
    }

    @JvmStatic
    fun logDebugWithTag(tag: String, msg: String) {
        if (enabled) {
            Log.d("acmerb", "$tag \n$msg")
            write("D", "$tag $msg")
        }
    }

    @JvmStatic
    fun logErrorWithTag(tag: String, msg: String) {
        if (enabled) {
            Log.e("acmerb", "$tag \n$msg")
            write("E", "$tag $msg")
        }
    }
}
