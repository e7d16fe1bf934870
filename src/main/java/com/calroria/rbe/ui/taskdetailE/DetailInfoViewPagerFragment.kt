/*
 * Loads the report details for the host TaskDetailEActivity's flow id, stores them on that
 * activity, and then builds a tab-linked pager with one target-car page plus one page per
 * other-car loss. initView reads the flow id and calls loadReportDetails. On success, the callback
 * parses the JSON and sets the activity's reportTaskDetailInfo before calling showReportInfo,
 * which builds the pager. Tab selections are reported back to the activity. Click, photo-status
 * and flow-id calls are passed to whichever car page is current.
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
import kotlinx.android.synthetic.main.activity_detaile_fragment_detailinfo.*
import org.json.JSONException
import org.json.JSONObject

class DetailInfoViewPagerFragment : BaseLazyViewPagerFragment(), TabLayout.OnTabSelectedListener {

    /**
     * Set in initView by casting the host activity; the callbacks use it for the loading indicator
     * and to hold the parsed report.
     */
    var taskDetailActivity: TaskDetailEActivity? = null
    /**
     * Stays null until a successful load builds the pager, so the forwarding methods below do
     * nothing before then.
     */
    var viewPagerAdapter: TaskDetailEViewPagerAdapter? = null

    companion object {
        fun newInstance(): DetailInfoViewPagerFragment {
            val fragment = DetailInfoViewPagerFragment()
            return fragment
        }
    }


    override fun getTitleBarId(): Int {
        return 0
    }

    override fun onTabReselected(tab: TabLayout.Tab?) {
    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {
    }

    /**
     * The activity gets beforeCarTabSelected first and then onCarTabSelected with the new tab's
     * position; a null tab or a null activity throws.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        taskDetailActivity?.beforeCarTabSelected()
        AppLogger.logInfoWithTag("CarSelected", tab!!.text.toString())
        taskDetailActivity!!.onCarTabSelected(tab.position)
    }


    override fun getLayoutId(): Int {
        return R.layout.activity_detaile_fragment_detailinfo
    }

    override fun initData() {
    }


    override fun initView() {
        // Throws ClassCastException if the host is not a TaskDetailEActivity.
        taskDetailActivity = supportActivity as TaskDetailEActivity

        // Loading starts only for a flow id that is neither null nor empty; otherwise the pager is
        // never built.
        if (taskDetailActivity!!.mFlowid != null) {
            if (taskDetailActivity!!.mFlowid != "") {
                var flowId = taskDetailActivity!!.mFlowid
                loadReportDetails(flowId)
            }
        }
    }

    private fun initViewPager() {
        // Requires the activity's reportTaskDetailInfo to be set already, which the success
        // callback does just before calling showReportInfo.
        val reportInfo = taskDetailActivity?.reportTaskDetailInfo!!
        // With two otherCarLoss entries, the adapter gets 2 and shows three pages (the target car
        // plus two third cars); a null or empty list gives only the target-car page.
        if (reportInfo.otherCarLoss != null && reportInfo.otherCarLoss!!.size > 0) {
            viewPagerAdapter = TaskDetailEViewPagerAdapter(this, reportInfo.otherCarLoss!!.size)
        } else {
            viewPagerAdapter = TaskDetailEViewPagerAdapter(this, 0)
        }
        viewpager_info.adapter = viewPagerAdapter
        // A limit equal to the page count keeps every car page alive while the user switches tabs.
        viewpager_info.offscreenPageLimit = viewPagerAdapter!!.count//设置缓存页面数量

        detaile_carinfo_tablayout.apply {
            // Tab selections on this layout are routed to onTabSelected above.
            addOnTabSelectedListener(this@DetailInfoViewPagerFragment)
            setupWithViewPager(viewpager_info)
        }
    }

    /**
     * 展示云端返回的车险报案信息
     */
    fun showReportInfo(reportInfo: ReportTaskDetailInfo) {
        AppLogger.logInfoWithTag("InitDetailView", Gson().toJson(reportInfo).toString())
        // initViewPager reads the report from the activity rather than from this parameter.
        initViewPager()
    }

    /**
     * 获取报案详情
     * @param flowId
     */
    fun loadReportDetails(flowId: String) {
        taskDetailActivity?.showLoading()
        val system = SystemManager.getInstance().getSystem(ReportApi::class.java)
        system.getReportInfoFromSeat(
            flowId,
            object : HttpCallbacks.HttpCallback {
                override fun onSuccess(json: String) {
                    AppLogger.logInfoWithTag("getReportDetailsInfo", "json: $json")
                    // The work runs through runOnUiThread because it changes views; if the
                    // activity is gone, the result is dropped.
                    taskDetailActivity?.runOnUiThread {
                        taskDetailActivity?.hideLoading()
                        try {
                            //将数据交给taskDetailActivity，并且初始化View
                            // throws JSONException when the response is not a JSON object
                            JSONObject(json)
                            val reportTaskDetailInfo: ReportTaskDetailInfo =
                                Gson().fromJson(json, ReportTaskDetailInfo::class.java)
                            taskDetailActivity!!.reportTaskDetailInfo = reportTaskDetailInfo
                            showReportInfo(reportTaskDetailInfo)
                        } catch (e: JSONException) {
                            // A rejected response only prints the trace: loading is hidden, but no
                            // pager or message appears.
                            e.printStackTrace()
                        }
                    }
                }

                override fun onFailure(err: String, errorCode: Int) {
                    taskDetailActivity?.runOnUiThread {
                        taskDetailActivity?.hideLoading()
                        // On failure the loading indicator is cleared and the server's error text
                        // is shown as a long toast.
                        ToastUtils.showLong(err)
                    }
                }
            })
    }


    fun handleClickEvent(messageEvent: OnclickEvent){
        AppLogger.logInfo("OnEvent:"+messageEvent.position)
        // Only target-car and third-car pages receive the event; any other page, or no adapter
        // yet, ignores it.
        var currentFragment = viewPagerAdapter?.currentFragment
        if(currentFragment is TargetCarInfoEViewPagerFragment){
            currentFragment.onEvent(messageEvent)
        }else if(currentFragment is ThirdCarInfoEViewPagerFragment){
            currentFragment.onEvent(messageEvent)
        }
    }


    fun notifyCarPhotoStatus(){
        AppLogger.logInfo("CarUpdatePhotoStatus")
        var currentFragment = viewPagerAdapter?.currentFragment
        if(currentFragment is TargetCarInfoEViewPagerFragment){
            // The target-car page always reloads its local pictures, while a third-car page
            // reloads only when it has none.
            currentFragment.reloadLocalPictures()//加载本地图片显示状态
        }else if(currentFragment is ThirdCarInfoEViewPagerFragment){
            currentFragment.reloadIfNoLocalPics()
        }
    }


    fun dispatchFlowId(flowId: String) {
        var currentFragment = viewPagerAdapter?.currentFragment
        if (currentFragment is TargetCarInfoEViewPagerFragment) {
            // The two page types expose different loader names for the same flow id.
            currentFragment.loadReportDetails(flowId)
        } else if (currentFragment is ThirdCarInfoEViewPagerFragment) {
            currentFragment.loadReport(flowId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
