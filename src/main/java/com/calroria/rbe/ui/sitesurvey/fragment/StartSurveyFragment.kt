/*
 * Takes a car number or a report number, where the car number can also be filled in by an OCR
 * screen, and looks up report data through ReportApi. A single match opens TaskInfoConfirmActivity
 * with the item as JSON. Several car-number matches are sent to the host through FragmentMessage
 * together with SitesurveyActivity.getReportErrorCode(). The fragment also acts as a
 * SitesurveyContract.SurveyView: initData builds a SurveyPresenterImpl, and the presenter
 * reference is only set through setPresenter. The host must be both a SitesurveyActivity and a
 * FragmentMessage, because the code casts it to each.
 */
package com.calroria.rbe.ui.sitesurvey.fragment

import android.content.Intent
import android.text.Editable
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageButton
import com.google.gson.Gson
import com.calroria.library.base.BaseLazyFragment
import com.calroria.rbe.R
import com.calroria.rbe.entity.bean.CarInfoReportItem
import com.calroria.rbe.entity.bean.ReportVinBean
import com.calroria.rbe.https.HttpCallbacks
import com.calroria.rbe.service2.ReportApi
import com.calroria.rbe.ui.ocrcarnumber.OcrCarNumActivity
import com.calroria.rbe.ui.ocrcarnumber.OcrVinNumActivity
import com.calroria.rbe.ui.sitesurvey.SitesurveyActivity
import com.calroria.rbe.ui.sitesurvey.SitesurveyContract
import com.calroria.rbe.ui.sitesurvey.SurveyPresenterImpl
import com.calroria.rbe.ui.sitesurvey.TaskInfoConfirmActivity
import com.calroria.rbe.utils.AssessPrefs
import com.calroria.rbe.utils.AppLogger
import com.calroria.rbe.utils.ToastUtils
import com.calroria.rbe.widget.DialogHelper
import org.json.JSONArray

