/*
 * Presents the article survey screen by fetching and posting reports through ReportApi and passing
 * the results to an ArticleView. Each network call shows the loader first. Each callback switches
 * to the activity's UI thread to hide the loader and update the view. Before posting, the survey
 * is serialized with Gson and reparsed as a JSONObject so that blank "_id" and "type" entries can
 * be removed from each article. A reply counts as success only when it carries a non-empty flowId.
 */
package com.calroria.rbe.ui.suveryarticle

import android.app.Activity
import android.util.Log
import com.google.gson.Gson
import com.calroria.library.base.SystemManager
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject

/**
 * The activity is kept only to run view updates on the UI thread from network callbacks.
 */
class ArticlePresenterImpl(mContext: SuveryArticleActivity, mView: ArticleContract.ArticleView) : ArticleContract.ArticlePresenter {
    private var view: ArticleContract.ArticleView
    private var activity: Activity

    init {
        view = mView
        activity = mContext
        // Registers with the view during construction, so the view can call back at once.
        view.setPresenter(this)
    }

    override fun release() {
    }

    override fun loadArticleList(flowId: String) {
        TODO("not implemented")
    }

    override fun loadArticleDetail(flowId: String) {
        TODO("not implemented")
    }

    /**
     * Loads the report for flowId and hands the whole parsed object to showReportDetail.
     */
    override fun loadReportDetail(flowId: String) {
        view.showLoading()

        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .getReportInfoFromSeat(flowId, object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(json: String) {
                        Log.i("getReportDetailsInfo", "json: $json")

                        activity.runOnUiThread {
                            view.hideLoading()

                            try {

                                // Constructing the JSONObject makes malformed text throw a
                                // JSONException, caught below, so showReportDetail is skipped; jb
                                // is not otherwise used.
                                val jb = JSONObject(json)

                                val g = Gson()
                                val info = g.fromJson<ReportTaskDetailInfo>(json, ReportTaskDetailInfo::class.java)

                                view.showReportDetail(info)

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }

                    }

                    override fun onError(err: String, code: Int) {
                        Log.i("getReportLossInfo", "error ")
                        activity.runOnUiThread {
                            // Unlike the other error paths, this one only hides the loader and
                            // shows no toast.
                            view.hideLoading()
                        }
                    }
                })
    }

    /**
     * Posts the finished survey after stripping blank article ids and types, then reports success
     * to the view when the reply carries a flowId.
     */
    override fun finishSurvey(reportInfo: ReportTaskDetailInfo) {
        view.showLoading()

        // Clears isEarlyStage on the caller's object itself, so the change remains after this
        // call.
        reportInfo.isEarlyStage = false

        val g = Gson()
        var json = g.toJson(reportInfo).toString()

        var jb: JSONObject? = null

        try {
            // The Gson output is reparsed as a JSONObject because org.json lets individual keys
            // inside the articles array be removed.
            jb = JSONObject(json)


            // Without an "articles" array, the loop is skipped and the report is posted as
            // serialized.
            val peoples = jb.optJSONArray("articles")

            val peoplesStr = peoples?.toString() ?: "null"

            AppLogger.logInfoWithTag("peoples", peoplesStr)

            // 去掉空的 _id 和 type 字段
            if (peoples != null) {
                val len = peoples.length()
                // For three articles, len is 3 and i runs over 0, 1 and 2.
                for (i in 0..len - 1) {
                    val jo = peoples[i] as JSONObject
                    val idtemp = jo.optString("_id") as String
                    // Gson leaves out null fields by default, but empty strings are still written,
                    // so "_id": "" is dropped here; a missing key also gives "", and removing it
                    // then changes nothing.
                    if (idtemp == "") {
                        jo.remove("_id")
                    }

                    val typetemp = jo.optString("type") as String
                    if (typetemp == "") {
                        jo.remove("type")
                    }

                    val joStr = jo.toString()

                    AppLogger.logInfoWithTag("people", joStr)
                }
            }

        } catch (e: JSONException) {
            e.printStackTrace()

            AppLogger.logInfoWithTag("finishSurvey catch", e.toString())
        }

        // jb is the object edited in place above, so the logged and posted text already lacks the
        // removed keys.
        AppLogger.logInfoWithTag("finishSurvey", jb.toString())

        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .postNewReportRetry(jb.toString(), object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(json: String) {


                        AppLogger.logInfoWithTag("FinishReport", "json: $json")

                        activity.runOnUiThread {
                            view.hideLoading()

                            try {

                                val jb = JSONObject(json)

                                val g = Gson()
                                val info = g.fromJson<ReportTaskDetailInfo>(json, ReportTaskDetailInfo::class.java)

                                // flowId为空的时候才代表有错误
                                if (info.flowId != null && info.flowId != "") {
                                    view.onSurveyFinished()
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }

                    }

                    override fun onError(err: String, code: Int) {
                        Log.i("FinishReport", "error ")
                        activity.runOnUiThread {
                            view.hideLoading()

                            // Shows the server's error text for as long as a long toast lasts.
                            ToastUtils.showLong(err)
                        }
                    }
                })
    }

    override fun onNetworkChanged(conn: Boolean) {
    }


}
