/*
 * Hosts the injured-person pages for one task. initView builds SuveryManPresenter, and initData
 * asks it for the task detail. showReportDetails keeps the detail in reportInfo, which the pages
 * read, and sizes the pager to the number of people. Add appends a page numbered after the last
 * one. Save collects readPeople from every page, in order, into the task and hands it to
 * finishReport. The outcome arrives in onFinishSuccess or showError.
 */
package com.calroria.rbe.ui.suveryman

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.ui.suveryman.adapter.ManViewPagerAdapter
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.LoadingDialog

/**
 * The injured-people survey of a task (extra "flowid"): one page per person, a person added with
 * the add button; save sends them all with the task and finishes the survey.
 */
class SuveryManActivity : BaseTitleActivity(), SuveryManContract.SuveryManContractView {
    /**
     * Public because each page reads its person from here by index.
     */
    var reportInfo: ReportTaskDetailInfo? = null
    private var flowId = ""
    private var presenter: SuveryManContract.SuveryManContractPresenter? = null
    private var adapter: ManViewPagerAdapter? = null
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_suvery

    override fun initView() {
        setBackVisible(true)
        setTitleText(getString(R.string.taskdetail_survey_man))
        flowId = intent.getStringExtra("flowid") ?: ""
        loadingDialog = LoadingDialog(this, getString(R.string.taskdetail_loading), 0)
        SuveryManPresenter(this, this)
        findViewById<View>(R.id.btn_suvery_add).setOnClickListener { addPerson() }
        findViewById<View>(R.id.btn_suvery_save).setOnClickListener { save() }
    }

    override fun initData() {
        presenter?.loadReportDetails(flowId)
    }

    override fun setPresenter(presenter: SuveryManContract.SuveryManContractPresenter?) {
        this.presenter = presenter
    }

    override fun showReportDetails(taskInfo: ReportTaskDetailInfo) {
        reportInfo = taskInfo
        adapter = ManViewPagerAdapter(this, taskInfo.peoples?.size ?: 0)
        val pager = findViewById<ViewPager>(R.id.suvery_viewpager)
        pager.adapter = adapter
        // Keeps every page alive so each page's fields exist when save reads them. For example, 2
        // people give a limit of 2.
        pager.offscreenPageLimit = adapter!!.count
        findViewById<TabLayout>(R.id.suvery_tablayout).setupWithViewPager(pager)
    }

    private fun addPerson() {
        val adapter = adapter ?: return
        // The new title is the next number. For example, with 2 pages the new page is "3", which
        // person() maps past the list to a new person.
        val page = ManInfoViewPagerFragment.factory.newInstance()!!.apply { setTitle((adapter.count + 1).toString()) }
        // The pager moves to the new page only if the adapter accepted it.
        if (adapter.addFragmentPages("伤者", page)) {
            val pager = findViewById<ViewPager>(R.id.suvery_viewpager)
            pager.offscreenPageLimit = adapter.count
            pager.currentItem = adapter.count - 1
        }
    }

    private fun save() {
        val info = reportInfo ?: return
        // Page order becomes the order of people, and this list replaces the task's people.
        info.peoples = ArrayList(adapter!!.mFragments.map { (it as ManInfoViewPagerFragment).readPeople() })
        presenter?.finishReport(info)
    }

    override fun resetForm() {
        // Rebuilds the pages from the current reportInfo.
        reportInfo?.let { showReportDetails(it) }
    }

    override fun showError() {
        ToastUtils.show(R.string.taskdetail_load_failed)
    }

    override fun onFinishSuccess() {
        ToastUtils.show(R.string.taskdetail_finished)
        finish()
    }

    override fun showLoading() {
        // No dialog is shown once the activity is finishing.
        if (!isFinishing) loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    override fun onBackClick() {
        finish()
    }

    override fun onDestroy() {
        // The dialog is dismissed before the activity is destroyed.
        hideLoading()
        super.onDestroy()
    }
}
