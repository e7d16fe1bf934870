/*
 * Pairs the presenter and view interfaces of the report screen. The presenter loads a report by
 * flow id or finishes a given report object. The view shows loading state, the loaded details,
 * errors and a finished signal.
 */
package com.calroria.rbe.ui.suveryman

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo

interface SuveryManContract {

    interface SuveryManContractPresenter : BasePresenter {

        fun setLoading(isLoading: Boolean)

        fun cancelSurvey(flowId: String)
        fun reloadReport(flowId: String)

        fun loadReportDetails(flowId: String)
        fun finishReport(reportInfo: ReportTaskDetailInfo)
    }

    /**
     * Implementations receive their presenter through setPresenter, which the presenter calls on
     * itself when built.
     */
    interface SuveryManContractView : BaseView2<SuveryManContractPresenter> {
        override fun showLoading()
        override fun hideLoading()
        fun resetForm()
        fun showError()

        fun showReportDetails(taskInfo: ReportTaskDetailInfo)

        fun onFinishSuccess()
    }
}
