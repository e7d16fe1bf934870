/*
 * Connects the report screen's view to ReportApi. loadReportDetails fetches a report by flow id
 * and hands the Gson-parsed object to the view. finishReport serializes a report, prunes empty
 * fields from its people entries and posts it. Both calls show loading first and hide it again in
 * the success and error callbacks. Every callback switches to the activity's UI thread before it
 * touches the view.
 */
package com.calroria.rbe.ui.suveryman

import android.app.Activity
import android.util.Log
import com.google.gson.Gson
import com.calroria.library.base.SystemManager
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.LogUtils
import com.calroria.rbe.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject

class SuveryManPresenter(mContext: SuveryManActivity, mView: SuveryManContract.SuveryManContractView) :
        SuveryManContract.SuveryManContractPresenter {

    override fun cancelSurvey(flowId: String) {
        TODO("not implemented")
    }

    override fun reloadReport(flowId: String) {
        TODO("not implemented")
    }

    private var view: SuveryManContract.SuveryManContractView = mView
    private var activity: Activity = mContext

    override fun release() {

    }

    init {
        // Property initializers above run before this block, so view and activity are set by the
        // time the view receives this presenter.
        mView.setPresenter(this)
    }

    override fun setLoading(isLoading: Boolean) {
    }

    override fun loadReportDetails(flowId: String) {
        view.showLoading()
        SystemManager.getInstance().getSystem(ReportApi::class.java).getReportInfoFromSeat(flowId,
                object : HttpCallbacks.HttpCallback {

                    override fun onSuccess(json: String) {
                        Log.i("getReportDetailsInfo", "json: $json")
                        // The view is only touched on the UI thread, whatever thread delivers the
                        // callback.
                        activity.runOnUiThread {
                            view.hideLoading()
                            try {
                                // rejects responses that are not a JSON object
                                JSONObject(json)
                                val taskInfo: ReportTaskDetailInfo = Gson().fromJson(json, ReportTaskDetailInfo::class.java)
                                view.showReportDetails(taskInfo)
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onError(err: String, i: Int) {
                        Log.i("getReportLossInfo", "error ")
                        activity.runOnUiThread {
                            view.hideLoading()
                        }
                    }
                })
    }

    override fun finishReport(reportInfo: ReportTaskDetailInfo) {
        view.showLoading()
        // This sets the flag on the caller's own object before it is serialized, so the posted
        // body always carries it as false.
        reportInfo.isEarlyStage = false
        val jsonStringData = Gson().toJson(reportInfo).toString()
        var jsonObjectData: JSONObject? = null

        try {
            jsonObjectData = JSONObject(jsonStringData)
            // optJSONArray returns null when "peoples" is missing or not an array, hence the null
            // check before the loop.
            val array = jsonObjectData.optJSONArray("peoples")
            LogUtils.logInfoWithTag("peoples", "$array")
            if (array != null) {
                for (index in 0 until array.length()) {
                    val jsResult = array[index] as JSONObject
                    // empty ids and types are left out of the request
                    if (jsResult.optString("_id") == "") {
                        jsResult.remove("_id")
                    }
                    if (jsResult.optString("type") == "") {
                        jsResult.remove("type")
                    }
                    LogUtils.logInfoWithTag("people", "$jsResult")
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()
            LogUtils.logInfoWithTag("finishSurvey catch", e.toString())
        }

        LogUtils.logInfoWithTag("finishSurvey", "$jsonObjectData")


        // The pruned object is sent as a string, so the removed keys do not appear in the request.
        SystemManager.getInstance().getSystem(ReportApi::class.java).postNewReportRetry(jsonObjectData.toString(),
                object : HttpCallbacks.HttpCallback {

                    override fun onSuccess(json: String) {
                        LogUtils.logInfoWithTag("FinishReport", "json: $json")
                        activity.runOnUiThread {
                            view.hideLoading()
                            try {
                                // rejects responses that are not a JSON object
                                JSONObject(json)
                                val taskInfo = Gson().fromJson(json, ReportTaskDetailInfo::class.java)
                                // Success is reported only when the response carries a non-empty
                                // flowId; otherwise the view only hides loading.
                                if (taskInfo.flowId != null && taskInfo.flowId != "") {
                                    view.onFinishSuccess()
                                }
                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }
                        }
                    }

                    override fun onError(err: String, i: Int) {
                        Log.i("FinishReport", "error ")
                        activity.runOnUiThread {
                            view.hideLoading()
                            // The server's error text is shown to the user as a long toast.
                            ToastUtils.showLong(err)
                        }
                    }
                })

    }


}
