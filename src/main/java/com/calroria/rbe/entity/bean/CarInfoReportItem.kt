package com.calroria.rbe.entity.bean

/**
 * One report found for a report number or a plate; the names are the server's JSON keys.
 */
data class CarInfoReportItem(
    var registno: String = "",       //报案号
    var licenseno: String = "",      //车牌号
    var damagedate: String = "",     //出险日期
    var damagehour: String = "",     //出险时间
    var damageaddress: String = "",  //出险地点
    var remark: String = "",         //报案备注
    var reportorname: String = "",   //报案人
    var reportornumber: String = "", //报案人电话
    var relationship: String = "",   //报案人关系
)
