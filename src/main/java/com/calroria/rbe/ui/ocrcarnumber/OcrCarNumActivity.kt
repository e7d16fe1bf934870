/*
 * Shows a hint and calls scan() on each tap of the scan button. An empty result only shows a toast
 * and keeps the screen open; any other text goes back to the caller and the screen closes.
 * OcrVinNumActivity overrides hint() and scan() to reuse this flow with the same result code.
 */
package com.calroria.rbe.ui.ocrcarnumber

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import com.calroria.rbe.R
import com.calroria.rbe.utils.ToastUtils
import standin.device.OcrScanner

/**
 * Scans a car plate with the camera and hands it back in extra "carnumber", with RESULT_CODE.
 */
open class OcrCarNumActivity : AppCompatActivity() {
    companion object {
        const val RESULT_CODE = OcrVinNumActivity.RESULT_CODE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ocr)
        findViewById<TextView>(R.id.tv_ocr_hint)!!.setText(hint())
        findViewById<Button>(R.id.btn_ocr_scan)!!.setOnClickListener {
            val text = scan()
            if (text.isEmpty()) {
                ToastUtils.show(R.string.ocr_nothing)
            } else {
                setResult(RESULT_CODE, Intent().putExtra("carnumber", text))
                finish()
            }
        }
    }

    protected open fun hint(): Int = R.string.ocr_hint_plate

    protected open fun scan(): String = OcrScanner.scanPlate()
}
