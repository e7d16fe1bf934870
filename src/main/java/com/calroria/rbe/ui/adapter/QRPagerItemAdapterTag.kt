/*
 * Keeps QRPagerItemAdapter's simple class name in a private tag field.
 */
package com.calroria.rbe.ui.adapter

object QRPagerItemAdapterTag {
    private val tag = QRPagerItemAdapter::class.java.simpleName
}
