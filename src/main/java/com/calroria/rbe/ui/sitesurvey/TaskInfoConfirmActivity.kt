/*
 * Builds a survey task from a report passed as JSON in the launching intent. initView fills in the
 * report's fields and the plate box and lists the task types. initData creates
 * SurveyPresenterImpl, which is stored through setPresenter. The create button opens a confirm
 * dialog whose start action calls createTask. createTask asks the presenter to build and save the
 * report info. The result returns through showReports, which carries the new flow id, or through
 * showError, which offers a retry.
 */
package com.calroria.rbe.ui.sitesurvey

import android.content.Intent
import android.widget.Button
import android.widget.EditText
import android.widget.ListView
import android.widget.TextView
import com.google.gson.Gson
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.CarInfoReportItem
import com.calroria.rbe.ui.adapter.TaskTypeAdapter
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.LoadingDialog
import com.calroria.rbe.widget.ReportInfoDialog
import com.calroria.rbe.widget.ReportNoInfoDialog
import org.json.JSONArray

/**
 * Shows the report found (extra TASKINFODATASTR), lets the user check the plate and choose the task
 * type, and creates the survey task after the report dialog's "start". The new task's car info
 * page then opens in SitesurveyActivity.
 */
class TaskInfoConfirmActivity : BaseTitleActivity(), SitesurveyContract.SurveyView {
    /**
     * Stays null until setPresenter runs. While it is null, every presenter?. call does nothing.
     */
    private var presenter: SitesurveyContract.SurveyPresenter? = null
    private var loadingDialog: LoadingDialog? = null
    private lateinit var report: CarInfoReportItem
    private lateinit var taskTypes: List<String>

    override fun getLayoutId(): Int = R.layout.activity_task_info_confirm

    override fun initView() {
        setBackVisible(true)
        setTitleText(getString(R.string.taskinfo_title))
        // The extra must hold CarInfoReportItem JSON. Every later step reads report, so it is
        // parsed before anything else.
        report = Gson().fromJson(intent.getStringExtra("TASKINFODATASTR"), CarInfoReportItem::class.java)
        text(R.id.tv_taskinfo_reportid).text = getString(R.string.reportinfo_dlg_reportid) + report.registno
        text(R.id.tv_taskinfo_date).text = getString(R.string.reportinfo_dlg_chuxiantime) + report.damagedate + " " + report.damagehour
        text(R.id.tv_taskinfo_address).text = getString(R.string.reportinfo_dlg_chuxianaddress) + report.damageaddress
        text(R.id.tv_taskinfo_reporter).text = getString(R.string.taskinfo_reporter) + report.reportorname + " " + report.reportornumber
        findViewById<EditText>(R.id.et_taskinfo_carnumber)!!.setText(report.licenseno)
        // One list backs both the adapter and createTask's lookup, so a checked position indexes
        // taskTypes directly.
        taskTypes = resources.getStringArray(R.array.task_types).toList()
        val typeList = findViewById<ListView>(R.id.lv_taskinfo_type)!!
        typeList.adapter = TaskTypeAdapter(this).apply { setItems(taskTypes) }
        // The first type is checked up front, so a task type is chosen even if the user never
        // touches the list.
        typeList.setItemChecked(0, true)
        findViewById<Button>(R.id.btn_taskinfo_create)!!.setOnClickListener { showReportDialog() }
    }

    override fun initData() {
        SurveyPresenterImpl(this, this)
    }

    override fun onBackClick() {
        finish()
    }

    /**
     * Trims and upper-cases the input so spacing or case alone is not a mismatch. For example, "
     * ab123 " becomes "AB123" and then equals a report plate of "AB123".
     */
    private fun carNumber(): String = findViewById<EditText>(R.id.et_taskinfo_carnumber)!!.text.toString().trim().uppercase()

    /** The report to confirm; a plate other than the report's is marked. */
    private fun showReportDialog() {
        val carNumber = carNumber()
        // notMatch does two jobs: it decides whether the typed plate is passed (an empty string
        // goes in otherwise), and it is passed as the last flag.
        val notMatch = carNumber != report.licenseno
        val dialog = ReportInfoDialog(this, report.registno, report.damagedate, report.licenseno,
                if (notMatch) carNumber else "", report.damagedate + " " + report.damagehour, report.damageaddress,
                report.remark, getString(R.string.taskinfo_estimate_start), getString(R.string.taskinfo_reinput),
                true, false, notMatch)
        dialog.setListener(object : ReportInfoDialog.ReportInfoListener {
            // Nothing runs on re-input, so the page stays open for the plate to be edited and
            // create pressed again.
            override fun onReinput() {}

            override fun onEstimateStart() {
                createTask()
            }
        })
        dialog.show()
    }

    private fun createTask() {
        // checkedItemPosition is -1 when nothing is checked. coerceAtLeast(0) then falls back to
        // the first task type.
        val missionType = taskTypes[findViewById<ListView>(R.id.lv_taskinfo_type)!!.checkedItemPosition.coerceAtLeast(0)]
        // The value is 1 when the extra is absent.
        val videoSurvey = if (intent.getBooleanExtra("isvideosurvey", true)) 1 else 0
        // If the presenter is missing or returns null, the method stops here and nothing is saved.
        val ben = presenter?.createReportInfo(carNumber(), report.registno, "", videoSurvey, missionType, "", report.reportornumber)
                ?: return
        presenter?.saveReportInfo(ben)
    }

    /** The created task's report, with its flow id: its car info page opens. */
    override fun showReports(array: JSONArray?) {
        hideLoading()
        // Takes flowId from the first object of the array. A null array, an empty array or a
        // missing key gives an empty string, which is still passed on.
        val flowId = array?.optJSONObject(0)?.optString("flowId") ?: ""
        startActivity(Intent(this, SitesurveyActivity::class.java)
                .putExtra("flowid", flowId)
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP))
        finish()
    }

    /** The task couldn't be created: try again, or go back to input another report. */
    override fun showError(err: String, code: Int) {
        hideLoading()
        ToastUtils.show(err)
        // Retry runs createTask again with the current plate and type. Re-input finishes this
        // page.
        val dialog = ReportNoInfoDialog(this, report.registno, getString(R.string.taskinfo_retry),
                getString(R.string.taskinfo_reinput), true)
        dialog.setListener(object : ReportNoInfoDialog.ReportNoInfoListener {
            override fun onReinput() {
                finish()
            }

            override fun onEstimateStart() {
                createTask()
            }
        })
        dialog.show()
    }

    override fun showToast(message: String) {
        ToastUtils.show(message)
    }

    /**
     * These contract callbacks serve other survey screens and do nothing here.
     */
    override fun showSurveyStarted(carNumber: String, reportId: String, phoneNumber: String, videoSurvey: Int) {}

    override fun openSurvey(carNumber: String, reportId: String, phoneNumber: String, videoSurvey: Int) {}

    override fun setPresenter(presenter: SitesurveyContract.SurveyPresenter?) {
        this.presenter = presenter
    }

    override fun showLoading() {
        // Each call creates a new dialog. hideLoading dismisses whichever one was created last.
        loadingDialog = LoadingDialog(this, "正在加载...", 0)
        loadingDialog?.show()
    }

    override fun hideLoading() {
        loadingDialog?.dismiss()
    }

    private fun text(id: Int): TextView = findViewById(id)!!
}
