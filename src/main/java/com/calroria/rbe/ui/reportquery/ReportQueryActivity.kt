/*
 * Lets the user look up claim reports by car number or report number, with an optional loss date,
 * and keeps a history of past searches. Pressing skip_btn reads the inputs, saves them as a
 * HistoryReport JSON entry through AppDatabase and then calls the presenter's reportquery. The
 * presenter answers through the ReportView callbacks. showResult parses the result in one of two
 * shapes, depending on whether a report number was entered, and either shows a no-data dialog or
 * opens ReportQueryItemActivity with the raw JSON and a type extra. History rows arrive through
 * onHistoryLoaded, and tapping a row copies its saved values back into the inputs.
 */
package com.calroria.rbe.ui.reportquery

import android.annotation.SuppressLint
import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.ReportQueryInfoBean
import com.calroria.rbe.entity.bean.ReportQueryReportInfoBean
import com.calroria.rbe.entity.db.AppDatabase
import com.calroria.rbe.entity.db.ReportDbListener
import com.calroria.rbe.entity.db.photo.HistoryReport
import com.calroria.rbe.ui.ocrcarnumber.OcrCarNumActivity
import com.calroria.rbe.ui.ocrcarnumber.OcrVinNumActivity
import com.calroria.rbe.ui.report.ReportContract.ReportPresenter
import com.calroria.rbe.ui.report.ReportContract.ReportView
import com.calroria.rbe.ui.report.ReportPresenterImpl
import com.calroria.rbe.utils.DateUtils2
import com.calroria.rbe.utils.LogUtils
import com.calroria.rbe.widget.DatePickerDialog
import com.calroria.rbe.widget.DialogHelper
import com.calroria.rbe.widget.LoadingDialog
import org.json.JSONObject

//报案查询 Activity
class ReportQueryActivity : BaseTitleActivity(), TextWatcher, ReportDbListener, ReportView {

    /**
     * Assigned only in setPresenter; while it is null, the safe call in the skip_btn branch sends
     * no query.
     */
    private var presenter: ReportPresenter? = null
    /**
     * Replaced by a new dialog on every showLoading, so hideLoading dismisses only the one created
     * last.
     */
    private var loadingDialog: LoadingDialog? = null

    /**
     * Display text for each history row, kept index-aligned with mHistoryJsonList.
     */
    private val items = ArrayList<String>()
    private var adapter: ArrayAdapter<String>? = null

    /**
     * Raw JSON of each history entry in the same order as items, so a clicked row's position
     * selects its JSON.
     */
    private val mHistoryJsonList = ArrayList<String>()

    companion object {
        // ReportQueryItemActivity reads these extras by the same literal strings, so a renamed key
        // must also be changed there.
        const val EXTRA_TYPE = "ReportQueryType"
        const val EXTRA_JSON = "ReportQueryJson"

        const val TYPE_CAR_NUMBER = "ReportQueryTypeCarNumber"
        const val TYPE_REPORT = "ReportQueryTypeReport"
    }

    private var datePicker: DatePickerDialog? = null//时间选择器

    /**
     * Empty when no date was picked, otherwise the shown date with dashes turned into slashes,
     * e.g. 2019-03-05 becomes 2019/03/05.
     */
    private var chooseTime = ""
    private var carNumber = ""
    /**
     * Overwritten on each search; showResult reads it to choose the result shape, so it must still
     * hold the value from the search being answered.
     */
    private var reportNumber = ""

    override fun setPresenter(presenter: ReportPresenter?) {
        // checkNotNull throws IllegalStateException if the presenter is null.
        this.presenter = checkNotNull(presenter)
    }

    override fun initData() {
        ReportPresenterImpl(this, this)

    }

    override fun showLoading() {
        loadingDialog = LoadingDialog(this, "查询中...", 0)
        if (!isFinishing) {
            loadingDialog?.show()
        }
    }

    override fun hideLoading() {
        if (!isFinishing) {
            loadingDialog?.dismiss()
        }
    }

    override fun showError(message: String?, errorCode: Int) {
        AppDatabase.getInstance(this).registerListener(this)
        LogUtils.logInfoWithTag(TAG, message!!)
        DialogHelper.getInstance().showConfirmDialogWithDetail(this, resources.getString(R.string.tip),
                message!!, ErrorDialogCallback())
    }

    private class ErrorDialogCallback : DialogHelper.DialogCallback {
        override fun onConfirm() {

        }

        override fun onCancel() {

        }

    }

