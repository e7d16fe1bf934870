/*
 * Holds ChooseAdapter's simple class name as a private tag constant.
 */
package com.calroria.rbe.ui.adapter

object ChooseAdapterTag {
    private val TAG = ChooseAdapter::class.java.getSimpleName()
}
