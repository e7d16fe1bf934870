/*
 * Unlike BaseTitleActivity, it can hide the title bar, and its back view closes the screen by
 * default.
 */
package com.calroria.rbe.base

import android.os.Bundle
import android.view.View
import com.calroria.rbe.R

/**
 * A screen built from layoutId; the title bar shows only when shouldShowTitleBar says so. After
 * the layout is set, initView, initViews, initListeners and initData run in that order.
 */
abstract class BaseActivity2 : BaseActivityCommon() {

    abstract val layoutId: Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentUnderTitle(layoutId)
        // title_bar must exist once setContentUnderTitle has run, or !! throws
        // NullPointerException.
        findViewById<View>(R.id.title_bar)!!.visibility = if (shouldShowTitleBar()) View.VISIBLE else View.GONE
        // This listener is set before the hooks run, so a hook that sets its own listener on
        // backView replaces this one.
        backView.setOnClickListener { onBackClick() }
        initView()
        initViews()
        initListeners()
        initData()
    }

    open fun shouldShowTitleBar(): Boolean = true

    open fun initView() {}

    open fun initViews() {}

    open fun initListeners() {}

    open fun initData() {}

    /** The title bar's back view was clicked; by default it closes the screen. */
    open fun onBackClick() {
        finish()
    }
}
