package com.calroria.rbe.entity.bean

/**
 * carPics 车辆照片
 * driPics 司机照片
 * flowPics 来款的二维码照片
 */

data class DeletePhotoBean (
    var Pics: ArrayList<String>,
    var carNumber: String,
    var flowId: String,
    var type: String = "carPics"
)
