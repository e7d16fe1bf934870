/*
 * Holds CarReportAdapter's simple class name as a private tag constant.
 */
package com.calroria.rbe.ui.adapter

object CarReportAdapterTag {
    private val TAG = CarReportAdapter::class.java.getSimpleName()
}
