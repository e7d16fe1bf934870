/*
 * Dialog callback that ignores both confirm and cancel, leaving dismissal as the only effect.
 */
package com.calroria.rbe.ui.sitesurvey.fragment

import com.calroria.rbe.widget.DialogHelper

//空操作的对话框回调
class StartSurveyNoOpCallback : DialogHelper.SelectCallback {
    override fun onConfirm() {
    }

    override fun onCancel() {
    }

}
