package com.calroria.rbe.utils

import android.util.Log
import kotlin.jvm.JvmStatic

/**
 * Every message is logged under the fixed tag "acmerb", with the caller's tag prepended to the
 * message. Setting enabled to false silences all methods.
 */
object AppLogger {
    var enabled = true

    @JvmStatic
    fun logInfo(msg: String) {
        if (enabled) {
            Log.i("acmerb", msg)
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
        }
    }

    @JvmStatic
    fun logDebugWithTag(tag: String, msg: String) {
        if (enabled) {
            Log.d("acmerb", "$tag \n$msg")
        }
    }

    @JvmStatic
    fun logErrorWithTag(tag: String, msg: String) {
        if (enabled) {
            Log.e("acmerb", "$tag \n$msg")
        }
    }
}
