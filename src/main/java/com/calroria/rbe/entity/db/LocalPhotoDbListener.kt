/*
 * Callbacks through which local photo database work reports loaded rows, finished saves, updates,
 * deletes and errors.
 */
package com.calroria.rbe.entity.db

import com.calroria.rbe.entity.db.photo.LocalPhoto

interface LocalPhotoDbListener {
    fun onLocalPhotosLoaded(photos: List<LocalPhoto>)
    fun onLocalPhotoSaved()
    fun onLocalPhotoUpdated()
    fun onLocalPhotoDeleted()
    fun onLoadComplete()
    fun onError(error: String)
}
