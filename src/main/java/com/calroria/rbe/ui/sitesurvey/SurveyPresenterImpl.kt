/*
 * Implements the survey presenter: it builds ReportInfoBen objects, tells the view to open a
 * survey, and posts a report to ReportApi. The HTTP callbacks are moved onto the UI thread with
 * runOnUiThread before they touch the view. The constructor binds the view and registers this
 * presenter on it, so the view can call back at once.
 */
package com.calroria.rbe.ui.sitesurvey

import android.app.Activity
import android.text.TextUtils
import com.google.common.base.Preconditions
import com.calroria.rbe.base.BasePresenterImpl
import com.calroria.rbe.entity.bean.ReportInfoBen
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.ui.sitesurvey.SitesurveyContract.SurveyPresenter
import com.calroria.rbe.ui.sitesurvey.SitesurveyContract.SurveyView
import com.calroria.rbe.utils.AssessPrefs
import com.calroria.rbe.utils.ToastUtils
import org.json.JSONArray
import org.json.JSONObject

class SurveyPresenterImpl(private val mContext: Activity, view: SurveyView) : BasePresenterImpl(), SurveyPresenter {

    /**
     * Guava's checkNotNull throws at construction when view is null, so a presenter never exists
     * without a view.
     */
    private val view: SurveyView? = Preconditions.checkNotNull(view)

    init {
        this.view!!.setPresenter(this)
    }

    /**
     * Returns null and shows a toast when AssessPrefs holds no user; otherwise the bean gets the
     * report id, plate and videoSurvey as car source, and an empty missionType or caseType leaves
     * that field unset.
     */
    override fun createReportInfo(carNumber: String, reportId: String, message: String, videoSurvey: Int, missionType: String, caseType: String, phoneNum: String): ReportInfoBen? {
        var result:ReportInfoBen?=ReportInfoBen()
        if (AssessPrefs.getUser() == null) {
            ToastUtils.show("发起查勘失败")
            result=null
        }else{
            result!!.setReportId(reportId)
            result.setCarNumber(carNumber)
            result.setCarSource(videoSurvey)
            if(missionType!=""){
                result.setMissionType(missionType)
            }
            if(caseType!=""){
                result.setCaseType(caseType)
            }
        }
        return result
    }

    override fun requestSurvey(reportId: String, strcarNumber: String, message: String, videoSurvey: Int, isSelectReport: Boolean) {
        view?.openSurvey(strcarNumber, reportId, message, videoSurvey)
    }

    override fun saveReportInfo(report: ReportInfoBen?) {
        view?.showLoading()
        getService(ReportApi::class.java).postBusinessAccountReport(report, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(json: String) {
                mContext.runOnUiThread {
                    val jsonObject = JSONObject(json)
                    val reports: JSONArray
                    // An empty or null report id reads the response's "reports" array; otherwise
                    // the single "registInfo" object is wrapped in a one-element array, so
                    // showReports always receives an array.
                    if(TextUtils.isEmpty(report?.getReportId())){
                        reports = jsonObject.getJSONArray("reports")
                    }else{
                        reports = JSONArray()
                        reports.put(jsonObject.getJSONObject("report").getJSONObject("registInfo"))
                    }
                    view?.showReports(reports)
                }
            }

            override fun onError(err: String, code: Int) {
                mContext.runOnUiThread {
                    view?.showError(err,code)
                }
            }

        });
    }

    override fun release() {

    }

}
