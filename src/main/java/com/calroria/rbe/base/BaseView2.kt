package com.calroria.rbe.base

/**
 * A view of the MVP screens: the presenter hands itself in through setPresenter. Loading is
 * optional, so showLoading and hideLoading do nothing unless a view overrides them.
 */
interface BaseView2<P> {
    fun setPresenter(presenter: P?)

    fun showLoading() {}

    fun hideLoading() {}
}
