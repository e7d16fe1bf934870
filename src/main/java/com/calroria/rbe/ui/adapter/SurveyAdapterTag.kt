/*
 * Holds SurveyAdapter's simple class name, used as the tag for its Log.d calls.
 */
package com.calroria.rbe.ui.adapter

object SurveyAdapterTag {
    val tag = SurveyAdapter::class.java.simpleName
}
