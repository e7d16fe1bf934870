/*
 * Both hooks have default bodies, so a presenter overrides only the ones it needs.
 */
package com.calroria.rbe.base

/**
 * Presenters release what they hold in onDestroy or in release; both do nothing by default.
 */
interface BasePresenter {
    fun onDestroy() {}

    fun release() {}
}
