/*
 * Derives a log tag, private to this file, from the presenter class's simple name.
 */
package com.calroria.rbe.ui.suveryman

private val TAG = SuveryManPresenter::class.java.simpleName
