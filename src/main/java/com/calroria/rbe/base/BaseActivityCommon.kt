/*
 * Wraps each screen's layout in the shared title layout and reaches the title bar's views through
 * getters. pauseUpload is process-wide and shared by all screens.
 */
package com.calroria.rbe.base

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.calroria.rbe.R

/**
 * Base of the screens built from a layout id under the title bar (back, title, right view).
 */
open class BaseActivityCommon : AppBaseActivity() {
    companion object {
        /** While true, the photo upload service leaves the queue alone. */
        @JvmField
        var pauseUpload = false
    }

    /**
     * Each read calls findViewById, so these getters work only after setContentUnderTitle; before
     * it, !! throws NullPointerException.
     */
    protected val backView: TextView get() = findViewById(R.id.title_back)!!
    protected val rightView: TextView get() = findViewById(R.id.title_right)!!
    protected val contentView: FrameLayout get() = findViewById(R.id.title_content)!!

    /** Sets the title bar layout and inflates the screen's own layout below it. */
    protected fun setContentUnderTitle(layoutId: Int) {
        setContentView(R.layout.activity_base_title)
        // attachToRoot is true, so the screen's layout becomes a child of title_content.
        LayoutInflater.from(this).inflate(layoutId, contentView, true)
    }

    fun setTitleText(title: String?) {
        // A null title clears the text.
        findViewById<TextView>(R.id.title_text)!!.text = title
    }

    fun setBackVisible(visible: Boolean) {
        backView.visibility = if (visible) View.VISIBLE else View.GONE
    }
}
