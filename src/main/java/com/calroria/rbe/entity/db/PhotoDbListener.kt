/*
 * Callbacks through which photo and work order database operations report loaded rows, finished
 * inserts, updates and deletes, and errors; the upload service implements it to drive its upload
 * loop.
 */
package com.calroria.rbe.entity.db

import com.calroria.rbe.entity.db.photo.Photo
import com.calroria.rbe.entity.db.photo.WorkOrder

interface PhotoDbListener {
    fun onPhotosLoaded(photos: List<Photo>)
    fun onWorkOrdersLoaded(workOrders: List<WorkOrder>)
    fun onWorkOrderLoaded(workOrder: WorkOrder)
    fun onPhotosToUpload(photos: List<Photo>)
    fun onWorkOrderInserted()
    fun onPhotoInserted()
    fun onPhotoDeleted()
    fun onWorkOrderDeleted()
    fun onPhotoUpdated()
    fun onError(error: String)
    fun onOperationDone()
}
