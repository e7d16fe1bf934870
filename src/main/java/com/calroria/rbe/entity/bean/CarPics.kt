/*
 * Holds one car picture's id, URLs and upload flags; every field has a default, so a no-argument
 * instance is possible.
 */
package com.calroria.rbe.entity.bean

import java.io.Serializable

data class CarPics(
    var _id: String = "",
    var original_url: String = "",
    var thumbnail_url: String = "",
    var url: String = "",
    var dsUploading: Boolean = false,
    var uploaded: Boolean = false,
    var userUpload:Boolean = false
) : Serializable {

}
