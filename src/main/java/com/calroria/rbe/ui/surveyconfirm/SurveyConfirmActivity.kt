/*
 * Confirms a survey task and then lists its QR codes. initData builds SurveyConfirmPresenter and
 * asks reAddSurvey for the task's state. onSurveyDone can be reached directly, or after a submit
 * through onConfirmAction. It marks the page done, hides the confirm button and requests the QR
 * codes, which arrive in showQrCode. Confirm builds one pay entry per car and submits with the
 * choice made in the pay dialog. The claim-form button fetches an image URL and offers to download
 * it.
 */
package com.calroria.rbe.ui.surveyconfirm

import android.os.Environment
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.calroria.library.base.SystemManager
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ConfirmQRResultBean
import com.calroria.rbe.entity.bean.ReportPay
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.ui.adapter.ConfirmQRInfoAdapter
import com.calroria.rbe.utils.ImageDownloader
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.ClaimFormDialog
import com.calroria.rbe.widget.LoadingDialog
import com.calroria.rbe.widget.PaySumDialog
import org.json.JSONObject
import java.io.File
import java.io.IOException

/**
 * Confirms the survey of the task "flowid" (its detail in extra "reportinfo"); once confirmed it
 * shows the task's payment QR codes.
 */
class SurveyConfirmActivity : BaseTitleActivity(), SurveyConfirmContract.SurveyConfirmView {
    private var presenter: SurveyConfirmContract.SurveyConfirmPresenter? = null
    private var loadingDialog: LoadingDialog? = null
    private lateinit var adapter: ConfirmQRInfoAdapter
    /**
     * lazy reads the intent on first use. A missing extra gives an empty id.
     */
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
            // The detail is parsed fresh from the extra on every press. If parsing yields null,
            // the click does nothing.
            val info = Gson().fromJson(intent.getStringExtra("reportinfo"), ReportTaskDetailInfo::class.java)
                    ?: return@setOnClickListener
            info.surveyConfirm = true
            // One pay per car; agreeing or not sets the direct pay posted with the confirm.
            val pays = (listOf(info.ownCarLoss.carNumber to info.ownCarLoss.carLossInfo) +
                    info.otherCarLoss.map { it.carNumber to it.carLossInfo }).map { (car, loss) ->
                ReportPay().apply { carNum = car; describe = loss }
            }
            // The own car comes first, then the other cars in list order. For example, one own car
            // and two others make three entries.
            val dialog = PaySumDialog(this, pays)
            dialog.setListener(object : PaySumDialog.PaySumListener {
                // Agree submits directPayOther "1" and disagree submits "0".
                override fun onAgree() = submit(info, "1")
                override fun onDisagree() = submit(info, "0")
            })
            dialog.show()
        }
        findViewById<Button>(R.id.btn_surveyconfirm_claimform)!!.setOnClickListener {
            SystemManager.getInstance().getSystem(ReportApi::class.java).getClaimForm(flowId, object : HttpCallbacks.HttpCallback {
                override fun onSuccess(json: String) {
                    // optString returns an empty string when the reply has no url.
                    val url = JSONObject(json).optString("url")
                    runOnUiThread { showClaimForm(url) }
                }

                override fun onError(err: String, code: Int) {
                    runOnUiThread { ToastUtils.showLong(err) }
                }
            })
        }
    }

    /** Shows the claim form; download saves it to external storage off the UI thread. */
    private fun showClaimForm(url: String) {
        val dialog = ClaimFormDialog(this, url)
        dialog.setListener(object : ClaimFormDialog.ClaimFormListener {
            override fun onCancel() {}

            override fun onDownload(url: String) {
                // The file name starts with the flow id, so each task's form gets its own file
                // name.
                val file = File(Environment.getExternalStorageDirectory(), flowId + "_claimform.jpg")
                // The download blocks, so it runs on a new thread. Only the toasts go back to the
                // UI thread.
                Thread {
                    try {
                        ImageDownloader.download(url, file.absolutePath)
                        runOnUiThread { ToastUtils.showLong(getString(R.string.surveyconfirm_claimform_saved, file.absolutePath)) }
                    } catch (e: IOException) {
                        runOnUiThread { ToastUtils.showLong(e.message) }
                    }
                }.start()
            }
        })
        dialog.show()
    }

    private fun submit(info: ReportTaskDetailInfo, directPay: String) {
        // The choice is set on the same object already marked surveyConfirm, and then the whole
        // object is submitted.
        info.directPayOther = directPay
        presenter?.submitSurvey(info)
    }

    override fun initData() {
        SurveyConfirmPresenter(this, this)
        // This depends on the constructor above having stored the presenter through setPresenter.
        // Without that, the call does nothing.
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
        // A successful submit ends in the same state as a task that was already confirmed.
        onSurveyDone()
    }

    override fun showQrCode(result: ConfirmQRResultBean) {
        // A null data list clears the adapter.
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
        // The presenter is released before the superclass tears the activity down.
        presenter?.release()
        super.onDestroy()
    }
}
