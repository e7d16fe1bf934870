package com.calroria.rbe.ui.ocrcarnumber

import com.calroria.rbe.R
import standin.device.OcrScanner

/**
 * Scans a car's VIN; it answers like the plate scan. Its codes are the scan screens' codes.
 */
class OcrVinNumActivity : OcrCarNumActivity() {
    companion object {
        const val REQUEST_CODE = 3001
        const val RESULT_CODE = 3002
    }

    override fun hint(): Int = R.string.ocr_hint_vin

    override fun scan(): String = OcrScanner.scanVin()
}
