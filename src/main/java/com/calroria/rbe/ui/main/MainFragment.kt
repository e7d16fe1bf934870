/*
 * Fetches tasks through ReportApi.getHistoryReports and parses the JSON answer's list and total in
 * the callback, then posts showTasks to the UI thread. Field page holds the last page shown:
 * onResume starts again from page 1 and replaces the rows, while load-more asks for page + 1 and
 * appends them.
 */
package com.calroria.rbe.ui.main

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.SurVeyBean
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.library.base.SystemManager
import com.calroria.rbe.ui.adapter.SurveyAdapter
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.AssessPrefs
import com.github.jdsjlzx.recyclerview.LRecyclerView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import org.json.JSONObject

/**
 * The user's survey tasks, newest first, loaded each time the screen comes back; scrolled to its
 * end the list loads the next page, until the server's total is there. A tap opens the task; the
 * call icon dials the task's phone number.
 */
class MainFragment : Fragment(), SurveyAdapter.OnReportClickListener {
    private lateinit var adapter: SurveyAdapter
    private lateinit var emptyView: TextView
    private lateinit var taskList: LRecyclerView
    /**
     * The last page shown; after pages 1 and 2 of 50 rows, load-more asks for page 3.
     */
    private var page = 1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.fragment_main, container, false)
        adapter = SurveyAdapter(requireActivity())
        adapter.setOnReportClickListener(this)
        taskList = root.findViewById(R.id.rv_main_tasks)
        taskList.layoutManager = LinearLayoutManager(activity)
        taskList.addItemDecoration(DividerItemDecoration(activity, DividerItemDecoration.VERTICAL))
        taskList.adapter = adapter
        // off while a page loads, so that a page is asked for once
        taskList.setOnLoadMoreListener {
            taskList.setLoadMoreEnabled(false)
            loadTasks(page + 1)
        }
        emptyView = root.findViewById(R.id.tv_main_empty)
        return root
    }

    override fun onResume() {
        super.onResume()
        // Each return reloads page 1, which replaces any pages that load-more has appended.
        loadTasks()
    }

    /** A page of the user's tasks: the task search with no plate given. */
    private fun loadTasks(page: Int = 1) {
        // With no stored user nothing is asked for, and a load-more that was just turned off stays
        // off.
        val user = AssessPrefs.getUser() ?: return
        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .getHistoryReports("", user._id, page, PAGE_SIZE, object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(response: String?) {
                        val answer = JSONObject(response)
                        // A missing list key reads as an empty array and a missing total reads as
                        // 0.
                        val list: List<SurVeyBean> = Gson().fromJson(answer.optString("list", "[]"),
                                object : TypeToken<List<SurVeyBean>>() {}.type)
                        // The fragment may be detached by the time the answer comes; activity is
                        // then null and the answer is dropped.
                        activity?.runOnUiThread { showTasks(page, list, answer.optInt("total"), getString(R.string.main_no_task)) }
                    }

                    override fun onError(msg: String?, code: Int) {
                        // If page 3 fails, page becomes 3, nothing is added, and total 0 turns
                        // load-more off until onResume reloads page 1.
                        activity?.runOnUiThread { showTasks(page, emptyList(), 0, getString(R.string.network_err)) }
                    }
                })
    }

    private fun showTasks(page: Int, list: List<SurVeyBean>, total: Int, emptyNotice: String) {
        this.page = page
        if (page == 1) adapter.setItems(list) else adapter.addItems(list)
        // With a total of 120: pages 1 and 2 give 100 rows and keep load-more on, and page 3
        // brings 120 rows and turns it off.
        taskList.setLoadMoreEnabled(adapter.itemCount < total)
        emptyView.text = emptyNotice
        emptyView.visibility = if (adapter.itemCount == 0) View.VISIBLE else View.GONE
    }

    override fun onSurveySubmit(assessId: String, flowId: String, carNumber: String, reportId: String, agentId: String,
                                isCallable: Boolean?, surveyPhone: String?, date: String, reportState: String,
                                mListType: String, missionToken: String) {
    }

    override fun onReportSelected(reportId: String?) {
        // ACTION_DIAL only opens the dialer with this value as the number; it places no call.
        startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + reportId)))
    }

    override fun onItemLongClick(flowId: String) {
        AppLogger.logInfo("long press on task $flowId")
    }

    companion object {
        const val PAGE_SIZE = 50
    }
}
