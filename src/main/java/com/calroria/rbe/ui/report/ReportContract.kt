/*
 * Pairs a presenter that runs a report query by car number, report and time, each defaulting to
 * empty, with a view that shows results or errors.
 */
package com.calroria.rbe.ui.report

import com.calroria.rbe.base.BasePresenter
import com.calroria.rbe.base.BaseView2

interface ReportContract {

    interface ReportPresenter : BasePresenter {
        /**
         * 报案查询
         */
        fun reportquery(carNumber: kotlin.String = "", report: kotlin.String = "", time: kotlin.String = "");
    }

    interface ReportView : BaseView2<ReportPresenter> {
        fun showResult(result: kotlin.String)
        fun showError(msg: kotlin.String?, code: Int)
    }
}
