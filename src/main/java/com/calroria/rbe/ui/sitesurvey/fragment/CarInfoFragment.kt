/*
 * Shows a survey task's car info inside SitesurveyActivity. It casts its host to that activity and
 * uses it for the loading dialog and the UI thread. The flow id arrives through refreshData. A
 * load fetches the task detail, fills the text views and keeps the raw JSON, then chains a second
 * request that puts the QR codes into a ViewPager. The confirm button passes the flow id and that
 * JSON to SurveyConfirmActivity. A push for the same flow id triggers a reload.
 */
package com.calroria.rbe.ui.sitesurvey.fragment

import android.content.Intent
import android.support.v4.view.ViewPager
import android.widget.Button
import android.widget.TextView
import com.google.gson.Gson
import com.calroria.library.base.BaseLazyFragment
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.ConfirmQRResultBean
import com.calroria.rbe.entity.bean.PushBean
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.ui.adapter.QRPagerItemAdapter
import com.calroria.rbe.ui.sitesurvey.SitesurveyActivity
import com.calroria.rbe.ui.surveyconfirm.ConfirmQRResultTypeToken
import com.calroria.rbe.ui.surveyconfirm.SurveyConfirmActivity
import com.calroria.rbe.utils.ToastUtils

/**
 * The car info of the survey task whose flow id refreshData gives, with its cloud QR codes. The
 * title bar's refresh and a push about the task reload it; its button opens the survey confirm.
 */
class CarInfoFragment : BaseLazyFragment() {
    private var flowId = ""
    /**
     * Holds the raw detail JSON from the last successful load and passes it unchanged to the
     * confirm page. It is empty until a load succeeds.
     */
    private var detailJson = ""

    override fun getLayoutId(): Int = R.layout.fragment_carinfo

    override fun getTitleBarId(): Int = 0

    override fun initView() {
        (activity as SitesurveyActivity).setContentVisible(true)
        requireView().findViewById<Button>(R.id.btn_carinfo_confirm).setOnClickListener {
            startActivity(Intent(activity, SurveyConfirmActivity::class.java)
                    .putExtra("flowid", flowId)
                    .putExtra("reportinfo", detailJson))
        }
    }

    override fun initData() {
        loadCarInfo()
    }

    /**
     * The id is stored even before the view exists, and initData later loads with it. Once the
     * view exists, a new id reloads at once.
     */
    override fun refreshData(data: String) {
        flowId = data
        if (view != null) {
            loadCarInfo()
        }
    }

    fun onPushReceived(pushBean: PushBean) {
        // Pushes for any other flow id are ignored.
        if (pushBean.flowId == flowId) {
            loadCarInfo()
        }
    }

    private fun loadCarInfo() {
        val host = activity as SitesurveyActivity
        // The loading dialog is hidden in both the success and the error callback.
        host.showLoading()
        getSystem(ReportApi::class.java).getReportInfoFromSeat(flowId, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(json: String) {
                host.runOnUiThread {
                    host.hideLoading()
                    // If the view is gone by the time the reply arrives, nothing is filled in and
                    // detailJson keeps its old value.
                    if (view != null) {
                        detailJson = json
                        val info = Gson().fromJson(json, ReportTaskDetailInfo::class.java)
                        text(R.id.tv_carinfo_carnumber).text = info.carNumber
                        text(R.id.tv_carinfo_reportid).text = getString(R.string.reportinfo_dlg_reportid) + info.reportId
                        text(R.id.tv_carinfo_date).text = getString(R.string.reportinfo_dlg_chuxiantime) + info.accidentDate + " " + info.accidentTime
                        text(R.id.tv_carinfo_place).text = getString(R.string.reportinfo_dlg_chuxianaddress) + info.place
                        // QR codes are requested only after the detail has loaded, so both
                        // requests use the same flowId.
                        requestCloudQrCode()
                    }
                }
            }

            override fun onError(err: String, code: Int) {
                host.runOnUiThread {
                    host.hideLoading()
                    ToastUtils.show(err)
                }
            }
        })
    }

    /** Loads the task's QR codes from the server into the pager. */
    fun requestCloudQrCode() {
        getSystem(ReportApi::class.java).getReportOfQrCode(flowId, 0, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(json: String) {
                // Parsing happens on the callback's thread with a type token. A null result or
                // null data yields an empty pager.
                val result = Gson().fromJson<ConfirmQRResultBean>(json, ConfirmQRResultTypeToken().type)
                // activity?. skips the update if the fragment is no longer attached.
                activity?.runOnUiThread {
                    if (view != null) {
                        requireView().findViewById<ViewPager>(R.id.vp_carinfo_qr).adapter =
                                QRPagerItemAdapter(result?.data ?: emptyList(), activity!!)
                    }
                }
            }

            override fun onError(err: String, code: Int) {
                activity?.runOnUiThread { ToastUtils.show(err) }
            }
        })
    }

    private fun text(id: Int): TextView = requireView().findViewById(id)
}
