/*
 * Gives each listener callback below an empty body, so a subclass overrides only the database
 * events it cares about.
 */
package com.calroria.rbe.entity

import com.calroria.rbe.entity.db.PhotoDbListener
import com.calroria.rbe.entity.db.photo.Photo
import com.calroria.rbe.entity.db.photo.WorkOrder

/**
 * Open so callers can extend it, often anonymously.
 */
open class UploadListenerAdapter : PhotoDbListener {
    override fun onPhotoInserted() {}

    override fun onWorkOrderInserted() {}

    override fun onWorkOrderDeleted() {}

    override fun onPhotoDeleted() {}

    override fun onPhotoUpdated() {}

    override fun onError(err: String) {}

    override fun onOperationDone() {}

    /**
     * Receives a single WorkOrder despite the plural parameter name.
     */
    override fun onWorkOrderLoaded(workOrders: WorkOrder) {}

    /**
     * Receives Photo objects, not path strings, despite the parameter name.
     */
    override fun onPhotosToUpload(paths: List<Photo>) {}

    override fun onWorkOrdersLoaded(workOrders: List<WorkOrder>) {}

    override fun onPhotosLoaded(paths: List<Photo>) {}
}
