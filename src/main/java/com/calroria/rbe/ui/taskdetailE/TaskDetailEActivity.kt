/*
 * Shows one claim task's detail as a pager of top tabs and routes screen-wide events to whichever
 * tab is in front. initView reads the flow id and builds the loading dialog and the presenter, and
 * initData hands the flow id on. The replies come back through showTaskDetail, showReportInfo and
 * showConfirmQrResult. showTaskDetail creates firstAdapter; from then on, its currentFragment is
 * what the EventBus handlers, onResume, page changes and the upload button act on, and before that
 * they do nothing. The detail and the insurer's report sit in public fields that the tab fragments
 * read back.
 */
package com.calroria.rbe.ui.taskdetailE

import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ConfirmQRResultBean
import com.calroria.rbe.entity.bean.MessageEvent
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.entity.bean.ReportVinBean
import com.calroria.rbe.entity.bean.UploadStatusEvent
import com.calroria.rbe.ui.adapter.ConfirmQRInfoAdapter
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.LoadingDialog
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * One task's detail, opened from the task list with the task's flow id in extra "flowid". Its
 * tabs: the cars, the injured people and the property when the task has them, and the case. A tap
 * in a page's photo grid and the photo uploads' news go to the tab that is showing; a loss item's
 * page reads its photos again whenever it comes into view. The title bar's right view uploads the
 * local photos marked on the page that shows.
 */
class TaskDetailEActivity : BaseTitleActivity(), TaskDetailContract.TaskDetailView {
    /**
     * Stays empty when the intent has no "flowid" extra, and then initData hands nothing to the
     * presenter.
     */
    var mFlowid: String = ""
    /**
     * Set by showDetailInfo and by reloadTaskDetail. The tab fragments read it to fill their rows,
     * so it is null until the first detail arrives.
     */
    var reportTaskDetailInfo: ReportTaskDetailInfo? = null
    /**
     * Set by showReportInfo; the case page reads its registInfo in bindReport.
     */
    var reportVinBean: ReportVinBean? = null
    /**
     * Null until setPresenter is called; every use goes through ?., so calls made before then are
     * skipped.
     */
    private var presenter: TaskDetailContract.TaskDetailPresenter? = null
    /**
     * Null until showTaskDetail, so the event handlers and reloadShownPage match no tab before the
     * detail arrives.
     */
    var firstAdapter: TaskDetailEFirstViewPagerAdapter? = null

    /** The car, injured person and property page chosen in their tabs; -1 while none is. */
    var currentCarIndex = 0
    private var currentManIndex = 0
    var currentArcIndex = 0

    /**
     * Created in initView and reached only through showLoading and hideLoading.
     */
    private var loadingDialog: LoadingDialog? = null

    override fun getLayoutId(): Int = R.layout.activity_task_detail_e

    override fun initView() {
        setBackVisible(true)
        // getStringExtra gives null when the extra is missing; "" then stands for no task.
        mFlowid = intent.getStringExtra("flowid") ?: ""
        setTitleText(mFlowid)
        rightView.setText(R.string.photos_upload)
        setRightViewVisible(true)
        loadingDialog = LoadingDialog(this, getString(R.string.taskdetail_loading), 0)
        // The new presenter is not kept here; this.presenter is set only when setPresenter is
        // called.
        TaskDetailPresenter(this, this)
    }

    override fun initData() {
        if (mFlowid != "") {
            presenter?.showToast(mFlowid)
        }
    }

