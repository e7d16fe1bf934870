/*
 * Runs the report query for a ReportView. It shows loading and calls ReportApi. Then, on the
 * Activity's UI thread, it hides loading and passes the result string, or the error message and
 * code, back to the view.
 */
package com.calroria.rbe.ui.report

import android.app.Activity
import com.google.common.base.Preconditions
import com.calroria.rbe.base.BasePresenterImpl
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi

class ReportPresenterImpl(private val mContext: Activity, view: ReportContract.ReportView) : BasePresenterImpl(), ReportContract.ReportPresenter {

    /**
     * checkNotNull throws NullPointerException on a null view, so this field is never null.
     */
    private val view: ReportContract.ReportView? = Preconditions.checkNotNull<ReportContract.ReportView>(view)

    init {
        // Registers this presenter with the view as part of construction.
        this.view!!.setPresenter(this)
    }

    override fun onDestroy() {

    }

    override fun reportquery(carNumber: kotlin.String, report: kotlin.String, time: kotlin.String) {
        view?.showLoading()
        val reportApi = getApi<ReportApi>(ReportApi::class.java!!)
        // The car number is upper-cased first, e.g. "abc123" becomes "ABC123".
        reportApi.getBusinessAccountReportsByTime(carNumber.uppercase(), report, time, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(result: String?) {
                mContext.runOnUiThread {
                    view?.hideLoading()
                    view?.showResult(result!!)
                }
            }

            override fun onFailure(msg: String?, code: Int) {
                mContext.runOnUiThread {
                    view?.hideLoading()
                    view?.showError(msg, code)
                }
            }

        })
    }

}
