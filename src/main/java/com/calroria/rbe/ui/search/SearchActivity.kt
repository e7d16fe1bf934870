/*
 * Shows a search screen that, depending on an intent extra, either searches survey records by car
 * number or lists agents the user can bind. Submitting a non-empty query sends it to the
 * presenter, which answers through the SearchView2 callbacks; these switch between the state panel
 * and the result list. In car-number mode a row can start a phone call after a confirm dialog. On
 * newer Android this first goes through a runtime CALL_PHONE request, and its result resumes the
 * call with the saved number. In bind mode tapping a row binds the agent on the server, updates
 * the stored user and closes the screen.
 */
package com.calroria.rbe.ui.search

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.widget.DividerItemDecoration
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.SearchView
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.view.inputmethod.InputMethodManager

import com.github.jdsjlzx.recyclerview.LuRecyclerViewAdapter
import com.google.gson.Gson
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseActivity2
import com.calroria.rbe.entity.bean.BindAgentAdpterBean
import com.calroria.rbe.entity.bean.BindAgentInfo
import com.calroria.rbe.entity.bean.SurVeyBean
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.ui.adapter.BindAgentAdapter
import com.calroria.rbe.ui.adapter.SurveyAdapter
import com.calroria.rbe.ui.taskdetail.TaskDetailActivity
import com.calroria.rbe.utils.AssessPrefs
import com.calroria.rbe.utils.LogUtils
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.PhoneDialog

import kotlinx.android.synthetic.main.activity_search.*

private val TAG = SearchActivity::class.java.simpleName
/**
 * Same value as the literal passed to requestPermissions in callPhone; onRequestPermissionsResult
 * resumes the call only for this code.
 */
private const val REQUEST_CODE_CALL_PERMISSION = 200

class SearchActivity : BaseActivity2(), SearchContract.SearchView2 {

    // 类型
    private val mSearchType: Int by lazy {
        // Read once on first use and fixed for the activity's life. A missing extra gives 0, which
        // selects car-number search, and 1 selects the bind list. Any other value leaves the
        // screen with no adapter, no hint and no search action.
        intent.getIntExtra("search_type", typeCarNumber)
    }

    /**
     * Values callers put in the "search_type" extra of the launching intent.
     */
    companion object {
        // 默认是车牌号
        val typeCarNumber: Int = 0
        var typeBindId: Int = 1
    }

    /**
     * The layout has its own back control (finish), so the base title bar is turned off.
     */
    override fun shouldShowTitleBar(): Boolean {
        return false
    }

    /**
     * The presenter is created first because the query listener dereferences it with !!. The idle
     * prompt, search box and list are set up after it, by search type.
     */
    override fun initViews() {
        presenter = SearchPresenterImpl(this, this)

        showDefaultState()
        initSearchView()
        initRecyclerView()

        finish.setOnClickListener {
            // 按返回键
            finish()
        }
    }

    private fun initSearchView() {
        searchView.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String?): Boolean {
                Log.e(TAG, "onQueryTextChange : $newText")
                // Clearing the box brings back the idle prompt; typed text doesn't search until it
                // is submitted.
                if (TextUtils.isEmpty(newText)) {
                    showDefaultState()
                }
                // False leaves the SearchView's own handling in place.
                return false
            }

