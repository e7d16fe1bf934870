/*
 * Keeps a file-private log tag built from the presenter's simple class name.
 */
package com.calroria.rbe.ui.taskdetail

private val TAG = TaskDetailPresenterImpl::class.java.simpleName
