/*
 * Fetches the task detail for a flow id through ReportApi and parses it with Gson into the
 * activity's reportTaskDetailInfo before running the caller's show. A failure shows the server's
 * error text as a long toast.
 */
package com.calroria.rbe.ui.taskdetailE

import com.google.gson.Gson
import com.calroria.library.base.SystemManager
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.ToastUtils

/** Loads the task's detail again for a page; it is kept on the activity, then the page shows it. */
internal fun reloadTaskDetail(activity: TaskDetailEActivity?, flowId: String, show: () -> Unit) {
    SystemManager.getInstance().getSystem(ReportApi::class.java).getReportInfoFromSeat(flowId, object : HttpCallbacks.HttpCallback {
        override fun onSuccess(json: String) {
            // Both replies hop to the UI thread; with a null activity they are dropped and show
            // never runs.
            activity?.runOnUiThread {
                // The parsed detail replaces the activity's before show runs, so the page reads
                // the new one.
                activity.reportTaskDetailInfo = Gson().fromJson(json, ReportTaskDetailInfo::class.java)
                show()
            }
        }

        override fun onError(err: String, code: Int) {
            activity?.runOnUiThread { ToastUtils.showLong(err) }
        }
    })
}
