/*
 * Callbacks for finished reports, loaded history rows and errors; onHistoryLoaded may throw
 * JSONException.
 */
package com.calroria.rbe.entity.db

import com.calroria.rbe.entity.db.photo.HistoryReport
import org.json.JSONException

interface ReportDbListener {
    fun onReportFinished()
    @Throws(JSONException::class)
    fun onHistoryLoaded(reports: List<HistoryReport>)
    fun onError(error: String)
}
