/*
 * Debounces clicks with one timestamp per listener, so views that share one instance share one
 * window.
 */
package com.calroria.rbe.utils

import android.os.SystemClock
import android.view.View

/**
 * A click listener that hands a click to its callback, dropping a second click that comes within
 * half a second of the one before (so one tap opens one screen).
 */
class ClickListenerWrapper(private val callback: ViewCallback) : View.OnClickListener {
    private var lastClick = 0L

    override fun onClick(v: View?) {
        val now = SystemClock.elapsedRealtime()
        // For example, clicks at 1000, 1300 and 1500 ms: the first passes, 1300 is dropped and
        // 1500 passes because 500 ms have gone. A dropped click does not move lastClick, and
        // elapsedRealtime ignores changes to the wall clock.
        if (lastClick == 0L || now - lastClick >= 500) {
            lastClick = now
            callback.onView(v)
        }
    }
}
