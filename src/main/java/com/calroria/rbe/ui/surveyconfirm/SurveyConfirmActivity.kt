package com.calroria.rbe.ui.surveyconfirm

import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ConfirmQRResultBean
import com.calroria.rbe.entity.bean.ReportPay
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.ui.adapter.ConfirmQRInfoAdapter
import com.calroria.rbe.widget.LoadingDialog
import com.calroria.rbe.widget.PaySumDialog

/**
 * Confirms the survey of the task "flowid" (its detail in extra "reportinfo"); once confirmed it
 * shows the task's payment QR codes.
 */
class SurveyConfirmActivity : BaseTitleActivity(), SurveyConfirmContract.SurveyConfirmView {
    private var presenter: SurveyConfirmContract.SurveyConfirmPresenter? = null
    private var loadingDialog: LoadingDialog? = null
    private lateinit var adapter: ConfirmQRInfoAdapter
    private val flowId: String by lazy { intent.getStringExtra("flowid") ?: "" }

    override fun getLayoutId(): Int = R.layout.activity_survey_confirm

    override fun initView() {
        setBackVisible(true)
        setTitleText(getString(R.string.carinfo_survey_confirm))
        adapter = ConfirmQRInfoAdapter(this)
        val list = findViewById<RecyclerView>(R.id.rv_surveyconfirm_qr)!!
        list.layoutManager = LinearLayoutManager(this)
        list.adapter = adapter
        findViewById<Button>(R.id.btn_surveyconfirm)!!.setOnClickListener {
            val info = Gson().fromJson(intent.getStringExtra("reportinfo"), ReportTaskDetailInfo::class.java)
            info.surveyConfirm = true
            // One pay per car; agreeing or not sets the direct pay posted with the confirm.
            val pays = (listOf(info.ownCarLoss.carNumber to info.ownCarLoss.carLossInfo) +
                    info.otherCarLoss.map { it.carNumber to it.carLossInfo }).map { (car, loss) ->
                ReportPay().apply { carNum = car; describe = loss }
            }
            val dialog = PaySumDialog(this, pays)
            dialog.setListener(object : PaySumDialog.PaySumListener {
                override fun onAgree() = submit(info, "1")
                override fun onDisagree() = submit(info, "0")
            })
            dialog.show()
        }
    }

    private fun submit(info: ReportTaskDetailInfo, directPay: String) {
        info.directPayOther = directPay
        presenter?.submitSurvey(info)
    }

    override fun initData() {
        SurveyConfirmPresenter(this, this)
        presenter?.reAddSurvey(flowId)
    }

    override fun onBackClick() {
        finish()
    }

    override fun onSurveyDone() {
        findViewById<TextView>(R.id.tv_surveyconfirm_state)!!.setText(R.string.surveyconfirm_done)
        findViewById<Button>(R.id.btn_surveyconfirm)!!.visibility = View.GONE
        presenter?.requestQr(flowId, 0)
    }

    override fun onConfirmAction() {
        onSurveyDone()
    }

    override fun showQrCode(result: ConfirmQRResultBean) {
        adapter.setItems(result.data ?: emptyList())
    }

    override fun setPresenter(presenter: SurveyConfirmContract.SurveyConfirmPresenter?) {
        this.presenter = presenter
    }

    override fun showLoading() {
        loadingDialog = LoadingDialog(this, "正在加载...", 0)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onDestroy() {
        presenter?.release()
        super.onDestroy()
    }
}
