package com.calroria.rbe.entity.bean

import java.io.Serializable

/** One report found by the report query: when and where the accident was, who reported it. */
data class ReportQueryOneInfo(
    var damagedate: String = "",
    var reportorname: String = "",
    var licenseno: String = "",
    var reportdate: String = "",
    var phonenumber: String = "",
    var remark: String = "",
    var damagename: String = "",
    var registno: String = "",
    var damageaddress: String = "",
    var damagehour: String = "",
    var linkername: String = "",
    var reportornumber: String = ""
) : Serializable
