/*
 * Uploads stored photos one at a time through a chain of database and HTTP callbacks.
 * onHandleIntent starts the chain only when the shared isUploading flag is clear. queryByLoginName
 * loads the user's work orders, and the first work order's flowId selects its photos; the first of
 * those photos is then encoded and posted. Each sent or empty photo is deleted and onPhotoDeleted
 * queries again; a work order with no photos left is deleted and onWorkOrderDeleted queries again.
 * The chain ends when no work orders remain, when pauseUpload is set, or when a non-404 failure
 * uses up the retries.
 */
package com.calroria.rbe.service

import android.app.IntentService
import android.content.Context
import android.content.Intent
import android.util.Log
import com.google.gson.Gson
import com.calroria.library.base.SystemManager
import com.calroria.rbe.base.BaseActivityCommon
import com.calroria.rbe.config.MainApplication
import com.calroria.rbe.entity.bean.LocationInfo
import com.calroria.rbe.entity.bean.MessageEvent
import com.calroria.rbe.entity.bean.UploadShotPic
import com.calroria.rbe.entity.bean.UploadStatusEvent
import com.calroria.rbe.entity.db.AppDatabase
import com.calroria.rbe.entity.db.PhotoDbListener
import com.calroria.rbe.entity.db.photo.Photo
import com.calroria.rbe.entity.db.photo.WorkOrder
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.DamageChooser
import com.calroria.rbe.service2.LocationSystem
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.FileUtils
import com.calroria.rbe.utils.SpUtils
import org.greenrobot.eventbus.EventBus

class UploadPhotoSerivce : IntentService("UploadPhotoSerivce"), PhotoDbListener {
    var tag = UploadPhotoSerivce::class.java.getSimpleName()

    /**
     * The failures of the photo being uploaded; each photo starts from zero.
     */
    var retryCount: Int = 0
    /**
     * flowId of the work order being worked on; onPhotosToUpload deletes that work order once its
     * photo list comes back empty.
     */
    var flowId: String? = null
    var pendingPath: String = ""

    override fun onOperationDone() {

    }

    override fun onWorkOrderLoaded(workOrders: WorkOrder) {}

    override fun onPhotosLoaded(paths: List<Photo>) {


    }

    /**
     * Sets the record's success column to "false"; onPhotoUpdated then posts MessageEvent(false).
     */
    private fun updateRecordStatus(recordId: Int) {
        AppDatabase.getInstance(getApplicationContext()).updatePhotoSuccess(this, recordId, "false")
    }

    override fun onWorkOrdersLoaded(workOrders: List<WorkOrder>) {


        // Each pass handles only the first work order. Example: with orders A and B, A's photos
        // are sent, A is deleted, and the next query returns only B.
        if (workOrders.size>0) {
            AppDatabase.getInstance(getApplicationContext()).queryPhotosByFlowId(this, workOrders.get(0).flowId)
            flowId = workOrders.get(0).flowId
        } else {
            AppLogger.logInfoWithTag(tag, "workOrders表为空")
            isUploading = false
            EventBus.getDefault().post(UploadStatusEvent(true))  //如果workorders为空，表明照片已全部上传，发送上传状态事件
        }

    }

    override fun onWorkOrderInserted() {}

    override fun onPhotoInserted() {}

    /**
     * Deleting an emptied work order runs the query again, so the next work order is taken up.
     */
    override fun onWorkOrderDeleted() {
        AppLogger.logInfoWithTag(tag, "onDeletedWorkOrder----删除成功")
        queryByLoginName()
    }

    /**
     * Reached after each sent or skipped photo; the new query picks the next photo.
     */
    override fun onPhotoDeleted() {
        AppLogger.logInfoWithTag(tag, "onDeletePhoto-----删除成功")
        EventBus.getDefault().post(MessageEvent(true))
        queryByLoginName()
    }

    override fun onPhotoUpdated() {
        AppLogger.logInfoWithTag(tag, "onUpDate-----更新成功")
        EventBus.getDefault().post(MessageEvent(false))
    }

    override fun onError(err: String) {}


    override fun onPhotosToUpload(paths: List<Photo>) {


        // Each pass handles only the first photo, and the rest come through the delete-and-query
        // loop. An empty list means the current work order is finished, so it is deleted by the
        // stored flowId.
        if (paths.size>0) {
            val photo = paths.get(0)
            AppLogger.logInfo("${photo.path.toByteArray()}+${photo.flowId}+${photo.status}+${photo.carNumber}")
            retryCount = 0
            // When pauseUpload is set, the chain stops here with isUploading cleared, so a later
            // startService begins again from the query.
            if (!BaseActivityCommon.pauseUpload)
                uploadPhoto(photo.path, photo.flowId, photo.status, photo.carNumber, photo.systemTime, photo.source, photo.recordId, photo.lossId, photo.lossType)
            else
                isUploading = false
        } else
            AppDatabase.getInstance(getApplicationContext()).deleteWorkOrder(this, flowId)
    }

