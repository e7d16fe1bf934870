/*
 * Shows the results of a report search, handed over as raw JSON with a type extra that tells how
 * to parse it. A car-number result already holds a list of ReportQueryOneInfo. A single report
 * result has its registInfo fields copied into one ReportQueryOneInfo. The list is shown through
 * ReportQueryAdapter wrapped in an LRecyclerViewAdapter, and tapping a row opens
 * ReportInfoActivity with that item under the "bean" extra.
 */
package com.calroria.rbe.ui.reportquery

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.view.View
import android.widget.TextView
import com.github.jdsjlzx.interfaces.OnItemClickListener
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter
import com.google.gson.Gson
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ReportQueryInfoBean
import com.calroria.rbe.entity.bean.ReportQueryOneInfo
import com.calroria.rbe.entity.bean.ReportQueryReportInfoBean
import com.calroria.rbe.ui.adapter.ReportQueryAdapter
import com.calroria.rbe.utils.LogUtils
import com.calroria.rbe.widget.DatePickerDialog
import java.io.Serializable

class ReportQueryItemActivity : BaseTitleActivity() {

    private var adapter: ReportQueryAdapter? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_report_query_item
    }

    override fun initView() {
        showBack(true)
        setTitleText(resources.getString(R.string.report_query))
    }

    override fun initData() {
        val extras = intent.extras
        // These literals match EXTRA_JSON and EXTRA_TYPE in ReportQueryActivity.
        val resultString = extras.getString("ReportQueryJson")
        val type = intent.extras.getString("ReportQueryType")
        // If the type matches neither value, items stays null and the adapter is given null.
        if (type == "ReportQueryTypeCarNumber") {
            val reportQueryInfoBean = Gson().fromJson<ReportQueryInfoBean>(resultString, ReportQueryInfoBean::class.java)
            findViewById<TextView>(R.id.hint).text = reportQueryInfoBean.hint
            items = reportQueryInfoBean.reports
            LogUtils.logInfoWithTag(TAG, reportQueryInfoBean.reports.toString())
        } else if (type == "ReportQueryTypeReport") {
            val reportQueryReportInfoBean = Gson().fromJson<ReportQueryReportInfoBean>(resultString, ReportQueryReportInfoBean::class.java)
            findViewById<TextView>(R.id.hint).text = reportQueryReportInfoBean.hint
            // Arguments are positional and must follow ReportQueryOneInfo's constructor order,
            // since most of them are strings and a swapped pair would still compile.
            val reportQueryOneInfo = ReportQueryOneInfo(reportQueryReportInfoBean.report.registInfo.damagedate,
                    reportQueryReportInfoBean.report.registInfo.reportorname,
                    reportQueryReportInfoBean.report.registInfo.licenseno,
                    reportQueryReportInfoBean.report.registInfo.reportdate,
                    reportQueryReportInfoBean.report.registInfo.phonenumber,
                    reportQueryReportInfoBean.report.registInfo.remark,
                    reportQueryReportInfoBean.report.registInfo.damagename,
                    reportQueryReportInfoBean.report.registInfo.registno,
                    reportQueryReportInfoBean.report.registInfo.damageaddress,
                    reportQueryReportInfoBean.report.registInfo.damagehour,
                    reportQueryReportInfoBean.report.registInfo.linkername,
                    reportQueryReportInfoBean.report.registInfo.reportornumber)
            items = mutableListOf(reportQueryOneInfo)
            LogUtils.logInfoWithTag(TAG, reportQueryReportInfoBean.report.registInfo.toString())
        }

        // Must run after items is set, because initRecyclerView hands items to the adapter once,
        // at the end.
        initRecyclerView()

    }

    private var items: List<ReportQueryOneInfo>? = null

    private fun initRecyclerView() {

        adapter = ReportQueryAdapter(this)
        // The click listener is set on this wrapper, and the position it reports is used directly
        // as an index into items.
        val mLRecyclerViewAdapter = LRecyclerViewAdapter(adapter!!)
        val recyclerView = findViewById<LRecyclerView>(R.id.recyclerView)
        if (recyclerView != null) {
            recyclerView.layoutManager = LinearLayoutManager(this)
            recyclerView.adapter = mLRecyclerViewAdapter
            // Loading more and pull-to-refresh are both turned off, so the list is fixed to the
            // results passed in.
            recyclerView.setLoadMoreEnabled(false)
            //禁用下拉刷新功能
           recyclerView.setPullRefreshEnabled(false)
        }

        mLRecyclerViewAdapter.setOnItemClickListener(object : OnItemClickListener {
            override fun onItemClick(view: View, position: Int) {

                val intent = Intent(this@ReportQueryItemActivity, ReportInfoActivity::class.java)
                // The cast throws ClassCastException unless ReportQueryOneInfo is Serializable; a
                // null list passes null.
                intent.putExtra("bean", items?.get(position) as Serializable?)
                startActivity(intent)

                LogUtils.logInfoWithTag(TAG, "onitem " + items?.get(position))
            }
        })

        // The adapter gets the same list that the click handler indexes, so rows and positions
        // match.
        adapter?.setItems(items)

    }

    private var dialog: DatePickerDialog? = null

    override fun onDestroy() {
        super.onDestroy()

        if (dialog != null) {
            dialog!!.dismiss()
        }
    }

    override fun closePage() {
        finish()
    }

}
