package com.calroria.rbe.ui.reportquery

import android.widget.TextView
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ReportQueryOneInfo

/**
 * One report of the report query results (extra "bean"), a line for each of its fields.
 */
class ReportInfoActivity : BaseTitleActivity() {

    override fun getLayoutId(): Int = R.layout.activity_report_info

    override fun initView() {
        showBack(true)
        setTitleText(resources.getString(R.string.report_info))
        val bean = intent.getSerializableExtra("bean") as ReportQueryOneInfo
        // in the order of the labels of report_info_labels
        val values = listOf(bean.registno, bean.licenseno, bean.damagedate + " " + bean.damagehour, bean.damagename,
                bean.damageaddress, bean.reportorname, bean.reportornumber, bean.linkername, bean.phonenumber,
                bean.reportdate, bean.remark)
        val labels = resources.getStringArray(R.array.report_info_labels)
        findViewById<TextView>(R.id.tv_report_info).text = labels.indices.joinToString("\n") { labels[it] + "：" + values[it] }
    }
}
