/*
 * Shows its message as a toast when run, for posting to runOnUiThread.
 */
package com.calroria.rbe.ui.search

import com.calroria.rbe.utils.ToastUtils

internal class ToastRunnable(private val message: String?) : Runnable {

    override fun run() {
        ToastUtils.show(message!!)
    }
}
