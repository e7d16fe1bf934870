/*
 * Pairs the task-detail screen's view with its presenter. The presenter loads loss assessments and
 * report details and finishes surveys, then reports back through the view's result, failure and
 * loading callbacks.
 */
package com.calroria.rbe.ui.taskdetail

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2
import com.calroria.rbe.entity.bean.ReportOneLossInfo
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo

interface TaskDetailContract {

    interface TaskDetailView : BaseView2<TaskDetailPresenter> {

        override fun showLoading()

        fun refreshReport()

        fun onLoadFailed()

        fun showReportDetail(reportInfo: ReportTaskDetailInfo)

        fun onReportFinished()

        /**
         * Receives the parsed loss assessment list; a failed load or parse goes to onLoadFailed
         * instead.
         */
        fun showLossInfo(losses: List<ReportOneLossInfo>)

        override fun hideLoading()
    }

    interface TaskDetailPresenter : BasePresenter {

        fun loadLossInfo(flowId: String)

        fun loadPlanInfo(flowId: String)

        fun loadReportDetail(flowId: String)

        fun finishSurvey(reportInfo: ReportTaskDetailInfo)

        fun setLoading(isLoading: Boolean)

    }
}
