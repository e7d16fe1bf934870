/*
 * Declares the calls between the tabbed task detail screen and its presenter. The presenter starts
 * the loads, and the view receives a QR confirmation, the task detail or a ReportVinBean.
 * setLoading and onDetach belong to the presenter, so the view drives them.
 */
package com.calroria.rbe.ui.taskdetailE

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2
import com.calroria.rbe.entity.bean.ConfirmQRResultBean
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.entity.bean.ReportVinBean

/**
 * The tabbed task detail and its presenter. The presenter's names don't say what they do:
 * showToast loads the task's detail, showToastWithDuration its QR codes and showSuccess the
 * insurer's report by report number.
 */
interface TaskDetailContract {

    interface TaskDetailView : BaseView2<TaskDetailPresenter> {
        fun showConfirmQrResult(result: ConfirmQRResultBean)

        fun showTaskDetail(reportInfo: ReportTaskDetailInfo)

        fun showReportInfo(reportVinBean: ReportVinBean)
    }

    interface TaskDetailPresenter : BasePresenter {
        fun showToastWithDuration(flowId: String, interval: Int)

        fun showToast(flowId: String)

        fun showSuccess(strRegistNo: String)

        fun showError(flowId: String)

        fun showWarning(flowId: String)

        fun setLoading(isLoading: Boolean)

        fun onDetach()
    }
}
