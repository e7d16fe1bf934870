/*
 * Declares a private log tag from the presenter's simple class name.
 */
package com.calroria.rbe.ui.taskdetailE

private val TAG = TaskDetailPresenter::class.java.simpleName
