package com.calroria.rbe.entity.bean

/**
 * The insurer's report looked up by report number: {"registInfo": {...}}.
 */
data class ReportVinBean(var registInfo: RegistInfo = RegistInfo()) {
    data class RegistInfo(
        var registno: String = "", //报案号
        var licenseno: String = "", //车牌
        var damagedate: String = "", //出险日期
        var damagehour: String = "", //出险时间
        var damageaddress: String = "", //出险地点
        var remark: String = "", //出险经过
        var reportorname: String = "", //报案人
        var reportornumber: String = "", //报案人电话
        var relationship: String = "" //报案人关系
    )
}