    /**
     * 回显历史记录
     */
    override fun onHistoryLoaded(entities: List<HistoryReport>) {
        // An empty result hides the history block and leaves the old items untouched.
        if (entities.isNotEmpty()) {
            items.clear()
            mHistoryJsonList.clear()

            findViewById<LinearLayout>(R.id.ll).visibility = View.VISIBLE

            for (report in entities) {

                // Each stored entry must hold carnumber, reportNumber and Data keys; getString
                // throws JSONException if one is missing.
                val jsonObject = JSONObject(report.discipline)

                val carnumber = jsonObject.getString("carnumber")
                val reportNumber = jsonObject.getString("reportNumber")
                val Data = jsonObject.getString("Data")

                mHistoryJsonList.add(report.discipline)
                // Example: car A123, an empty report number and Data 2019/03/05 give "A123"
                // followed by five spaces and the date.
                items.add(carnumber + "  " + reportNumber + "   " + Data)
            }

            // The adapter wraps the shared items list and is created once; later loads refill that
            // list and only notify.
            if (findViewById<ListView>(R.id.lv_history).adapter == null) {
                adapter = ArrayAdapter(this, R.layout.item_history, items)
                findViewById<ListView>(R.id.lv_history).adapter = adapter
            } else adapter?.notifyDataSetChanged()

        } else findViewById<LinearLayout>(R.id.ll).visibility = View.GONE
    }

    override fun onReportFinished() {

    }

    override fun showResult(result: String) {
        AppDatabase.getInstance(this).registerListener(this)

        LogUtils.logInfoWithTag(TAG, result)

        var type = ""

        // An empty report number means the search was by car number, so the result is parsed as a
        // list of reports.
        if (reportNumber == "") {
            type = TYPE_CAR_NUMBER

            val reportQueryInfoBean = Gson().fromJson<ReportQueryInfoBean>(result, ReportQueryInfoBean::class.java)

            // A non-empty reports list falls through to open the detail screen.
            if (reportQueryInfoBean != null && reportQueryInfoBean.reports.size > 0) {
            } else {
                DialogHelper.getInstance().showConfirmDialogWithDetail(this, resources.getString(R.string.tip),
                        resources.getString(R.string.search_nodata), NoCarDataCallback())
                return
            }
        } else {
            type = TYPE_REPORT
            val reportQueryReportInfoBean = Gson().fromJson<ReportQueryReportInfoBean>(result, ReportQueryReportInfoBean::class.java)

            // A report-number search counts as found only when registInfo exists and its licenseno
            // is not empty.
            if (reportQueryReportInfoBean != null && reportQueryReportInfoBean.report.registInfo != null
                    && reportQueryReportInfoBean.report.registInfo.licenseno != "") {
            } else {
                DialogHelper.getInstance().showConfirmDialogWithDetail(this, resources.getString(R.string.tip),
                        resources.getString(R.string.search_nodata), NoReportDataCallback())
                return
            }
        }
        // The detail screen gets the unparsed result and parses it again according to the type
        // extra.
        val intent = Intent(this, ReportQueryItemActivity::class.java)
        intent.putExtra(EXTRA_JSON, result)
        intent.putExtra(EXTRA_TYPE, type)
        startActivity(intent)
    }

    private class NoCarDataCallback : DialogHelper.DialogCallback {
        override fun onConfirm() {

        }

        override fun onCancel() {

        }

    }

    private class NoReportDataCallback : DialogHelper.DialogCallback {
        override fun onConfirm() {

        }

        override fun onCancel() {

        }

    }

    override fun onError(error: String) {

    }

