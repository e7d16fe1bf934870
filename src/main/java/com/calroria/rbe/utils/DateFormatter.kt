package com.calroria.rbe.utils

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Dates as the compact stamp used in file names, e.g. 20190920103000.
 */
object DateFormatter {
    @JvmStatic
    fun formatDate(date: Date): String = SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(date)

    @JvmStatic
    fun format(date: Date): String = formatDate(date)
}
