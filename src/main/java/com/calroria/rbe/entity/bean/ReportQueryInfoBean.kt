package com.calroria.rbe.entity.bean

/** The answer of a report query without a report number: every report found. */
data class ReportQueryInfoBean(
    var hint: String = "",
    var reports: List<ReportQueryOneInfo> = ArrayList()
)