    override fun onStart() {
        super.onStart()
        // Events arrive only between onStart and onStop. Whatever is posted while the screen is
        // stopped is missed, and the reload in onResume makes up for it.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /** Back from the camera, the viewer or the upload list. */
    override fun onResume() {
        super.onResume()
        // Runs on every resume, the first one included; before showTaskDetail there is no tab and
        // nothing happens.
        reloadShownPage()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: OnclickEvent) {
        // Only the top tab in front gets the tap, and the people tab takes it through
        // dispatchMessageEvent. Any other tab, such as the case page, ignores it.
        when (val tab = firstAdapter?.currentFragment) {
            is DetailInfoViewPagerFragment -> tab.handleClickEvent(event)
            is DetailInfoManViewPagerFragment -> tab.dispatchMessageEvent(event)
            is DetailInfoArcViewPagerFragment -> tab.handleClickEvent(event)
        }
    }

    /** A photo uploaded, or failed: the page shows its photos waiting for upload again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploaded(event: MessageEvent) {
        // The event's content is not read; any MessageEvent refreshes the tab in front.
        when (val tab = firstAdapter?.currentFragment) {
            is DetailInfoViewPagerFragment -> tab.notifyCarPhotoStatus()
            is DetailInfoManViewPagerFragment -> tab.updatePhotoStatus()
            is DetailInfoArcViewPagerFragment -> tab.refreshCurrentFragment()
        }
    }

    /** The upload queue is done: the page reads its photos on the server again. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUploadFinished(event: UploadStatusEvent) = reloadShownPage()

    /** The loss item's page that shows reads its photos on the server and in the upload queue again. */
    private fun reloadShownPage() {
        // Each kind of loss tab gets the flow id so that it can fetch again; the case page and a
        // missing adapter match no branch.
        when (val tab = firstAdapter?.currentFragment) {
            is DetailInfoViewPagerFragment -> tab.dispatchFlowId(mFlowid)
            is DetailInfoManViewPagerFragment -> tab.dispatchFlowId(mFlowid)
            is DetailInfoArcViewPagerFragment -> tab.loadCurrentFragmentInfo(mFlowid)
        }
    }

    override fun setPresenter(presenter: TaskDetailContract.TaskDetailPresenter?) {
        this.presenter = presenter
    }

    /** The detail decides the top tabs: 1 with injured people, 2 with property, 3 with both. */
    override fun showTaskDetail(reportInfo: ReportTaskDetailInfo) {
        showDetailInfo(reportInfo)
        setTitleText(reportInfo.carNumber)
        // For example, one person and no articles give 1 + 0 = 1, and both filled give 1 + 2 = 3.
        // With neither, it is 0 and only the car and case tabs show.
        val dataSource = (if (reportInfo.peoples.isNullOrEmpty()) 0 else 1) + (if (reportInfo.articles.isNullOrEmpty()) 0 else 2)
        firstAdapter = TaskDetailEFirstViewPagerAdapter(this, dataSource)
        val pager = findViewById<ViewPager>(R.id.taskdetail_viewpager)
        pager.adapter = firstAdapter
        // With the limit as high as the page count, the pager keeps every page's fragment alive,
        // so showReportInfo reaches the case page whichever tab is in front.
        pager.offscreenPageLimit = firstAdapter!!.count
        pager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = reloadShownPage()
        })
        // The tab strip takes its titles from the adapter's page titles.
        findViewById<TabLayout>(R.id.taskdetail_tablayout).setupWithViewPager(pager)
        // Reached only after the pager and tabs exist; the report id and the flow id go back to
        // the presenter.
        presenter?.showSuccess(reportInfo.reportId)
        presenter?.showToastWithDuration(mFlowid, 0)
    }

    /** The insurer's report goes to the case page. */
    override fun showReportInfo(reportVinBean: ReportVinBean) {
        this.reportVinBean = reportVinBean
        // The report is stored first, so a case page whose view comes later picks it up in its own
        // initData. filterIsInstance skips every tab but the case page, and a null adapter or list
        // skips the call.
        firstAdapter?.mFragments?.filterIsInstance<TaskInfoViewPagerFragment>()?.forEach { it.bindReport() }
    }

    /** The task's payment QR codes, once saved, below the tabs. */
    override fun showConfirmQrResult(result: ConfirmQRResultBean) {
        val list = findViewById<RecyclerView>(R.id.rv_taskdetail_qr)
        // A new adapter on each call, so a later result replaces the row instead of adding to it.
        val adapter = ConfirmQRInfoAdapter(this)
        list.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        list.adapter = adapter
        // A null data list still makes the row visible, with no items.
        adapter.setItems(result.data ?: emptyList())
        list.visibility = View.VISIBLE
    }

    /**
     * Only stores the detail; the tabs read it when they fill.
     */
    fun showDetailInfo(info: ReportTaskDetailInfo) {
        reportTaskDetailInfo = info
    }

    fun getReportInfo(): ReportTaskDetailInfo? = reportTaskDetailInfo

    override fun showLoading() {
        // Showing a dialog on a finishing activity can fail for lack of a valid window, so it is
        // skipped then.
        if (!isFinishing) loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    fun dismissLoading() = hideLoading()

    fun beforeCarTabSelected() {
        currentCarIndex = -1
    }

    fun onCarTabSelected(position: Int) {
        currentCarIndex = position
    }

    fun onManTabChanged() {
        currentManIndex = -1
    }

    fun setCurrentManIndex(position: Int) {
        currentManIndex = position
    }

    fun clearSelection() {
        currentArcIndex = -1
    }

    fun selectTab(position: Int) {
        currentArcIndex = position
    }

    override fun onBackClick() {
        finish()
    }

    /** The title bar's right view (上传): the page that shows queues its marked local photos. */
    override fun refreshCarInfoView() {
        // The upload acts on the inner page: each top tab has its own adapter of loss-item pages,
        // and that adapter's currentFragment is the one shown.
        val page = when (val tab = firstAdapter?.currentFragment) {
            is DetailInfoViewPagerFragment -> tab.viewPagerAdapter?.currentFragment
            is DetailInfoManViewPagerFragment -> tab.adapter?.currentFragment
            is DetailInfoArcViewPagerFragment -> tab.adapter?.currentFragment
            else -> null
        }
        (page as? LossPage)?.photos?.upload() ?: ToastUtils.show(R.string.photos_choose_first)
    }

    override fun onDestroy() {
        // A dialog still showing when the activity is destroyed leaks its window, so it is
        // dismissed first.
        hideLoading()
        super.onDestroy()
    }
}
