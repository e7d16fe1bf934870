/*
 * Drives the survey confirmation screen by calling ReportApi through SystemManager and handing the
 * results to a SurveyConfirmView. Every request first shows the loading indicator. Every success
 * or error callback then switches to the activity's UI thread, hides the indicator and either
 * updates the view or toasts the error text. Completion is decided from the reply's content: a
 * true surveyConfirm flag, or a non-empty flowId after a post. The QR flow also downloads each
 * image to external storage on a worker thread and swaps in the local path before the view sees
 * the result. The presenter registers itself with the view while it is being constructed.
 */
package com.calroria.rbe.ui.surveyconfirm

import android.app.Activity
import android.os.Environment
import android.util.Log
import com.google.gson.Gson
import com.calroria.library.base.SystemManager
import com.calroria.rbe.entity.bean.ConfirmQRResultBean
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.DateFormatter
import com.calroria.rbe.utils.ImageDownloader
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.ToastUtils
import org.json.JSONException
import org.json.JSONObject
import java.io.File
import java.util.Date

/**
 * The activity is kept only for runOnUiThread, because view updates from the network callbacks
 * must run on the main thread.
 */
class SurveyConfirmPresenter(mContext: SurveyConfirmActivity, mView: SurveyConfirmContract.SurveyConfirmView) : SurveyConfirmContract.SurveyConfirmPresenter {

    private var activity: Activity = mContext

    private var view: SurveyConfirmContract.SurveyConfirmView = mView

    /**
     * Holds the last QR result parsed by requestQr, which is the same object whose image fields
     * are later rewritten to local file paths.
     */
    private var confirmQRResult: ConfirmQRResultBean = ConfirmQRResultBean()

    init {
        // Registering in init means the view holds this presenter as soon as the constructor
        // returns.
        mView.setPresenter(this)
    }

    /**
     * Fetches the report for flowId and tells the view the survey is done only when the server
     * says it is confirmed.
     */
    override fun reAddSurvey(flowId: String) {
        view.showLoading()

        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .getReportInfoFromSeat(flowId, object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(json: String) {
                        Log.i("getReportDetailsInfo", "json: $json")

                        activity.runOnUiThread {
                            view.hideLoading()

                            try {
                                // Building a JSONObject first makes malformed text throw a
                                // JSONException, caught below, before Gson is reached; jb itself
                                // is not read.
                                val jb = JSONObject(json)

                                val g = Gson()
                                val info = g.fromJson<ReportTaskDetailInfo>(json, ReportTaskDetailInfo::class.java)

                                // A false surveyConfirm only hides the loader and leaves the
                                // screen unchanged.
                                if (info.surveyConfirm!!) {
                                    view.onSurveyDone()
                                }

                            } catch (e: JSONException) {
                                e.printStackTrace()
                            }

                        }

                    }

                    override fun onError(err: String, code: Int) {
                        Log.i("getReportLossInfo", "error ")
                        activity.runOnUiThread {
                            view.hideLoading()

                            ToastUtils.showLong(err)
                        }
                    }
                })
    }

    /**
     * Clears isEarlyStage on the caller's own object before serializing, so reportInfo keeps that
     * change after this call.
     */
    override fun submitSurvey(reportInfo: ReportTaskDetailInfo) {
        view.showLoading()

        reportInfo.isEarlyStage = false

        val g = Gson()
        val json = g.toJson(reportInfo).toString()

        Log.i("finishSurvey", json)

        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .postNewReportRetry(json, object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(json: String) {
                        Log.i("FinishReport", "json: $json")

                        activity.runOnUiThread {
                            view.hideLoading()

                            try {

                                val jb = JSONObject(json)

                                val g = Gson()
                                val info = g.fromJson<ReportTaskDetailInfo>(json, ReportTaskDetailInfo::class.java)

                                // flowId为空的时候才代表有错误
                                if (info.flowId != null && info.flowId != "") {
                                    view.onConfirmAction()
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

                            ToastUtils.showLong(err)
                        }
                    }
                })
    }


    /**
     * The code argument goes unchanged to getReportOfQrCode alongside flowId.
     */
    override fun requestQr(flowId: String, code: Int) {
        view.showLoading()

        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .getReportOfQrCode(flowId, code, object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(json: String) {
                        AppLogger.logInfoWithTag("getQR", "json: $json")

                        activity.runOnUiThread {
                            // The loader is hidden before the downloads start, so the user sees no
                            // progress while images are fetched in the background.
                            view.hideLoading()

                            // Gson returns null for an empty body, which the check below handles
                            // by doing nothing.
                            val getReportResult: ConfirmQRResultBean? = Gson().fromJson<ConfirmQRResultBean>(json, ConfirmQRResultTypeToken().type)

                            if (getReportResult != null) {
                                confirmQRResult = getReportResult
                                val qrBeans = getReportResult.data

                                // With a null or empty data list, nothing is downloaded and
                                // showQrCode is never called.
                                if (qrBeans != null && qrBeans.size > 0) {
                                    // 这里开始下载到本地
                                    // 没有图片就不下载

                                    // The downloads block, so they run off the UI thread; the QR codes show once saved.
                                    Thread {
                                    for (i in qrBeans.indices) {
                                        // The directory is resolved and created on each pass, so
                                        // later images still have a folder even if it is removed
                                        // mid-loop.
                                        val sdCard = Environment.getExternalStorageDirectory()
                                        val path = sdCard.absolutePath + "/examplecoQR/"
                                        val file = File(path)
                                        if (!file.exists()) {
                                            // mkdir creates only the last directory level and its
                                            // result is not checked.
                                            file.mkdir()
                                        }

                                        val downloadTime = DateFormatter.format(Date())

                                        // For flowId "F7" and i = 2 this gives
                                        // ".../examplecoQR/F7_2" + downloadTime + ".jpg"; the
                                        // index keeps names distinct when several images share one
                                        // timestamp.
                                        val fileName = path + flowId + "_" + i + downloadTime + ".jpg"

                                        AppLogger.logInfoWithTag("getQR", "FileName: $fileName")

                                        try {
                                            // A failed download is only printed, and the image
                                            // field is still replaced with the local path, even
                                            // though the file may not exist.
                                            ImageDownloader.download(qrBeans[i]!!.image, fileName)
                                        } catch (e: Exception) {
                                            e.printStackTrace()
                                        }

                                        // 将本地图片路径替换进去
                                        qrBeans[i].image = fileName
                                    }

                                    // Runs once, after the whole loop, on the UI thread; the view
                                    // gets the same bean, now carrying local paths.
                                    activity.runOnUiThread { view.showQrCode(getReportResult) }
                                    }.start()
                                }
                            }
                        }
                    }

                    override fun onError(err: String, code: Int) {
                        Log.i("FinishReport", "error ")
                        activity.runOnUiThread {
                            view.hideLoading()

                            ToastUtils.showLong(err)
                        }
                    }
                })
    }

    /**
     * Holds no resources to free.
     */
    override fun release() {

    }
}
