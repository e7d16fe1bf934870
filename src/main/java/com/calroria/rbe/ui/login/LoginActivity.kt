package com.calroria.rbe.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.calroria.rbe.R
import com.calroria.rbe.base.AppBaseActivity
import com.calroria.rbe.entity.bean.UserRequestMoudle
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.ui.main.MainActivity
import com.calroria.rbe.ui.taskdetail.TaskDetailActivity
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.AssessPrefs
import com.calroria.rbe.utils.SpUtils
import com.calroria.rbe.widget.ControlDialog
import com.calroria.rbe.widget.LoadingDialog
import com.google.gson.Gson

/**
 * The login screen. A stored login request logs in again at once; otherwise the user types a
 * name and password. The server's address is set in the server settings dialog.
 */
class LoginActivity : AppBaseActivity(), LoginContract.LoginView {
    private lateinit var presenter: LoginPresenterImpl
    private lateinit var nameEdit: EditText
    private lateinit var passwordEdit: EditText
    private lateinit var errorView: TextView
    private var loadingDialog: LoadingDialog? = null
    private var savedUser = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        presenter = LoginPresenterImpl(this, this)
        nameEdit = findViewById(R.id.et_login_name)!!
        passwordEdit = findViewById(R.id.et_login_password)!!
        errorView = findViewById(R.id.tv_login_error)!!
        findViewById<Button>(R.id.btn_login)!!.setOnClickListener { onLoginClick() }
        findViewById<TextView>(R.id.tv_login_server)!!.setOnClickListener {
            val dialog = ControlDialog(this)
            dialog.setListener { ip, port -> AppLogger.logInfo("server $ip:$port") }
            dialog.show()
        }
        savedUser = AssessPrefs.getUserRequest()
        if (!TextUtils.isEmpty(savedUser)) {
            nameEdit.setText(Gson().fromJson(savedUser, UserRequestMoudle::class.java).loginName)
            presenter.login()
        }
    }

    private fun onLoginClick() {
        val name = nameEdit.text.toString().trim()
        val password = passwordEdit.text.toString()
        if (name.isEmpty() || password.isEmpty()) {
            showErrorText(getString(R.string.login_empty))
            return
        }
        errorView.visibility = View.GONE
        savedUser = Gson().toJson(UserRequestMoudle(name, password))
        presenter.login()
    }

    private fun showErrorText(text: String) {
        errorView.text = text
        errorView.visibility = View.VISIBLE
    }

    override fun showLoading() {
        loadingDialog = LoadingDialog(this, getString(R.string.login_logging_in), 0)
        if (!isFinishing) loadingDialog?.show()
    }

    override fun hideLoading() {
        runOnUiThread { loadingDialog?.dismiss() }
    }

    override fun dismissDialog() = hideLoading()

    override fun showError(s: String?, errorCode: Int) {
        runOnUiThread { showErrorText(getString(R.string.login_error, errorCode, s)) }
    }

    /** Runs on the HTTP thread: the user is stored; the main screen (or a pushed task) opens. */
    override fun onLoginSuccess() {
        val loginName = Gson().fromJson(savedUser, UserRequestMoudle::class.java).loginName
        SpUtils.put(this, "LOGIN_NAME", loginName)
        runOnUiThread {
            val pushedTask = intent.getBooleanExtra("isTaskdetail", false)
            val next = Intent(this, if (pushedTask) TaskDetailActivity::class.java else MainActivity::class.java)
            intent.extras?.let { next.putExtras(it) }
            startActivity(next)
            finish()
        }
    }

    override fun getApi(): ReportApi = getSystem(ReportApi::class.java)

    override fun getSavedUser(): String = savedUser
}
