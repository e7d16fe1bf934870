/*
 * Pairs the survey confirm screen with its presenter. The view receives the done state, the submit
 * result and the QR codes. The presenter takes a flow id or the task detail and fetches or submits
 * with it.
 */
package com.calroria.rbe.ui.surveyconfirm

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2
import com.calroria.rbe.entity.bean.ConfirmQRResultBean
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo

interface SurveyConfirmContract {

    interface SurveyConfirmView : BaseView2<SurveyConfirmPresenter> {
        /** The task's survey is already confirmed. */
        fun onSurveyDone()

        /** The survey was submitted. */
        fun onConfirmAction()

        /** The QR codes, their images saved to local files. */
        fun showQrCode(result: ConfirmQRResultBean)
    }

    interface SurveyConfirmPresenter : BasePresenter {
        fun reAddSurvey(flowId: String)
        fun submitSurvey(reportInfo: ReportTaskDetailInfo)
        /**
         * code is sent as given; SurveyConfirmActivity always passes 0.
         */
        fun requestQr(flowId: String, code: Int)
    }
}
