package com.calroria.rbe.ui.main

import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity

/**
 * The main screen after login: the user's task list.
 */
class MainActivity : BaseTitleActivity() {
    override fun getLayoutId(): Int = R.layout.activity_main

    override fun initView() {
        setTitleText(getString(R.string.main_title))
    }
}
