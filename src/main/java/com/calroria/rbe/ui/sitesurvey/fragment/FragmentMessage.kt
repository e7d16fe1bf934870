/*
 * Lets a fragment pass a text message with a numeric code to its host activity.
 */
package com.calroria.rbe.ui.sitesurvey.fragment

interface FragmentMessage {
    fun showMessage(message: String, code: Int)
}
