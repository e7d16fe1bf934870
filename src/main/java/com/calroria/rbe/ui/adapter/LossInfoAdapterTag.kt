/*
 * Keeps LossInfoAdapter's simple class name in a private tag field.
 */
package com.calroria.rbe.ui.adapter

object LossInfoAdapterTag {
    private val tag = LossInfoAdapter::class.java.simpleName
}