            override fun onQueryTextSubmit(query: String?): Boolean {
                Log.e(TAG, "onQueryTextSubmit : $query")

                if(TextUtils.isEmpty(query)) {
                    showDefaultState()
                } else {
                    val userBen = AssessPrefs.getUser()
                    if (mSearchType == typeCarNumber) {
                        // Asks only for page 1 with 10 results; load-more is off, so no later page
                        // is requested from this screen.
                        presenter!!.searchBindAgentPaged(query!!, userBen._id, 10, 1)
                    } else if (mSearchType == typeBindId) {
                        // Bind mode filters agents by the stored user's city, not by user id.
                        presenter!!.searchByCity(query!!, userBen.city)
                    }
                }
                // False lets the SearchView also run its default submit action.
                return false
            }

        })

        //设置 SearchView 的 OnFocusChangeListener 监听
        searchView.setOnQueryTextFocusChangeListener(object : View.OnFocusChangeListener {
            //获取焦点 软键盘弹出
            override fun onFocusChange(view: View, hasFocus: Boolean) {
                // Acts only when focus is gained; losing focus does nothing here.
                if (hasFocus) {
                    //延时 200 毫秒后再弹出软键盘
                    view.postDelayed(object : Runnable {
                        override fun run() {
                            val imm = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
                            imm.showSoftInput(view.findFocus(), 0)
                        }
                    }, 200)
                }
            }
        })

        // Opens the search box expanded and ready for input as soon as the screen starts.
        searchView.isIconified = false
        searchView.onActionViewExpanded()
        if (mSearchType == typeCarNumber) {
            searchView.setQueryHint(resources.getString(R.string.search_hint_carnumber))
        } else if (mSearchType == typeBindId) {
            searchView.setQueryHint(resources.getString(R.string.search_hint_bindid))
        }

    }

    /**
     * Only the adapter matching mSearchType is created and the other stays null; each refresh
     * callback dereferences its own adapter with !!.
     */
    private var carAdapter: SurveyAdapter? = null
    private var bindAdapter: BindAgentAdapter? = null
    /**
     * Wraps whichever adapter was created and is set on recyclerview; it stays null for an unknown
     * search type.
     */
    private var wrapperAdapter: LuRecyclerViewAdapter? = null
    private fun initRecyclerView() {

        if (mSearchType == typeCarNumber) {
            carAdapter = SurveyAdapter(this)
            recyclerview.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
            recyclerview.layoutManager = LinearLayoutManager(this)
            wrapperAdapter = LuRecyclerViewAdapter(carAdapter)
            carAdapter!!.setOnReportClickListener(object : SurveyAdapter.OnReportClickListener {
                // Submitting a survey and long-pressing a row do nothing in search results.
                override fun onSurveySubmit(
                    name: String,
                    flowid: String,
                    carNumber: String,
                    reportId: String,
                    agentId: String,
                    isCallable: Boolean?,
                    selectedFlowId: String?,
                    vinNo: String,
                    evalId: String,
                    estimateStatus: String,
                    datetime: String
                ) {
                }

                override fun onReportSelected(phoneNum: String?) {
                    // A confirm first: the call starts without the dialer.
                    val dialog = PhoneDialog(this@SearchActivity, getString(R.string.call), phoneNum, true)
                    // Only confirming goes on to callPhone; cancel just closes the dialog.
                    dialog.setListener(object : PhoneDialog.PhoneListener {
                        override fun onConfirm() {
                            callPhone(phoneNum!!)
                        }

                        override fun onCancel() {}
                    })
                    dialog.show()
                }

                override fun onItemLongClick(flowId: String) {

                }
            })
        } else if (mSearchType == typeBindId) {
            bindAdapter = BindAgentAdapter(this)
            recyclerview.addItemDecoration(DividerItemDecoration(this, DividerItemDecoration.VERTICAL))
            recyclerview.layoutManager = LinearLayoutManager(this)
            wrapperAdapter = LuRecyclerViewAdapter(bindAdapter)
            bindAdapter!!.setBindListener(object : BindAgentAdapter.BindAgentListener {
                // bindStr is parsed as the agent's JSON. An empty bindAccountId counts as
                // unbinding, so null is stored instead of parsing.
                override fun onBindClick(bindAccountId: String, bindStr: String) {
                    val userBean = AssessPrefs.getUser()
                    getSystem(ReportApi::class.java).bindAgent(
                        userBean._id,bindAccountId, object : HttpCallbacks.HttpCallback {
                            override fun onSuccess(value: String?) {
                                // The stored-user update and finish run on the UI thread because
                                // the HTTP callback is not assumed to be on it.
                                runOnUiThread {
                                    userBean.bindAgent = if (bindAccountId != "") Gson().fromJson(bindStr, BindAgentInfo::class.java) else null
                                    // The whole user is saved as JSON, so later
                                    // AssessPrefs.getUser() calls, including the one in
                                    // refreshBindAgentList, see the new binding.
                                    AssessPrefs.setUser(Gson().toJson(userBean).toString())
                                    finish()
                                }
                            }

                            override fun onFailure(reason: String?, code: Int) {
                                // The server's reason is shown as a toast and the screen stays
                                // open.
                                runOnUiThread(ToastRunnable(reason))
                            }
                        }
                    )
                }

            })
        }

        recyclerview.adapter = wrapperAdapter

        // Results arrive as a single page, so the wrapper's load-more is off and its listener is
        // left empty.
        recyclerview.setLoadMoreEnabled(false)
        recyclerview.setOnLoadMoreListener {
        }
    }

    /**
     * Called straight from the UI thread in initViews and the query listener, so unlike the
     * callbacks below it is not wrapped in runOnUiThread.
     */
    override fun showDefaultState() {
        recyclerview.visibility = View.GONE
        statelayout.visibility = View.VISIBLE
        content.text = resources.getString(R.string.search_default)
    }

    /**
     * This and the following view callbacks post to the UI thread, so the presenter may call them
     * from any thread.
     */
    override fun showNetworkError() {
        runOnUiThread {
            recyclerview.visibility = View.GONE
            statelayout.visibility = View.VISIBLE
            content.text = resources.getString(R.string.network_err)
        }
    }

    override fun showEmptyNotice(strEmptyNotice: String) {
        runOnUiThread() {
            recyclerview.visibility = View.GONE
            statelayout.visibility = View.VISIBLE
            content.text = strEmptyNotice
        }
    }

    /**
     * Flags the stored user's current agent so the row shows as chosen. With bindAgent._id "a2"
     * and list ids [a1, a2, a3], only index 1 gets isClick = true and the loop stops there. The
     * list must be non-null whenever the user has a non-empty bound id.
     */
    override fun refreshBindAgentList(bindAgentList: ArrayList<BindAgentAdpterBean>?) {
        runOnUiThread {
            val userBen = AssessPrefs.getUser()
            LogUtils.logInfo(Gson().toJson(userBen).toString())
            if (userBen.bindAgent != null && userBen.bindAgent!!._id != "") {
                for (i in 0 until bindAgentList!!.size) {
                    if (userBen.bindAgent!!._id == bindAgentList[i]._id) {
                        bindAgentList[i].isClick = true
                        break
                    }
                }
            }
            LogUtils.logInfo(Gson().toJson(bindAgentList).toString())
            recyclerview.visibility = View.VISIBLE
            statelayout.visibility = View.GONE
            // The choose hint appears once a bind list arrives; nothing in this class hides it
            // again.
            tv_chooseid.visibility = View.VISIBLE
            bindAdapter!!.setItems(bindAgentList)
        }
    }

    /**
     * Needs carAdapter, so it is only usable in car-number mode.
     */
    override fun refreshData(surveyList: ArrayList<SurVeyBean>?) {
        runOnUiThread() {
            recyclerview.visibility = View.VISIBLE
            statelayout.visibility = View.GONE
            carAdapter!!.setItems(surveyList)
        }
    }

    /**
     * Opens TaskDetailActivity with the row's details. "newtask" is always "0", and "agentid" is
     * added only when agentId is non-empty, so the receiver sees no extra for a null or empty id.
     */
    fun startTaskDetail(
        name: String?,
        flowid: String?,
        carNumber: String?,
        reportId: String?,
        agentId: String?,
        isCall: Boolean?,
        phone: String?
    ) {
        val intent = Intent(this@SearchActivity, TaskDetailActivity::class.java)
        intent.putExtra("name", name)
        intent.putExtra("flowid", flowid)
        intent.putExtra("carnumber", carNumber)
        intent.putExtra("reportId", reportId)
        intent.putExtra("newtask", "0")
        if (!TextUtils.isEmpty(agentId)) {
            intent.putExtra("agentid", agentId)
        }
        intent.putExtra("isCall", isCall)
        intent.putExtra("phone", phone)
        startActivity(intent)
    }

    override fun initView() {

    }

    override fun initData() {

    }

    /**
     * Set in initViews, and again whenever setPresenter runs.
     */
    private var presenter: SearchContract.SearchPresenter? = null

    override fun setPresenter(presenter: SearchContract.SearchPresenter?) {
        // checkNotNull throws IllegalStateException for a null presenter, so the field never
        // becomes null this way.
        this.presenter = checkNotNull(presenter)
    }

    override val layoutId: Int
        get() = R.layout.activity_search

    /**
     * Keeps the number across the asynchronous permission request so onRequestPermissionsResult
     * can dial it.
     */
    private var phoneNumber = ""
    fun callPhone(phoneNum: String) {
        phoneNumber = phoneNum
        // Runtime permissions exist only from Android 6.0 (M). Below that, CALL_PHONE is granted
        // at install and the call starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, arrayOf<String>(Manifest.permission.CALL_PHONE), 200)
            } else {
                makeCall(phoneNumber)
            }
        } else {
            makeCall(phoneNumber)
        }
    }

    @SuppressLint("MissingPermission")
    private fun makeCall(phoneNumber: String) {
        //注意，调用系统脊髓呼叫界面，拨号不需要拨号权限，直接呼叫才需要拨号权限
        startActivity(
            Intent(
                Intent.ACTION_CALL,
                Uri.parse("tel:" + phoneNumber)
            )
        )
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        when (requestCode) {
            // grantResults can be empty when the request is interrupted, so that case is treated
            // as a denial.
            REQUEST_CODE_CALL_PERMISSION -> if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                makeCall(phoneNumber)
            } else {
                ToastUtils.show("您的电话呼叫权限没有开启")
            }
            else -> ToastUtils.show("您的电话呼叫权限没有开启")
        }
    }
}
