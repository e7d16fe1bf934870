/*
 * Shows report items parsed from a JSON array string in a list, and tapping a row opens
 * TaskInfoConfirmActivity with that item as JSON. Only refreshData fills the shared reportItems
 * list. Both initData and refreshData hand that same list object to the adapter, so a row position
 * is also an index into reportItems. The adapter is created in initView, so list updates reach the
 * screen only after it has run. The host activity must be a SitesurveyActivity, because every
 * access to it goes through that cast.
 */
package com.calroria.rbe.ui.sitesurvey.fragment

import android.content.Intent
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.util.Log
import com.google.gson.Gson
import com.calroria.library.base.BaseLazyFragment
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.CarInfoReportItem
import com.calroria.rbe.ui.adapter.CarReportAdapter
import com.calroria.rbe.ui.sitesurvey.SitesurveyActivity
import com.calroria.rbe.ui.sitesurvey.TaskInfoConfirmActivity
import com.calroria.rbe.utils.AppLogger
import org.json.JSONArray

class CarReportListFragment : BaseLazyFragment() {


    /**
     * Null until initView runs, so the safe calls in initData and refreshData do nothing before
     * that.
     */
    private var adapter: CarReportAdapter? = null
    /**
     * refreshData clears and refills this list in place rather than replacing it, then hands it to
     * the adapter, as initData does.
     */
    var reportItems = arrayListOf<CarInfoReportItem>()

    /**
     * Returns the base class value, which decides whether setUserVisibleHint hides the host's
     * content.
     */
    override fun isLazyLoad(): Boolean {
        return super.isLazyLoad()
    }

    override fun getLayoutId(): Int {
        return R.layout.fragment_carreportlist
    }

    override fun getTitleBarId(): Int {
        return 0
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isLazyLoad()){
            (activity as SitesurveyActivity).setContentVisible(false)
        }
    }

    override fun initView() {

        AppLogger.logInfoWithTag("CarReportListFragment", "initView")
        adapter = CarReportAdapter(activity)
        val rlReport = requireView().findViewById<RecyclerView>(R.id.rl)
        rlReport.adapter = adapter
        rlReport.layoutManager = LinearLayoutManager(activity)

        (activity as SitesurveyActivity).setContentVisible(false)
        // The click position indexes reportItems directly, which stays correct only while the
        // adapter shows this same list in the same order.
        adapter?.setOnReportClickListener(object : CarReportAdapter.OnReportClickListener {
            override fun onReportClick(pos: Int) {
                var strData = Gson().toJson(reportItems[pos]).toString()
                openTaskInfoConfirm(strData)
            }
        })
    }

    override fun initData() {
        adapter?.setItems(reportItems)
    }

    /**
     * The data must be JSON array text. The list is cleared first, so if the JSONArray constructor
     * throws a JSONException, reportItems stays empty.
     */
    override fun refreshData(data: String) {
        val TAG = "CarReportListFragment"
        Log.i(TAG, data)
        reportItems.clear()
        var jsonArray = JSONArray(data)
        for (i in 0 until jsonArray.length()) {
            // getJSONObject throws if an element is not an object. optString returns an empty
            // string for a missing key, so absent fields become "" rather than null.
            var objCarInfo = jsonArray.getJSONObject(i)
            var vin = objCarInfo.optString("registno")
            var carNumber = objCarInfo.optString("licenseno")
            var tianbaouri = objCarInfo.optString("damagedate")
            var chuxianchangsuo = objCarInfo.optString("damageaddress")
            var baoanhaoma = objCarInfo.optString("reportornumber")
            var baoanchuxianxingming = objCarInfo.optString("reportorname")
            var chuxianrqR = objCarInfo.optString("damagehour")
            var baoanbeizhur = objCarInfo.optString("remark")
            var chengdanbaoqrq = objCarInfo.optString("relationship")
            // The arguments are positional and follow the constructor's order, not the order they
            // were read in. The fourth argument is damagehour (chuxianrqR) and the fifth is
            // damageaddress, even though damageaddress was read earlier. Only relationship is
            // passed by name.
            reportItems.add(
                CarInfoReportItem(
                    vin,
                    carNumber,
                    tianbaouri,
                    chuxianrqR,
                    chuxianchangsuo,
                    baoanbeizhur,
                    baoanchuxianxingming,
                    baoanhaoma,
                    relationship = chengdanbaoqrq
                )
            )
        }
        adapter?.setItems(reportItems)
    }


    /**
     * Sends the item JSON as TASKINFODATASTR. It also passes the host's isVideo2 flag, an empty
     * flowid and FROM_SCREEN_TYPE 0, so the target screen sees the same extras as when it is
     * opened from StartSurveyFragment.
     */
    fun openTaskInfoConfirm(strData: String) {   //直接进入任务信息确认页
        val intent =
            Intent(activity, TaskInfoConfirmActivity::class.java)
        intent.putExtra(
            "isvideosurvey",
            (activity as SitesurveyActivity).isVideo2
        )
        intent.putExtra("TASKINFODATASTR", strData)
        intent.putExtra("flowid", "")
        intent.putExtra(
            "FROM_SCREEN_TYPE",
            0
        )
        startActivity(intent)
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


}