class StartSurveyFragment : BaseLazyFragment(),
    SitesurveyContract.SurveyView {

    /**
     * Stays null until setPresenter is called. openSurvey uses a safe call, so without a presenter
     * the selection is silently skipped.
     */
    private var presenter: SitesurveyContract.SurveyPresenter? = null

    private var retryCount = 0
    private var surveyType =
        "lossEstimate"
    private var lastCarNumber: String = ""
    private var messages = arrayListOf<String>()


    /**
     * Always false, so setUserVisibleHint never hides the host content here. initView hides it
     * directly instead.
     */
    override fun isLazyLoad(): Boolean {
        return false
    }


    override fun showSurveyStarted(
        carNumber: String,
        reportId: String,
        message: String,
        isCxl: Int
    ) {

    }

    /**
     * Forwards only the car number and report id to the presenter. The message and isCxl arguments
     * are not used.
     */
    override fun openSurvey(
        carNumber: String,
        reportId: String,
        message: String,
        isCxl: Int
    ) {
        AppLogger.logInfo("justStartEvidenceNoshowDialog")
        presenter?.onCarNumberSelected(carNumber, reportId)
    }


    /**
     * Shows the text in a confirm dialog with no-op callbacks, so either button only dismisses it.
     */
    override fun showToast(error: String) {

        DialogHelper.getInstance()
            .showConfirmDialog(activity, error, StartSurveyNoOpCallback())
    }

    /**
     * With exactly one report, its fields are copied into the host's report info bean and nothing
     * else happens. With a null or multi-element array, loading is hidden and the array text goes
     * to the host. For a null array, Kotlin's toString on a null reference yields "null".
     */
    override fun showReports(reportsArr: JSONArray?) {
        if (reportsArr != null && reportsArr.length() == 1) {
            val reportInfoBean = (activity as SitesurveyActivity).getReportInfoOrThrow()
            val reportObj = reportsArr.getJSONObject(0)
            val reportNo = reportObj.optString("registno")
            reportInfoBean.reportId = reportNo

            val accidentDate = reportObj.optString("damagedate");
            reportInfoBean.accidentDate = accidentDate

            val accidentPhone = reportObj.optString("reportornumber");
            reportInfoBean.reporterCellPhone = accidentPhone

            val accidentPerson = reportObj.optString("reportorname");
            reportInfoBean.reporter = accidentPerson

            val accidentRelationship = reportObj.optString("relationship");
            reportInfoBean.reporterRelationship = accidentRelationship

        } else {

            hideLoading()
            (activity as FragmentMessage).showMessage(
                reportsArr.toString(),
                SitesurveyActivity.getReportErrorCode()
            );
        }
    }

    override fun refreshData(data: String) {

    }

    /**
     * Hides loading first, so the spinner does not stay over the error dialog. isCxl is not used.
     */
    override fun showError(errString: String, isCxl: Int) {

        hideLoading();
        showToast(errString);
    }

    /**
     * A null presenter throws IllegalStateException instead of being stored.
     */
    override fun setPresenter(presenter: SitesurveyContract.SurveyPresenter?) {
        presenter ?: throw IllegalStateException("Required value was null.")
        this.presenter = presenter;
    }

    override fun showLoading() {
        (activity as SitesurveyActivity).showLoading()
    }

    override fun hideLoading() {
        (activity as SitesurveyActivity).hideLoading()
    }


    override fun getLayoutId(): Int {
        return R.layout.fragment_startsurvey
    }

    override fun getTitleBarId(): Int {
        return 0
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isLazyLoad()) {
            (activity as SitesurveyActivity).setContentVisible(false)
        }
    }

    /**
     * Sets the button label before the user check. If AssessPrefs has no user, the method returns
     * before any listener is attached and before setContentVisible(false), so the button does
     * nothing.
     */
    override fun initView() {
        val btnStart = requireView().findViewById<Button>(R.id.skip_btn)
        btnStart.text = "下一步"
        if (AssessPrefs.getUser() == null) {
            return
        }
        requireView().findViewById<Button>(R.id.skip_btn)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val etCarnumber = requireView().findViewById<EditText>(R.id.et_idcard)

                    // Car numbers are upper-cased before searching.
                    val carnumber: String = (etCarnumber.text.toString()).uppercase()

                    val etReportNumber = requireView().findViewById<EditText>(R.id.reportNumber)

                    val reportNumber: String = (etReportNumber.text.toString())
                    AppLogger.logInfo(carnumber)
                    AppLogger.logInfo(reportNumber)
                    // TextUtils.isEmpty only checks for zero length, so whitespace-only input
                    // counts as filled and reaches searchReport.
                    if (TextUtils.isEmpty(carnumber) && TextUtils.isEmpty(reportNumber)) {
                        val errorMsg =
                            resources.getString(R.string.survey_carnumber_report_no_empty)
                        showToast(errorMsg)
                        return
                    } else {
                        searchReport(carnumber, reportNumber)
                    }
                }
            })
        requireView().findViewById<ImageButton>(R.id.ocr_ib)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    val in4 = Intent(activity, OcrCarNumActivity::class.java)
                    in4.putExtra(
                        "isvideosurvey",
                        (activity as SitesurveyActivity).isVideo2
                    )
                    in4.putExtra("ISCARNUMBER", true)
                    // The result comes back through onActivityResult, which checks only the result
                    // code.
                    startActivityForResult(in4, OcrVinNumActivity.REQUEST_CODE)
                }
            })
        (activity as SitesurveyActivity).setContentVisible(false)
    }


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

    /**
     * Replaces the car number field's text. The view must exist, because requireView throws
     * otherwise.
     */
    fun setCarNumber(strCarNumber: String) {
        val etCarnumber = requireView().findViewById<EditText>(R.id.et_idcard)
        etCarnumber.setText(Editable.Factory.getInstance().newEditable(strCarNumber))
    }


    /**
     * Report number takes priority. With carnumber_ "AB123" and reportNo "R1", only
     * getPiccReportInfoByIdV1("R1") runs. Loading is shown first and is hidden on every path:
     * success, error, or the final branch where both inputs are empty.
     */
    fun searchReport(carnumber_: String, reportNo: String) {

        showLoading();
        if (!TextUtils.isEmpty(reportNo)) {
            getSystem(ReportApi::class.java).getPiccReportInfoByIdV1(
                reportNo,
                object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(json: String) {
                        //这里的回调在被调线程中，所以在这里更新UI
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                hideLoading()
                                val TAG = "getPiccAllInfo"
                                Log.i(TAG, json)

                                // The response must be an object whose registInfo holds the report
                                // fields. Gson throws on malformed JSON.
                                val reportVinBean =
                                    Gson().fromJson(json, ReportVinBean::class.java);
                                val reportInfoBean: CarInfoReportItem =
                                    CarInfoReportItem(
                                        reportVinBean.registInfo.registno,
                                        reportVinBean.registInfo.licenseno,
                                        reportVinBean.registInfo.damagedate,
                                        reportVinBean.registInfo.damagehour,
                                        reportVinBean.registInfo.damageaddress,
                                        reportVinBean.registInfo.remark,
                                        reportVinBean.registInfo.reportorname,
                                        reportVinBean.registInfo.reportornumber,
                                        relationship = reportVinBean.registInfo.relationship
                                    )

                                Log.i("reportInfoBean", Gson().toJson(reportInfoBean).toString())
                                // An empty registno counts as "not found", so the user sees a
                                // toast instead of the confirm screen.
                                if (reportInfoBean.registno != "") {
                                    val strData = Gson().toJson(
                                        reportInfoBean
                                    ).toString()
                                    openTaskInfoConfirm(
                                        strData
                                    )
                                } else {
                                    ToastUtils.show(R.string.carinfo_reportno_carnumber_not_found)
                                }
                            }
                        })
                    }

                    // Every lookup failure shows the same not-found toast, and err and code are
                    // ignored.
                    override fun onError(err: String, code: Int) {
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                hideLoading();
                                ToastUtils.show(R.string.carinfo_reportno_carnumber_not_found)
                            }
                        })
                    }
                })
        } else if (!TextUtils.isEmpty(carnumber_)) {
            getSystem(ReportApi::class.java).getPiccReportInfoByCarNumber(carnumber_,
                object : HttpCallbacks.HttpCallback {
                    override fun onSuccess(json: String) {
                        //这里的回调在被调线程中，所以在这里更新UI
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                hideLoading()
                                val TAG = "getInfoByCarNumber"
                                Log.i(TAG, json)

                                // The car-number response is parsed as a JSON array of items. A
                                // null or empty result falls through to the not-found toast.
                                val reportInfoBean: Array<CarInfoReportItem>? =
                                    Gson().fromJson(json, Array<CarInfoReportItem>::class.java)
                                if (reportInfoBean != null && reportInfoBean.size > 0) {

                                    // One match opens the confirm screen. Two or more are
                                    // serialized back to a JSON array and handed to the host for
                                    // choosing.
                                    if (reportInfoBean.size == 1) {
                                        openTaskInfoConfirm(
                                            Gson().toJson(
                                                reportInfoBean[0]
                                            ).toString()
                                        )
                                    } else if (reportInfoBean.size > 1) {
                                        (activity as FragmentMessage).showMessage(
                                            Gson().toJson(reportInfoBean).toString(),
                                            SitesurveyActivity.getReportErrorCode()
                                        );
                                    }
                                } else {
                                    ToastUtils.show(R.string.carinfo_reportno_carnumber_not_found)
                                }
                            }
                        })
                    }

                    // Same handling as the report-number error path.
                    override fun onError(err: String, code: Int) {
                        activity?.runOnUiThread(object : Runnable {
                            override fun run() {
                                hideLoading();
                                ToastUtils.show(R.string.carinfo_reportno_carnumber_not_found)
                            }
                        })
                    }
                })
        } else {
            hideLoading();
            ToastUtils.show(R.string.carinfo_reportno_carnumber_all_empty_text)
        }
    }

    override fun initData() {
        // 创建 presenter 并绑定本视图
        SurveyPresenterImpl(activity, this);
    }

    /**
     * requestCode is not checked, so any child screen returning OcrVinNumActivity.RESULT_CODE
     * writes its "carnumber" extra into the car number field.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        if (resultCode == OcrVinNumActivity.RESULT_CODE) {
            var carNumberStr = data?.extras?.getString("carnumber")
            requireView().findViewById<EditText>(R.id.et_idcard).setText(carNumberStr)
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()

    }


}
