/*
 * Fragment on the task detail screen that loads the report for the host activity's flow id and
 * builds one tabbed page per person in that report. initView starts the request, and the callbacks
 * move onto the UI thread before touching views. A successful parse is stored on the activity
 * first and then used by setupViewPager, which creates the adapter and links the tab layout to the
 * pager. Tab selections report the chosen index back to the activity. The dispatch methods forward
 * events only to the adapter's current page, and only when that page is a
 * DetailEManInfoViewPagerFragment.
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
import com.calroria.rbe.utils.LogUtils
import com.calroria.rbe.utils.ToastUtils
import kotlinx.android.synthetic.main.activity_detaile_man_fragment_detailinfo.*
import org.json.JSONException
import org.json.JSONObject

class DetailInfoManViewPagerFragment : BaseLazyViewPagerFragment(), TabLayout.OnTabSelectedListener {

    /**
     * Assigned in initView by casting supportActivity, so the host must be a TaskDetailEActivity
     * or the cast throws.
     */
    var mTaskDetailActivity: TaskDetailEActivity? = null

    /**
     * Stays null until a report with at least one person has loaded, and the forwarding methods do
     * nothing while it is null.
     */
    var adapter: DetailEManViewPagerAdapter? = null
    override fun onTabReselected(tab: TabLayout.Tab?) {

    }

    override fun onTabUnselected(tab: TabLayout.Tab?) {

    }

    /**
     * Notifies the activity of the change first, then records the selected tab's position as the
     * current person index.
     */
    override fun onTabSelected(tab: TabLayout.Tab?) {
        mTaskDetailActivity?.onManTabChanged()
        LogUtils.logInfoWithTag("ManSelected", tab!!.text.toString())
        mTaskDetailActivity!!.setCurrentManIndex(tab.position)
        LogUtils.logInfoWithTag("ManSelected", "" + adapter!!.mFragments!!.size)
    }

    override fun getTitleBarId(): Int {
        return 0
    }

    override fun getLayoutId(): Int {
        return R.layout.activity_detaile_man_fragment_detailinfo
    }

    override fun initData() {

    }

    override fun initView() {
        mTaskDetailActivity = supportActivity as TaskDetailEActivity

        // A null or empty flow id skips the request, so no adapter or tabs are ever built.
        if (mTaskDetailActivity!!.mFlowid != null && mTaskDetailActivity!!.mFlowid != "") {
            loadReportDetail(mTaskDetailActivity!!.mFlowid)
        }

    }

    private fun setupViewPager() {
        // Page count equals the number of people, so a report with 3 people gives 3 pages and 3
        // tabs.
        if (mTaskDetailActivity?.reportTaskDetailInfo!!.peoples != null && mTaskDetailActivity?.reportTaskDetailInfo!!.peoples!!.size > 0) {
            adapter = DetailEManViewPagerAdapter(this, mTaskDetailActivity?.reportTaskDetailInfo!!.peoples!!.size);
        }
        viewpager_info.adapter = adapter
        // Using the page count as the offscreen limit keeps every person page alive, e.g. 3 pages
        // gives a limit of 3.
        adapter?.let { viewpager_info.offscreenPageLimit = it.count }
        var tabLayout = detaile_carinfo_tablayout
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setupWithViewPager(viewpager_info)

    }

    /**
     * reportInfo is only logged; setupViewPager reads the activity's copy, so that copy must be
     * assigned before this call.
     */
    fun showReportInfo(reportInfo: ReportTaskDetailInfo) {

        LogUtils.logInfoWithTag("ManInitDetailView", Gson().toJson(reportInfo).toString())
        setupViewPager()
    }

    fun loadReportDetail(flowId: String) {
        // The loading indicator is dismissed in both the success callback and the error callback.
        mTaskDetailActivity?.showLoading()
        SystemManager.getInstance().getSystem(ReportApi::class.java).getReportInfoFromSeat(flowId, object : HttpCallbacks.HttpCallback {

            override fun onSuccess(json: String) {
                LogUtils.logInfoWithTag("getReportDetailsInfo", "json: $json")
                mTaskDetailActivity?.runOnUiThread(object : Runnable {
                    override fun run() {
                        mTaskDetailActivity?.dismissLoading()
                        try {
                            // throws JSONException when the response is not a JSON object
                            JSONObject(json)
                            // Parsing happens only after the JSONObject check above has passed.
                            val reportTaskDetailInfo = Gson().fromJson(json, ReportTaskDetailInfo::class.java)
                            mTaskDetailActivity!!.reportTaskDetailInfo = reportTaskDetailInfo
                            showReportInfo(reportTaskDetailInfo)

                        } catch (e: JSONException) {
                            // On malformed JSON the pager is not built, and nothing is shown to
                            // the user.
                            e.printStackTrace()
                        }
                    }
                })

            }

            override fun onError(err: String, code: Int) {
                mTaskDetailActivity?.runOnUiThread {
                    mTaskDetailActivity?.dismissLoading()
                    // The server's error text is shown as a long toast.
                    ToastUtils.showLong(err)
                }
            }
        })
    }

    fun dispatchMessageEvent(messageEvent: OnclickEvent) {

        LogUtils.logInfo("OnEvent:" + messageEvent.position)

        // Only the currently visible page receives the click event.
        if (adapter?.currentFragment is DetailEManInfoViewPagerFragment) {
            val fragment = adapter?.currentFragment as DetailEManInfoViewPagerFragment
            fragment.onPhotoEvent(messageEvent)
        }
    }

    fun updatePhotoStatus() {
        LogUtils.logInfo("ManUpdatePhotoStatus")
        if (adapter?.currentFragment is DetailEManInfoViewPagerFragment) {
            val fragment = adapter?.currentFragment as DetailEManInfoViewPagerFragment
            fragment.reloadIfNoLocalPhotos()
        }
    }

    fun dispatchFlowId(flowId: String) {
        if (adapter?.currentFragment is DetailEManInfoViewPagerFragment) {
            val fragment = adapter?.currentFragment as DetailEManInfoViewPagerFragment
            fragment.loadTaskDetail(flowId)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    companion object factory {
        /**
         * Returns a new instance with no arguments; all of its data comes from the host activity.
         */
        fun create(): DetailInfoManViewPagerFragment {
            return DetailInfoManViewPagerFragment()
        }
    }

}
