/*
 * Presenter for the task-detail screen: it fetches loss assessments and report details from
 * ReportApi and submits a finished survey. The constructor stores the view and activity and
 * registers itself with the view through setPresenter. Each request runs through an HttpCallback,
 * and each result reaches the view inside activity.runOnUiThread so that view calls happen on the
 * main thread. Report loading and survey submission bracket their requests with showLoading and
 * hideLoading, while loss loading reports failure only through onLoadFailed.
 */
package com.calroria.rbe.ui.taskdetail

import android.app.Activity
import android.util.Log

import com.google.gson.Gson
import com.google.gson.JsonParseException
import com.google.gson.reflect.TypeToken
import com.calroria.library.base.SystemManager
import com.calroria.rbe.entity.bean.ReportOneLossInfo
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.LogUtils
import com.calroria.rbe.utils.ToastUtils

import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class TaskDetailPresenterImpl(mContext: TaskDetailActivity, mView: TaskDetailContract.TaskDetailView)
    : TaskDetailContract.TaskDetailPresenter{
    /** The task's loss assessments (定损); a failed load is the view's onLoadFailed. */
    override fun loadLossInfo(flowId: String) {
        // ReportApi is looked up from SystemManager on each call rather than stored.
        val reportApi = SystemManager.getInstance().getSystem(ReportApi::class.java)
        reportApi.getLossInfo(flowId, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(json: String) {
                activity.runOnUiThread {
                    try {
                        // The anonymous TypeToken keeps the List element type, so Gson builds
                        // ReportOneLossInfo objects; a body Gson cannot parse goes to
                        // onLoadFailed.
                        view.showLossInfo(Gson().fromJson(json, object : TypeToken<List<ReportOneLossInfo>>() {}.type))
                    } catch (e: JsonParseException) {
                        view.onLoadFailed()
                    }
                }
            }

            override fun onFailure(err: String, errorCode: Int) {
                activity.runOnUiThread { view.onLoadFailed() }
            }
        })
    }

    /**
     * Assigned in init from the constructor arguments, before any method can run.
     */
    private var view: TaskDetailContract.TaskDetailView
    private var activity: Activity

    init {
        view = mView
        activity = mContext
        // Registering here gives the view its presenter as soon as the presenter is built.
        view.setPresenter(this)
    }

    override fun setLoading(isLoading: Boolean) {
    }

    override fun loadPlanInfo(flowId: String) {
        TODO("not implemented")
    }

    override fun loadReportDetail(flowId: String) {
        // Loading is hidden again on both the success and the failure path.
        view.showLoading()
        val reportApi = SystemManager.getInstance().getSystem(ReportApi::class.java)
        reportApi.getReportInfoFromSeat(flowId,object:HttpCallbacks.HttpCallback{
            override fun onSuccess(json: String) {
                Log.i("getReportDetailsInfo","json: "+json)
                activity.runOnUiThread(Runnable {
                    view.hideLoading()
                    try {
                        // Building a JSONObject makes a body that is not a JSON object throw
                        // JSONException, which is caught and logged, so showReportDetail is
                        // skipped with loading already hidden.
                        val jsonObject = JSONObject(json)
                        var reportDetailsInfo: ReportTaskDetailInfo
                        reportDetailsInfo = Gson().fromJson(json,ReportTaskDetailInfo::class.java)
                        view.showReportDetail(reportDetailsInfo)

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                })
            }
            override fun onFailure(err: String, errorCode: Int) {
                // A failure only hides the loading state; the view gets no failure callback.
                Log.i("getReportLossInfo","error "  )
                activity.runOnUiThread(Runnable {
                    view.hideLoading()
                })
            }

        })
    }

    override fun onDestroy() {

    }

    /*
     * 完成查勘
     */
    override fun finishSurvey(reportInfo: ReportTaskDetailInfo) {
        view.showLoading()
        reportInfo.isEarlyStage = false // 设置预定损不再是预定损的状态
        // The server copy's _id is mirrored into id before serialization.
        reportInfo.id = reportInfo._id
        val gson = Gson()
        val json = gson.toJson(reportInfo)
        val data = json.toString()
        Log.i("finishSurvey",data)
        var jsonobject : JSONObject? =null
        try {
            // Re-parses the Gson output so the nested otherCarLoss entries can be edited before
            // posting.
            jsonobject = JSONObject(data)
            val jsonArray: JSONArray?
            jsonArray = jsonobject.optJSONArray("otherCarLoss")
            var data = jsonArray.toString()
            LogUtils.logInfoWithTag("otherCarLoss",data)
            jsonArray?.let {
                val length = jsonArray.length()
                for (i in 0 until length) {
                    // Entries are edited in place, so the changes are part of jsonobject when it
                    // is posted.
                    val job = jsonArray?.get(i) as JSONObject

                    // optString returns an empty string for a missing key, so a missing value and
                    // an empty one are treated alike.
                    var id = job?.optString("_id")
                    var type = job?.optString("type")

                    // Empty ids and types are dropped before posting
                    if (id.equals("")){
                        // For example, {"_id":"","type":"a"} is posted as {"type":"a"}.
                        job.remove("_id")
                    }
                    if (type.equals("")){
                        job.remove("type")
                    }
                    LogUtils.logInfoWithTag("otherCarLoss",job.toString())

                }
            }


        } catch (e: JSONException) {
            e.printStackTrace()
            LogUtils.logInfoWithTag("finishSurvey catch", e.toString())
        }
        val reportApi = SystemManager.getInstance().getSystem(ReportApi::class.java)
        // The edited object, not the original Gson string, is what gets posted.
        reportApi.postNewReportRetry(jsonobject.toString(),object:HttpCallbacks.HttpCallback{
            override fun onSuccess(json: String) {
                Log.i("FinishReport","json: "+json)
                activity.runOnUiThread(Runnable {
                    view.hideLoading()
                    try {
                        val jsonObject = JSONObject(json)
                        var reportDetailsInfo: ReportTaskDetailInfo
                        reportDetailsInfo = Gson().fromJson(json,ReportTaskDetailInfo::class.java)
                        // Only a response whose flowId is set and non-empty counts as finished;
                        // otherwise loading is hidden and nothing else happens.
                        if( reportDetailsInfo.flowId !=null && reportDetailsInfo.flowId !=""){
                            view.onReportFinished()
                        }
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }
                })
            }
            override fun onFailure(err: String, errorCode: Int) {
                Log.i("FinishReport","error " )
                activity.runOnUiThread(Runnable {
                    view.hideLoading()
                    // The error text from the callback is shown to the user unchanged.
                    ToastUtils.showLong(err)
                })
            }
        })
    }
}
