/*
 * Reads the old and new passwords from two fields, checks that a stored user exists, and sends the
 * user's name and both passwords through ReportApi. The reply comes back on a callback, which
 * moves to the UI thread before it shows anything. On success it shows a toast and calls logout.
 * On failure it shows the server's message inside a formatted toast.
 */
package com.calroria.rbe.ui.setting

import android.widget.Button
import android.widget.EditText
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.AssessPrefs
import com.calroria.rbe.utils.ToastUtils

/**
 * Changes the logged-in user's password: the old and the new one go to the server. Once it is
 * changed the stored login no longer holds, so the user logs out and logs in with the new one.
 */
class AmendPwdActivity : BaseTitleActivity() {
    private lateinit var oldEdit: EditText
    private lateinit var newEdit: EditText

    override fun getLayoutId(): Int = R.layout.activity_amend_pwd

    override fun initViews() {
        setBackVisible(true)
        setTitleText(getString(R.string.amendpwd_title))
        oldEdit = findViewById(R.id.et_old_pwd)!!
        newEdit = findViewById(R.id.et_new_pwd)!!
        findViewById<Button>(R.id.btn_amend_pwd)!!.setOnClickListener { submit() }
    }

    private fun submit() {
        val oldPassword = oldEdit.text.toString()
        val newPassword = newEdit.text.toString()
        val user = AssessPrefs.getUser()
        // A missing stored user gets the same toast as empty input, so no request ever goes out
        // without a username.
        if (user == null || oldPassword.isEmpty() || newPassword.isEmpty()) {
            ToastUtils.show(R.string.amendpwd_empty)
            return
        }
        getSystem(ReportApi::class.java).amendPassword(user.username, oldPassword, newPassword, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(response: String?) {
                // Toasts and logout are posted to the UI thread because the callback is not
                // assumed to run there.
                runOnUiThread {
                    ToastUtils.show(R.string.amendpwd_success)
                    logout()
                }
            }

            override fun onError(msg: String?, code: Int) {
                // msg is formatted into the failure string as given, even when it is null.
                runOnUiThread { ToastUtils.show(getString(R.string.amendpwd_fail, msg)) }
            }
        })
    }

    override fun onBack() {
        finish()
    }
}
