/*
 * Holds SurveyAdapter's simple class name as a private tag constant.
 */
package com.calroria.rbe.ui.adapter

object ReportQueryAdapterTag {
    private val TAG = SurveyAdapter::class.java.getSimpleName()
}
