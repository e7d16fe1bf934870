/*
 * Keeps PhotoUploadAdapter's simple class name and returns it through getTag.
 */
package com.calroria.rbe.ui.adapter

object PhotoUploadAdapterTag {

    private val TAG = PhotoUploadAdapter::class.java.getSimpleName()

    fun getTag(): String {
        return TAG
    }
}
