/*
 * Task detail screen that loads the report through its presenter and hands the result to tabbed
 * pages and two lists. initData asks for both the report detail and the loss info.
 * showReportDetail stores reportInfo and builds a new pager whose pages read that object and write
 * the user's choices into it. showLossInfo fills the assessment list, and the second list shows
 * the selected assessment's items. surveyOpened decides whether a restart reloads the report.
 */
package com.calroria.rbe.ui.taskdetail

import android.content.Intent
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ReportOneLossInfo
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.ui.adapter.LossDetailAdapter
import com.calroria.rbe.ui.adapter.LossInfoAdapter
import com.calroria.rbe.ui.suveryarticle.SuveryArticleActivity
import com.calroria.rbe.ui.suveryman.SuveryManActivity
import com.calroria.rbe.ui.taskdetail.adapter.TaskDetailViewPagerAdapter
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.LoadingDialog
import com.github.jdsjlzx.interfaces.OnItemClickListener
import com.github.jdsjlzx.recyclerview.LRecyclerViewAdapter

/**
 * The older task detail screen, opened with the task's extras (flowid, carnumber, reportId, name,
 * phone, ...): the cars, the loss assessments with their items, the injured-people and property
 * surveys, and finishing the survey.
 */
class TaskDetailActivity : BaseTitleActivity(), TaskDetailContract.TaskDetailView {
    /**
     * Taken from the extras in initView and passed to every load, to the survey screens and to
     * finishSurvey's source.
     */
    var flowId: String = ""
    /**
     * Null until the first detail arrives. The pages read it and change it in place, and finishing
     * the survey sends this same object.
     */
    var reportInfo: ReportTaskDetailInfo? = null
    private var presenter: TaskDetailContract.TaskDetailPresenter? = null
    private var loadingDialog: LoadingDialog? = null
    private lateinit var lossInfoAdapter: LossInfoAdapter
    private lateinit var lossDetailAdapter: LossDetailAdapter
    /** Back from a survey screen the detail is read again; back from a page's chooser it keeps the choice. */
    private var surveyOpened = false

    override fun getLayoutId(): Int = R.layout.activity_task_detail

    override fun initView() {
        setBackVisible(true)
        // A missing extra falls back to an empty string, so later calls never get null.
        flowId = intent.getStringExtra("flowid") ?: ""
        setTitleText(intent.getStringExtra("carnumber"))
        findViewById<TextView>(R.id.tv_task_report).text = getString(R.string.taskdetail_report_id, intent.getStringExtra("reportId") ?: "")
        findViewById<TextView>(R.id.tv_task_agent).text =
                getString(R.string.taskdetail_agent, intent.getStringExtra("name") ?: "", intent.getStringExtra("phone") ?: "")
        loadingDialog = LoadingDialog(this, getString(R.string.taskdetail_loading), 0)
        // The new presenter is not kept here. The field is assigned only in setPresenter, and
        // until then every presenter call does nothing.
        TaskDetailPresenterImpl(this, this)

        lossInfoAdapter = LossInfoAdapter(this)
        lossDetailAdapter = LossDetailAdapter(this)
        val lossList = findViewById<RecyclerView>(R.id.rv_loss_info)
        lossList.layoutManager = LinearLayoutManager(this)
        val lossListAdapter = LRecyclerViewAdapter(lossInfoAdapter)
        // a tap on an assessment lists its items
        lossListAdapter.setOnItemClickListener(OnItemClickListener { _, position ->
            lossDetailAdapter.setItems(lossInfoAdapter.getItems()[position].detail?.list ?: emptyList())
        })
        lossList.adapter = lossListAdapter
        val detailList = findViewById<RecyclerView>(R.id.rv_loss_detail)
        detailList.layoutManager = LinearLayoutManager(this)
        detailList.adapter = lossDetailAdapter

        findViewById<View>(R.id.btn_survey_man).setOnClickListener { openSurvey(SuveryManActivity::class.java) }
        findViewById<View>(R.id.btn_survey_article).setOnClickListener { openSurvey(SuveryArticleActivity::class.java) }
        // Does nothing until the report detail has loaded.
        findViewById<View>(R.id.btn_finish_survey).setOnClickListener { reportInfo?.let { presenter?.finishSurvey(it) } }
    }

    override fun initData() {
        refreshReport()
        presenter?.loadLossInfo(flowId)
    }

    private fun openSurvey(screen: Class<*>) {
        // Set before the survey screen starts, so that onRestart on the way back knows to reload.
        surveyOpened = true
        startActivity(Intent(this, screen).putExtra("flowid", flowId))
    }

    override fun onRestart() {
        super.onRestart()
        // The flag is cleared on every restart, so one survey visit causes one reload.
        if (surveyOpened) refreshReport()
        surveyOpened = false
    }

    override fun setPresenter(presenter: TaskDetailContract.TaskDetailPresenter?) {
        this.presenter = presenter
    }

    override fun refreshReport() {
        presenter?.loadReportDetail(flowId)
    }

    override fun showReportDetail(reportInfo: ReportTaskDetailInfo) {
        this.reportInfo = reportInfo
        // The page count comes from the number of other cars. A null list counts as zero.
        val adapter = TaskDetailViewPagerAdapter(this, reportInfo.otherCarLoss?.size ?: 0)
        val pager = findViewById<ViewPager>(R.id.taskdetail_viewpager)
        // A new adapter replaces every page, so each page reads the newly stored reportInfo.
        pager.adapter = adapter
        // Keeps every page alive, so the pager never destroys a page while the user switches tabs.
        pager.offscreenPageLimit = adapter.count
        findViewById<TabLayout>(R.id.taskdetail_tablayout).setupWithViewPager(pager)
    }

    override fun showLossInfo(losses: List<ReportOneLossInfo>) {
        lossInfoAdapter.setItems(losses)
        // The item list starts with the first assessment's items. With no assessments it is empty.
        lossDetailAdapter.setItems(losses.firstOrNull()?.detail?.list ?: emptyList())
    }

    override fun onLoadFailed() {
        ToastUtils.show(R.string.taskdetail_load_failed)
    }

    override fun onReportFinished() {
        ToastUtils.show(R.string.taskdetail_finished)
        finish()
    }

    override fun showLoading() {
        // A dialog is not shown once the activity is finishing, since its window is going away.
        if (!isFinishing) loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onBackClick() {
        finish()
    }

    override fun onDestroy() {
        // Dismissed before destruction, so no dialog stays attached to a destroyed activity.
        hideLoading()
        super.onDestroy()
    }
}
