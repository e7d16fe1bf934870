/*
 * A mutable photo record that is filled field by field before upload; every field starts as an
 * empty string, never null.
 */
package com.calroria.rbe.entity.bean

/** One photo as ReportApi.postShotPics sends it (JSON by these names). */
class UploadShotPic {
    var image: String = ""
    var flowId: String = ""
    var carNumber: String = ""
    var type: String = ""
    var picType: String = ""
    var specUpload: String = ""
    var lossId: String = ""
    var lossType: String = ""
    var address: String = ""
}
