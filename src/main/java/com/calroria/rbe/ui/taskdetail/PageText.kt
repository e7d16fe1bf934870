/*
 * Formats a string resource with the given values into one of a page's text views. Each null value
 * becomes an empty string, so a missing field shows only its label.
 */
package com.calroria.rbe.ui.taskdetail

import android.support.v4.app.Fragment
import android.widget.TextView

/** Shows a value in the page's text view, under its label (a string with one or two %s). */
internal fun Fragment.showText(id: Int, label: Int, vararg values: String?) {
    view!!.findViewById<TextView>(id).text = getString(label, *values.map { it ?: "" }.toTypedArray())
}