    /**
     * Reads the login name saved under LOGIN_NAME, with an empty string as default, and asks for
     * that user's work orders; the results arrive in onWorkOrdersLoaded.
     */
    private fun queryByLoginName() {
        val loginName = SpUtils.get(MainApplication.getInstance(), "LOGIN_NAME", "") as String
        AppDatabase.getInstance(getApplicationContext()).queryWorkOrders(this, loginName)
    }

    /**
     * Calls deletePhoto with the given value; each caller here passes the photo's systemTime, and
     * the result arrives in onPhotoDeleted.
     */
    private fun deleteWorkOrderByFlowId(flowId: String) {
        AppDatabase.getInstance(getApplicationContext()).deletePhoto(this, flowId)
    }

    /**
     * The flag is checked and set here so that a second intent during a running chain does
     * nothing; the chain goes on in the callbacks after this method returns.
     */
    override fun onHandleIntent(intent: Intent?) {
        if (!isUploading) {
            queryByLoginName()
            isUploading = true
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        AppLogger.logInfoWithTag(tag, "UploadPhotoSerivce---------onDestroy")
    }

    /**
     * Sends the file as a base64 data URI inside a JSON UploadShotPic; picType comes from the
     * photo's status and type from its source.
     */
    fun uploadPhoto(imagepath: String, flowid: String, picType: String, carnumber: String, photoSystemTime: String, photoSource: String, recordId: Int, _id: String, lossType: String) {
        Log.i(tag, "uploadpic flowid:" + flowid)
        Log.i(tag, "uploadpic carnumber:" + carnumber)
        val photoByte: ByteArray = FileUtils.readBytes(this, imagepath)
        // An empty file cannot be sent, so its record is deleted and the chain moves on as it does
        // after a success.
        if (photoByte.size > 0) {
            val imageStr = SystemManager.getInstance().getSystem(DamageChooser::class.java).toBase64(photoByte)
            val pic = UploadShotPic()
            pic.image = "data:image/png;base64," + imageStr
            pic.flowId = flowid
            pic.carNumber = carnumber
            pic.type = photoSource
            pic.picType = picType
            pic.specUpload = "E"
            pic.lossId = _id
            pic.lossType = lossType
            // The address is an empty string when no location is known.
            if (SystemManager.getInstance().getSystem(LocationSystem::class.java).locationInfo != null) {
                val location: LocationInfo = SystemManager.getInstance().getSystem(LocationSystem::class.java).locationInfo
                pic.address = location.address
            } else
                pic.address = ""
            AppLogger.logInfo("flowId  " + pic.flowId)
            AppLogger.logInfo("carNumber  " + pic.carNumber)
            AppLogger.logInfo("type  " + pic.type)
            AppLogger.logInfo("picType  " + pic.picType)
            AppLogger.logInfo("specUpload  " + pic.specUpload)
            AppLogger.logInfo("address  " + pic.address)
            AppLogger.logInfo("lossId  " + pic.lossId)
            AppLogger.logInfo("lossType  " + pic.lossType)
            val dataStr = Gson().toJson(pic)
            SystemManager.getInstance().getSystem(ReportApi::class.java).postShotPics(dataStr, object : HttpCallbacks.HttpCallback {
                override fun onSuccess(json: String) {
                    AppLogger.logInfoWithTag(tag, "onSuccess  " + imageStr + "picType " + picType)
                    // Deleting the sent photo leads to onPhotoDeleted and the next query.
                    deleteWorkOrderByFlowId(photoSystemTime)
                }

                override fun onFail(err: String, errCode: Int) {
                    // Example: failures one and two of a photo retry at once. The third goes to the
                    // 404 or stop branch.
                    AppLogger.logInfoWithTag(tag, "onFail " + err)
                    // 本张照片失败不足3次时重试；否则404时删除该照片继续上传，其他错误停止上传并更新记录状态
                    retryCount++
                    if (retryCount < 3) {
                        // The retry reads the file again and posts with the same arguments;
                        // retryCount is not reset here, because only onPhotosToUpload resets it.
                        uploadPhoto(imagepath, flowid, picType, carnumber, photoSystemTime, photoSource, recordId, _id, lossType)
                    } else if (errCode == 404) {
                        Log.i(tag, "delete no use data and continue upload")
                        // A 404 after three failures drops the photo and the chain goes on to the
                        // next one.
                        deleteWorkOrderByFlowId(photoSystemTime)
                    } else {
                        // The photo stays in the table, marked unsuccessful, and the chain stops.
                        isUploading = false
                        updateRecordStatus(recordId)
                    }
                }
            })
        } else {
            deleteWorkOrderByFlowId(photoSystemTime)
        }
    }

    companion object {
        /**
         * Cleared when no work orders remain, when the chain halts on pauseUpload, or on a non-404
         * failure past the retry limit.
         */
        var isUploading = false

        /**
         * Starts the service only when no chain is running, so calls made during an upload queue
         * no extra intents.
         */
        fun startService(context: Context) {
            if (!isUploading)
                context.startService(Intent(context, UploadPhotoSerivce::class.java))

        }
    }
}
