/*
 * Pairs the site-survey screen with its presenter: the presenter turns user input into requests
 * and returns results through the view's showReports, showError and openSurvey, while the view
 * receives its presenter via setPresenter.
 */
package com.calroria.rbe.ui.sitesurvey

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2
import com.calroria.rbe.entity.bean.ReportInfoBen
import org.json.JSONArray

interface SitesurveyContract {

    interface SurveyView : BaseView2<SurveyPresenter> {

        fun showError(err:String,code:Int)
        fun showReports(array:JSONArray?)
        fun showToast(message: String)
        fun showSurveyStarted(carNumber: String, reportId: String, phoneNumber: String, videoSurvey: Int)
        fun openSurvey(carNumber: String,reportId: String,phoneNumber: String, videoSurvey: Int)
    }

    interface SurveyPresenter : BasePresenter {
        /**
         * Both default bodies are empty, so an implementation overrides only the ones it uses.
         */
        fun onCarNumberSelected(carNumber: String,flowid:String){

        }
        fun saveReportInfo(report: ReportInfoBen?){

        }
        fun requestSurvey(reportId: String, strcarNumber: String, message: String, videoSurvey: Int,isSelectReport:Boolean)
        fun createReportInfo(carNumber: String, reportId: String, message: String, videoSurvey: Int,missionType:String,caseType:String,phoneNum:String): ReportInfoBen?
    }
}
