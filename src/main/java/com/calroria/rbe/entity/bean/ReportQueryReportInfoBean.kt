/*
 * Mirrors a two-level nesting, report then registInfo, and every field starts as an empty default.
 */
package com.calroria.rbe.entity.bean

/** The answer of a report query by report number: that one report, under report.registInfo. */
data class ReportQueryReportInfoBean(
    var hint: String = "",
    var report: Report = Report()
) {
    data class Report(var registInfo: ReportQueryOneInfo = ReportQueryOneInfo())
}
