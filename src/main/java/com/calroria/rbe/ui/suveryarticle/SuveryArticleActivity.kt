/*
 * Hosts the damaged-article pages for one task. initView builds ArticlePresenterImpl, and initData
 * asks it for the task detail. showReportDetail keeps the detail in reportInfo, which the pages
 * read, and sizes the pager to the number of articles. Add appends a page numbered after the last
 * one. Save collects readArticle from every page, in order, into the task and hands it to
 * finishSurvey. The outcome arrives in onSurveyFinished or onSurveyFailed.
 */
package com.calroria.rbe.ui.suveryarticle

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.view.View
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.ui.suveryarticle.adapter.ArticleViewPagerAdapter
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.LoadingDialog

/**
 * The property survey of a task (extra "flowid"): one page per damaged article, an article added
 * with the add button; save sends them all with the task and finishes the survey.
 */
class SuveryArticleActivity : BaseTitleActivity(), ArticleContract.ArticleView {
    /**
     * Public because each page reads its article from here by index.
     */
    var reportInfo: ReportTaskDetailInfo? = null
    private var flowId = ""
    private var presenter: ArticleContract.ArticlePresenter? = null
    private var adapter: ArticleViewPagerAdapter? = null
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_suvery

    override fun initView() {
        setBackVisible(true)
        setTitleText(getString(R.string.taskdetail_survey_article))
        flowId = intent.getStringExtra("flowid") ?: ""
        loadingDialog = LoadingDialog(this, getString(R.string.taskdetail_loading), 0)
        ArticlePresenterImpl(this, this)
        findViewById<View>(R.id.btn_suvery_add).setOnClickListener { addArticle() }
        findViewById<View>(R.id.btn_suvery_save).setOnClickListener { save() }
    }

    override fun initData() {
        presenter?.loadReportDetail(flowId)
    }

    override fun setPresenter(presenter: ArticleContract.ArticlePresenter?) {
        this.presenter = presenter
    }

    override fun showReportDetail(reportInfo: ReportTaskDetailInfo) {
        this.reportInfo = reportInfo
        adapter = ArticleViewPagerAdapter(this, reportInfo.articles?.size ?: 0)
        val pager = findViewById<ViewPager>(R.id.suvery_viewpager)
        pager.adapter = adapter
        // Keeps every page alive so that each page's fields exist when save reads them. For
        // example, 3 articles give a limit of 3.
        pager.offscreenPageLimit = adapter!!.count
        findViewById<TabLayout>(R.id.suvery_tablayout).setupWithViewPager(pager)
    }

    private fun addArticle() {
        val adapter = adapter ?: return
        // The new title is the next number. For example, with 2 pages the new page is "3", which
        // article() maps past the list to a new article.
        val page = AricleInfoViewPagerFragment.newInstance()!!.apply { setTitle((adapter.count + 1).toString()) }
        // The pager moves only if the adapter accepted the page.
        if (adapter.addFragmentPages("物损", page)) {
            val pager = findViewById<ViewPager>(R.id.suvery_viewpager)
            pager.offscreenPageLimit = adapter.count
            pager.currentItem = adapter.count - 1
        }
    }

    private fun save() {
        val info = reportInfo ?: return
        // Page order becomes article order, and this list replaces the task's articles.
        info.articles = ArrayList(adapter!!.mFragments.map { (it as AricleInfoViewPagerFragment).readArticle() })
        presenter?.finishSurvey(info)
    }

    override fun showEmptyState() {
        // Rebuilds the pages from the current reportInfo.
        reportInfo?.let { showReportDetail(it) }
    }

    override fun onSurveyFinished() {
        ToastUtils.show(R.string.taskdetail_finished)
        finish()
    }

    override fun onSurveyFailed() {
        ToastUtils.show(R.string.taskdetail_load_failed)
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
