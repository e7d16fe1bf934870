/*
 * Holds LossDetailAdapter's simple class name as a private tag constant.
 */
package com.calroria.rbe.ui.adapter

object LossDetailAdapterTag {
    private val TAG = LossDetailAdapter::class.java.getSimpleName()
}
