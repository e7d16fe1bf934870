/*
 * Shows the article details of a task report as tabbed pages inside the hosting
 * TaskDetailEActivity. initView takes the activity and, given a non-empty flow id, requests the
 * report. On success the parsed report goes to the activity, and then a pager with one page per
 * article is built. Tab picks are passed to the activity, while clicks, refreshes and detail loads
 * are passed to the current page.
 */
package com.calroria.rbe.ui.taskdetailE

import android.support.design.widget.TabLayout

import com.google.gson.Gson
import com.calroria.library.base.BaseLazyViewPagerFragment
import com.calroria.library.base.SystemManager
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.OnclickEvent
import com.calroria.rbe.entity.bean.ReportTaskDetailInfo
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_detaile_man_fragment_detailinfo.*

import org.json.JSONException
import org.json.JSONObject

class DetailInfoArcViewPagerFragment : BaseLazyViewPagerFragment(), TabLayout.OnTabSelectedListener {
    var taskActivity: TaskDetailEActivity? = null
    companion object factory {
        fun createInstance(): DetailInfoArcViewPagerFragment {
            return DetailInfoArcViewPagerFragment()
        }
    }
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    override fun onTabSelected(tab: TabLayout.Tab?) {
        // Clears the activity's current selection before selecting the new tab's position.
        taskActivity?.clearSelection()
        AppLogger.logInfoWithTag("ManSelected", "${tab!!.text}")
        taskActivity!!.selectTab(tab!!.position)
    }

    var adapter: DetailEArcViewPagerAdapter? = null

    override fun getTitleBarId(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_detaile_man_fragment_detailinfo
    }

    override fun initData() {
    }

    override fun initView() {
        // The cast throws if the host is another activity type, and most methods below reach the
        // activity through this field.
        taskActivity = supportActivity as TaskDetailEActivity
        // A null or empty flow id skips the request and leaves adapter null.
        if (taskActivity!!.mFlowid != null && taskActivity!!.mFlowid != "") {
            loadDetailInfo(taskActivity!!.mFlowid)
        }
    }

    private fun initViewPager() {
        // A null or empty article list leaves adapter null, so the forwarding methods below do
        // nothing.
        if (taskActivity?.getReportInfo()!!.articles!=null && taskActivity?.getReportInfo()!!.articles!!.size>0) {
        adapter = DetailEArcViewPagerAdapter(this, taskActivity?.getReportInfo()!!.articles!!.size)
        viewpager_info.adapter = adapter
        // The limit equals the page count, so with 3 articles all 3 pages stay alive while
        // swiping.
        viewpager_info.offscreenPageLimit = adapter!!.count
        detaile_carinfo_tablayout.addOnTabSelectedListener(this)
        // setupWithViewPager builds the tabs from the adapter's page titles, one per article.
        detaile_carinfo_tablayout.setupWithViewPager(viewpager_info)
        }
    }

    /**
     * The argument is only logged. initViewPager reads the articles from the activity's
     * getReportInfo, which is why loadDetailInfo gives the report to the activity first.
     */
    public fun showDetailInfo(reportInfo: ReportTaskDetailInfo){
        AppLogger.logInfoWithTag("InitDetailView", Gson().toJson(reportInfo).toString())
        initViewPager()
    }


    public fun loadDetailInfo(flowId: String){
        taskActivity?.showLoading()
        SystemManager.getInstance().getSystem(ReportApi::class.java).getReportInfoFromSeat(flowId, object : HttpCallbacks.HttpCallback {
            override fun onSuccess(json: String) {
                AppLogger.logInfoWithTag("getReportDetailsInfo", "json: " + json)
                // The result is handled on the UI thread because it hides the loading view and
                // sets up the pager.
                taskActivity?.runOnUiThread{
                    taskActivity?.hideLoading()
                    try {
                        // throws JSONException when the response is not a JSON object
                        JSONObject(json)
                        val reportTaskDetailInfo = Gson().fromJson(json, ReportTaskDetailInfo::class.java)
                        taskActivity!!.showDetailInfo(reportTaskDetailInfo)
                        showDetailInfo(reportTaskDetailInfo)
                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            }

            // A failure hides the loading view and shows the error text; the code is not used.
            override fun onFailure(err: String, code: Int) {
                taskActivity?.runOnUiThread{
                    taskActivity?.hideLoading()
                    ToastUtils.showLong(err)
                }
            }
        })
    }

    /**
     * Passes the event to the visible page only when it is an article info page. Before the pager
     * exists, adapter is null and nothing happens.
     */
    fun handleClickEvent(messageEvent: OnclickEvent){
        AppLogger.logInfo("OnEvent:${messageEvent.position}")

        if (adapter?.currentFragment is DetailEArcInfoViewPagerFragment)
            (adapter?.currentFragment as DetailEArcInfoViewPagerFragment).handleClickEvent(messageEvent)
    }

    fun refreshCurrentFragment(){
        if (adapter?.currentFragment is DetailEArcInfoViewPagerFragment)
            (adapter?.currentFragment as DetailEArcInfoViewPagerFragment).refreshLocalPics()
    }

    fun loadCurrentFragmentInfo(flowId: String){
        if (adapter?.currentFragment is DetailEArcInfoViewPagerFragment)
            (adapter?.currentFragment as DetailEArcInfoViewPagerFragment).requestReportDetail(flowId)
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
