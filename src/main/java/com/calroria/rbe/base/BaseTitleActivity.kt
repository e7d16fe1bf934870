/*
 * Wires the title bar's back and right views to hooks that subclasses can override. The back view
 * and the system back key go through different hooks, so overriding one leaves the other
 * unchanged.
 */
package com.calroria.rbe.base

import android.os.Bundle
import android.view.View

/**
 * A screen under the title bar. The subclass gives its content layout; after it is set,
 * initView, initViews, initData and loadPictures run in that order.
 */
abstract class BaseTitleActivity : BaseActivityCommon() {

    abstract fun getLayoutId(): Int

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentUnderTitle(getLayoutId())
        // onBack and onBackClick are empty by default, so the back view does nothing until a
        // subclass overrides one of them.
        backView.setOnClickListener {
            onBack()
            onBackClick()
        }
        rightView.setOnClickListener { refreshCarInfoView() }
        initView()
        initViews()
        initData()
        loadPictures()
    }

    open fun initView() {}

    open fun initViews() {}

    open fun initData() {}

    open fun loadPictures() {}

    fun showBack(visible: Boolean) = setBackVisible(visible)

    /**
     * Like showBack, this changes visibility only; the view's enabled state is untouched.
     */
    fun setBackEnabled(visible: Boolean) = setBackVisible(visible)

    fun setRightViewVisible(visible: Boolean) {
        rightView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** The title bar's content action: the same view as setRightViewVisible. */
    fun setContentVisible(visible: Boolean) = setRightViewVisible(visible)

    /** The title bar's back view was clicked. */
    open fun onBack() {}

    /** The title bar's back view was clicked (after onBack). */
    open fun onBackClick() {}

    /** The system back key; by default it closes the screen. */
    open fun handleBackPress() {
        super.onBackPressed()
    }

    /**
     * Routing through handleBackPress lets a subclass keep the screen open by not calling super.
     */
    override fun onBackPressed() {
        handleBackPress()
    }

    /** The title bar's right view was clicked. */
    open fun refreshCarInfoView() {}

    open fun onShowLoading() {}

    open fun onHideLoading() {}

    open fun closePage() {
        finish()
    }
}
