/*
 * Defines the view and presenter interfaces that the settings screen and its presenter implement.
 */
package com.calroria.rbe.ui.setting

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2

interface SettingContract {
    interface SettingView : BaseView2<SettingPresenter> {
        fun showExitDialog()
    }

    interface SettingPresenter : BasePresenter {
        fun attach()

        fun submitFeedback()

        fun detach()
    }
}