    /**
     * The search button is enabled when either the car number or the report number has non-blank
     * text; the date alone does not enable it.
     */
    override fun afterTextChanged(s: Editable?) {

        if (TextUtils.isEmpty(findViewById<EditText>(R.id.et_idcard).text.toString().trim()) &&
                TextUtils.isEmpty(findViewById<EditText>(R.id.reportNumber).text.toString().trim()) ) {

            findViewById<Button>(R.id.skip_btn).isClickable = false
            findViewById<Button>(R.id.skip_btn).background = resources.getDrawable(R.drawable.btn_bg_gray)
        } else {

            findViewById<Button>(R.id.skip_btn).isClickable = true
            findViewById<Button>(R.id.skip_btn).background = resources.getDrawable(R.drawable.btn_bg_orange)
        }

    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {

    }

    override fun getLayoutId(): Int {
        return R.layout.activity_report_query
    }

    fun onViewClick(view: View) {
        when (view.id) {


            R.id.ocr_car_number -> {
                val intent = Intent(this, OcrCarNumActivity::class.java)
                intent.putExtra("isvideosurvey", false)
                startActivityForResult(intent, OcrVinNumActivity.REQUEST_CODE)
            }
            R.id.skip_btn -> {

                // The date is read back from the label that the picker writes to.
                val time_ = findViewById<TextView>(R.id.tv_selected_date).text.toString().trim()
                carNumber = findViewById<EditText>(R.id.et_idcard).text.toString().trim()
                reportNumber = findViewById<EditText>(R.id.reportNumber).text.toString().trim()

                // The placeholder text means no date was picked, and the query has none.
                if (!TextUtils.isEmpty(time_) && time_ != "点击可选出险时间") {
                    chooseTime = time_.replace("-", "/")
                    LogUtils.logInfo(chooseTime)
                } else chooseTime = ""

                // The search is saved to history before the query is sent, so it is stored
                // whatever the query returns.
                val report = HistoryReport()
                val jsonObject = JSONObject()
                jsonObject.put("carnumber", findViewById<EditText>(R.id.et_idcard).text.toString().trim())
                jsonObject.put("reportNumber", findViewById<EditText>(R.id.reportNumber).text.toString().trim())
                jsonObject.put("Data", chooseTime)//出险时间

                report.discipline = jsonObject.toString()
                // Stored as the current time in milliseconds, written as a string.
                report.systemTime = "" + System.currentTimeMillis()//系统时间
                AppDatabase.getInstance(this).insert(this, report)


                presenter?.reportquery(carNumber, reportNumber, chooseTime)

            }
            R.id.ll_date -> {
                // Opens the picker at today's date.
                datePicker?.show(DateUtils2.formatDate(System.currentTimeMillis(), false))
            }

        }
    }

    override fun initView() {

        // Also writes the placeholder into the date label, which the search branch compares
        // against.
        initDatePicker()//初始化时间选择器

        // Starts disabled until afterTextChanged sees input.
        findViewById<Button>(R.id.skip_btn).isClickable = false

        findViewById<EditText>(R.id.et_idcard).addTextChangedListener(this)
        findViewById<EditText>(R.id.reportNumber).addTextChangedListener(this)

        showBack(true)
        setTitleText(resources.getString(R.string.report_query))

        setHistoryClickListener()

    }

    /**
     * 回显报案号到查询界面
     */
    private fun setHistoryClickListener() {
        AppDatabase.getInstance(this).registerListener(this)

        findViewById<ListView>(R.id.lv_history).onItemClickListener = object : AdapterView.OnItemClickListener {
            override fun onItemClick(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The position indexes mHistoryJsonList, which is filled in step with the items
                // shown in the list.
                LogUtils.logInfo(mHistoryJsonList[position])

                val jsonObject = JSONObject(mHistoryJsonList[position])

                val carNumber = jsonObject.getString("carnumber")
                val reportNumber = jsonObject.getString("reportNumber")
                val Data = jsonObject.getString("Data")


                findViewById<EditText>(R.id.et_idcard).setText(carNumber)
                findViewById<EditText>(R.id.reportNumber).setText(reportNumber)
                // An empty saved date puts the placeholder back, so the next search sends no date.
                findViewById<TextView>(R.id.tv_selected_date).text = if (!TextUtils.isEmpty(Data)) {
                    Data
                } else {
                    "点击可选出险时间"
                }
            }
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        if (datePicker != null) {
            datePicker!!.dismiss()
        }

        findViewById<EditText>(R.id.et_idcard).removeTextChangedListener(this)
        findViewById<EditText>(R.id.reportNumber).removeTextChangedListener(this)
    }

    /**
     * 初始化时间选择
     */
    @SuppressLint("SetTextI18n")
    fun initDatePicker() {
        // Dates can be picked from 2018/01/01 up to the current time.
        val beginTimestamp = DateUtils2.parseDate("2018/01/01", false)
        val endTimestamp = System.currentTimeMillis()

        findViewById<TextView>(R.id.tv_selected_date).text = "点击可选出险时间"

        datePicker = DatePickerDialog(this, object : DatePickerDialog.OnDateSetListener {
            @SuppressLint("SetTextI18n")
            override fun onDateSet(timestamp: Long) {
                // The chosen date is only shown here; it is read back from this label when the
                // search runs.
                findViewById<TextView>(R.id.tv_selected_date).text = DateUtils2.formatDate(timestamp, false)

            }
        }, beginTimestamp, endTimestamp)

        datePicker?.setYearVisible(true)
        datePicker?.setMonthVisible(true)
        datePicker?.setDayVisible(true)
        datePicker?.setTimeVisible(false)
    }

    override fun closePage() {
        finish()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Matches on resultCode, not requestCode. setText also triggers afterTextChanged, so the
        // search button becomes enabled.
        when (resultCode) {

            OcrVinNumActivity.RESULT_CODE -> {
                val carnumber = data?.extras?.getString("carnumber")
                findViewById<EditText>(R.id.et_idcard).setText(carnumber)
            }
        }
    }

}
