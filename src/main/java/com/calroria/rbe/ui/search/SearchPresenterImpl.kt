/*
 * Runs the two search requests for the search screen and passes the results to a SearchView2. The
 * constructor registers itself as the view's presenter, so each search method can report back to
 * the view. Each search gets the ReportApi from SystemManager and hands it a callback. On success
 * the callback parses the JSON with Gson and stores the list in a field. It then shows either an
 * empty notice, taken from a string resource of the Activity, or the list. Any failure shows the
 * view's network error.
 */
package com.calroria.rbe.ui.search

import android.app.Activity
import android.text.TextUtils
import com.google.common.base.Preconditions
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.calroria.library.base.SystemManager
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.BindAgentAdpterBean
import com.calroria.rbe.entity.bean.SurVeyBean
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import org.json.JSONObject

/**
 * mContext is only used to read the empty-notice strings.
 */
class SearchPresenterImpl(
        val mContext: Activity,
        view: SearchContract.SearchView2) : SearchContract.SearchPresenter {

    private val view: SearchContract.SearchView2?

    private var surveyList: ArrayList<SurVeyBean>? = null

    /**
     * Holds the last agent list parsed by searchByCity.
     */
    private var bindAgentList: ArrayList<BindAgentAdpterBean>? = null


    /**
     * checkNotNull throws on a null view, so the later view!! calls do not fail for that reason.
     */
    init {
        this.view = Preconditions.checkNotNull(view)
        this.view!!.setPresenter(this)
    }

    override fun onDestroy() {

    }

    override fun searchBindAgentPaged(searchStr: String, account: String, pageSize: Int, pageNum: Int) {
        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .getHistoryReports(searchStr, account, pageNum, pageSize, object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(response: String?) {
                        // An empty or null body is ignored, so the view gets neither data nor a
                        // notice.
                        if (!TextUtils.isEmpty(response)) {
                            val jsonObj = JSONObject(response)
                            // A response with no "list" key is also ignored.
                            if (jsonObj.has("list")) {
                                val dataStr = jsonObj.getString("list")
                                surveyList = Gson().fromJson(dataStr, object: TypeToken<List<SurVeyBean>>(){}.type)
                                // If Gson yields null, `null?.size == 0` is false, so null goes to
                                // refreshData rather than to the empty notice.
                                if (surveyList?.size == 0) {
                                    val notice = mContext.resources.getString(R.string.search_nodata)
                                    view!!.showEmptyNotice(notice)
                                } else {
                                    view!!.refreshData(surveyList)
                                }
                            }
                        }
                    }

                    // Every failure, whatever its code or message, is shown as the same network
                    // error.
                    override fun onFailure(erroMsg: String?, code: Int) {
                        view!!.showNetworkError()
                    }
                })
    }

    /**
     * The response body is parsed directly as a JSON array, unlike the paged search, which reads a
     * "list" field.
     */
    override fun searchByCity(searchStr: String, cityCode: String) {
        SystemManager.getInstance().getSystem(ReportApi::class.java)
                .searchAgent(searchStr, cityCode, object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(response: String?) {
                        if (!TextUtils.isEmpty(response)) {
                            bindAgentList = Gson().fromJson(response, object: TypeToken<List<BindAgentAdpterBean>>(){}.type)
                            // A null parse result also takes the else branch and is passed to
                            // refreshBindAgentList.
                            if (bindAgentList?.size == 0) {
                                val notice = mContext.resources.getString(R.string.search_binduser_nodata)
                                view!!.showEmptyNotice(notice)
                            } else {
                                view!!.refreshBindAgentList(bindAgentList)
                            }
                        }
                    }

                    override fun onFailure(erroMsg: String?, code: Int) {
                        view!!.showNetworkError()
                    }
                })
    }
}
