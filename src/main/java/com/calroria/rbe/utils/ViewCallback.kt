/*
 * The callback that ClickListenerWrapper calls for each click it lets through; the view may be
 * null.
 */
package com.calroria.rbe.utils

import android.view.View

/** What a click does, for ClickListenerWrapper. */
interface ViewCallback {
    fun onView(v: View?)
}
