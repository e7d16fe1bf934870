/*
 * Settings screen with three entries: feedback goes to the presenter, change password opens
 * AmendPwdActivity, and exit shows a confirm dialog that calls logout. initViews creates a
 * SettingPresenterImpl, whose constructor calls back into setPresenter.
 */
package com.calroria.rbe.ui.setting

import android.content.Intent
import android.widget.LinearLayout
import android.widget.TextView
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.widget.DialogHelper

class SettingActivity : BaseTitleActivity(), SettingContract.SettingView {
    /**
     * Set twice during initViews: first through setPresenter from the presenter's constructor,
     * then by the assignment itself, both times to the same object.
     */
    private var presenter: SettingContract.SettingPresenter? = null

    override fun showExitDialog() {
        // Only onConfirm acts; cancelling does nothing.
        DialogHelper.getInstance().showSingleButtonDialogWithDetail(this, resources.getString(R.string.exit_title), resources.getString(R.string.exit_msg), object : DialogHelper.SelectCallback {
            override fun onConfirm() {
                logout()
            }

            override fun onCancel() {

            }

        })
    }

    override fun setPresenter(presenter: SettingContract.SettingPresenter?) {
        // Throws if a null presenter is passed.
        this.presenter = checkNotNull(presenter)
    }

    override fun onShowLoading() {

    }

    override fun onHideLoading() {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_setting
    }

    override fun initViews() {
        // This must run before the click listeners fire, because the feedback listener
        // dereferences presenter with !!.
        presenter = SettingPresenterImpl(this, this)

        setBackVisible(true)
        setTitleText("\u8bbe\u7f6e")

        findViewById<LinearLayout>(R.id.feedback).setOnClickListener { presenter!!.submitFeedback() }

        findViewById<LinearLayout>(R.id.amendpwd).setOnClickListener { startActivity(Intent(this, AmendPwdActivity::class.java)) }

        findViewById<TextView>(R.id.exit).setOnClickListener { showExitDialog() }
    }

    override fun onBack() {
        super.onBack()
        // finish is called after the base class's onBack handling.
        finish()
    }
}
