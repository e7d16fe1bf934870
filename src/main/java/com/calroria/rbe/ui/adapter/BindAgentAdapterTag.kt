/*
 * Holds BindAgentAdapter's simple class name as a private tag constant.
 */
package com.calroria.rbe.ui.adapter

object BindAgentAdapterTag {
    private val TAG = BindAgentAdapter::class.java.getSimpleName()
}
