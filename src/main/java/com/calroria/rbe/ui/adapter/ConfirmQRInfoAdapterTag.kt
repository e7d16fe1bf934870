/*
 * Holds ConfirmQRInfoAdapter's simple class name as the tag for its Log calls.
 */
package com.calroria.rbe.ui.adapter

object ConfirmQRInfoAdapterTag {
    val tag = ConfirmQRInfoAdapter::class.java.simpleName
}
