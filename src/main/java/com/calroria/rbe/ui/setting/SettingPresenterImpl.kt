/*
 * Presenter for the settings screen; it only does real work in submitFeedback. That method asks
 * ReportApi to upload the log file and shows a success or failure toast. attach, detach and
 * onDestroy are empty.
 */
package com.calroria.rbe.ui.setting

import android.app.Activity
import android.util.Log
import com.calroria.library.base.SystemManager
import com.calroria.rbe.R
import com.calroria.rbe.service2.DamageChooser
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.ToastUtils

class SettingPresenterImpl(mContext: SettingActivity, mView: SettingContract.SettingView) : SettingContract.SettingPresenter {
    private var view: SettingContract.SettingView
    private var activity: Activity

    init {
        activity = mContext
        view = mView
        // Registering here is what gives SettingActivity its presenter reference.
        mView.setPresenter(this)
    }

    override fun attach() {

    }

    override fun detach() {

    }

    override fun onDestroy() {

    }

    override fun submitFeedback() {
        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .uploadLogFile(object : DamageChooser.FeedbackCallback{
                    override fun onSuccess() {
                        // The callbacks switch to the UI thread with runOnUiThread before showing
                        // the toasts, since they may be invoked off the main thread.
                        activity.runOnUiThread {
                            Log.d("意见反馈", "onSuccess")
                            ToastUtils.show(activity.resources.getString(R.string.feed_success))
                        }
                    }

                    override fun onFailure(errorMsg: String?) {
                        activity.runOnUiThread {
                            // The failure message is written only to the debug log; the user sees
                            // just the generic failure string.
                            Log.d("意见反馈", errorMsg)
                            ToastUtils.show(activity.resources.getString(R.string.feed_fail))
                        }
                    }
                })
    }
}
