package com.calroria.rbe.entity.bean

/**
 * A report looked up by its number: {"registInfo": {...}}.
 */
data class ReportVinBean(
    var registInfo: CarInfoReportItem = CarInfoReportItem(),
)
