/*
 * Drives the task-detail screen. Each request method shows loading, calls ReportApi through
 * SystemManager, then switches to the activity's UI thread to hide loading and, on success, hand a
 * Gson-parsed bean to the view. The QR flow also saves every returned image on a background thread
 * into an acmeQR folder on external storage. It swaps each image for its local path, and only then
 * gives the view the result, which is held in a shared field.
 */
package com.calroria.rbe.ui.taskdetailE

import android.app.Activity
import android.os.Environment
import android.text.TextUtils
import android.util.Log
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calroria.library.base.SystemManager
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.ConfirmQRResultBean
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.entity.bean.ReportVinBean
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.DateFormatter
import com.calroria.rbe.utils.ImageDownloader
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.ToastUtils
import java.io.File
import java.util.Date
import org.json.JSONException
import org.json.JSONObject

/**
 * Takes the hosting activity, used only to post work to the UI thread, and the view that receives
 * loading state and results.
 */
class TaskDetailPresenter(
    mContext: TaskDetailEActivity,
    mView: TaskDetailContract.TaskDetailView
) : TaskDetailContract.TaskDetailPresenter {



    override fun showError(flowId: String) {
        TODO("not implemented")
    }

    override fun showWarning(flowId: String) {
        TODO("not implemented")
    }

    private var view: TaskDetailContract.TaskDetailView = mView
    private var activity: Activity = mContext

    /**
     * Runs after view is assigned above, so the view can store this presenter; placing this block
     * earlier would read an unset field.
     */
    init {
        view.setPresenter(this)
    }

    /**
     * 报案二维码接口返回的结果
     */
    private var confirmQRResult: ConfirmQRResultBean = ConfirmQRResultBean()

    /**
     * Requests QR images for flowId with the given interval; loading is hidden as soon as a
     * response arrives, before any image is saved.
     */
    override fun showToastWithDuration(flowId: String, interval: Int) {
        view.showLoading()
        SystemManager.getInstance()
            .getSystem(ReportApi::class.java)
            .getReportOfQrCode(flowId,interval, object : HttpCallbacks.HttpCallback {
                override fun onSuccess(json: String) {
                    Log.i("getQR", "json: $json")
                    activity.runOnUiThread { ->
                        view.hideLoading()
                        // Overwrites the shared result field, which the worker thread below then
                        // reads and edits in place.
                        confirmQRResult = Gson().fromJson(
                            json,
                            object : TypeToken<ConfirmQRResultBean>() {}.type
                        )
                        if (confirmQRResult != null) {
                            // An empty list ends the flow here, so the view gets no QR result at
                            // all.
                            if (confirmQRResult.data!!.isNotEmpty()) {
                                // The downloads block, so they run off the UI thread; the QR codes show once saved.
                                Thread {
                                for (i in 0 until confirmQRResult.data!!.size) {
                                    // Every image goes to the same acmeQR folder at the external
                                    // storage root; mkdir creates only that last level.
                                    val fileLocalPath = Environment.getExternalStorageDirectory()
                                        .absolutePath + "/acmeQR/"
                                    val folderFilePath = File(fileLocalPath)
                                    if (!folderFilePath.exists()) {
                                        folderFilePath.mkdir()
                                    }
                                    // Builds the name from flowId, the item index and the current
                                    // formatted date, so for flowId F1 the first item becomes F1_0
                                    // followed by that date and .jpg.
                                    val fileName =
                                        fileLocalPath + flowId + "_" + i + DateFormatter.formatDate(Date()) + ".jpg"

                                    AppLogger.logInfoWithTag("getQR", "FileName: $fileName")
                                    // A failed save is only printed, and the loop moves on to the
                                    // next item.
                                    try {
                                        ImageDownloader.saveImage(confirmQRResult.data!![i].image, fileName)
                                    } catch (e1: Exception) {
                                        e1.printStackTrace()
                                    }
                                    // The view later reads this local path in place of the value
                                    // the server sent.
                                    confirmQRResult.data!![i].image = fileName
                                }
                                // Posted back to the UI thread once, after every item has been
                                // handled.
                                activity.runOnUiThread { view.showConfirmQrResult(confirmQRResult) }
                                }.start()
                            }
                        }
                    }
                }

                override fun onFailure(err: String, code: Int) {
                    Log.i("FinishReport", "error ")
                    activity.runOnUiThread {
                        view.hideLoading()
                    }
                }
            })

    }


    /**
     * Fetches the task detail for flowId from the seat endpoint and passes it to the view as a
     * ReportTaskDetailInfo.
     */
    override fun showToast(flowId: String) {
        view.showLoading()


        SystemManager.getInstance()
            .getSystem(ReportApi::class.java)
            .getReportInfoFromSeat(flowId, object : HttpCallbacks.HttpCallback {
                override fun onSuccess(json: String) {
                    Log.i("getReportDetailsInfo", "json: $json")
                    activity.runOnUiThread {
                        view.hideLoading()
                        try {
                            // Parsing with JSONObject first makes malformed text throw the
                            // JSONException caught below, so nothing reaches the view.
                            val jsonObject = JSONObject(json)
                            val response = Gson().fromJson(
                                json,
                                ReportTaskDetailInfo::class.java
                            )
                            view.showTaskDetail(response)
                        } catch (e1: JSONException) {
                            e1.printStackTrace()
                        }

                    }
                }

                override fun onFailure(err: String, code: Int) {
                    Log.i("getReportLossInfo", "error ")
                    activity.runOnUiThread {
                        view.hideLoading()
                    }
                }
            })


    }

    override fun setLoading(isLoading: Boolean) {

    }

    override fun onDetach() {

    }

    /**
     * 通过报案号查询报案详细信息
     */
    override fun showSuccess(strRegistNo: String) {
        // Looks up report details by the given report number; an empty or null body shows an error
        // toast, otherwise a ReportVinBean goes to the view.
        view.showLoading()
        SystemManager.getInstance()
            .getSystem(ReportApi::class.java)
            .getReportInfoByIdV1(strRegistNo, object : HttpCallbacks.HttpCallback {
                override fun onSuccess(json: String?) {
                    activity.runOnUiThread(Runnable {
                        view.hideLoading()
                        if (!TextUtils.isEmpty(json)) {
                            Log.i("getAcmeAllInfo", json!!)
                            val reportVinBean = Gson().fromJson(json, ReportVinBean::class.java)
                            view.showReportInfo(reportVinBean)
                        } else {
                            ToastUtils.showLong(R.string.taskdetaile_picc_allinfo_error)
                        }

                    })
                }

                override fun onFailure(err: String?, code: Int) {
                    activity.runOnUiThread(Runnable {
                        view.hideLoading()
                        // Unlike the other failure handlers, this one shows the server's error
                        // text to the user.
                        ToastUtils.showLong(err)
                    })
                }
            })
    }


}
