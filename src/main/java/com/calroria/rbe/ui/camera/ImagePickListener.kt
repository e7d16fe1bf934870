/*
 * Callback for an image being selected, with thumbnail details, or being deleted.
 */
package com.calroria.rbe.ui.camera

interface ImagePickListener {
    fun onImageSelected(path: String, name: String, thumbPath: String, thumbName: String, extra: String)
    fun onImageDeleted(path: String)
}
