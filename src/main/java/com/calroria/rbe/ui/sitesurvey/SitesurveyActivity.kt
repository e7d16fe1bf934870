/*
 * Runs the site-survey screen as one activity that swaps three fragments (start survey, report
 * list and car info) inside R.id.framelayout. initFragments builds all three once, and showMessage
 * and showFragmentOfType map an integer type from the companion object to one of them.
 * currentFragment and previousFragment are shared by both swap methods and by handleBackPress,
 * which uses previousFragment to decide where car info returns to. OCR results and pushes reach a
 * fragment only while it is the one showing, while a new intent with a flow id switches to car
 * info first.
 */
package com.calroria.rbe.ui.sitesurvey

import android.content.Intent
import android.support.v4.app.Fragment
import com.calroria.library.base.BaseLazyFragment
import com.calroria.rbe.R
import com.calroria.rbe.base.BaseTitleActivity
import com.calroria.rbe.entity.bean.PushBean
import com.calroria.rbe.entity.bean.ReportInfoBen
import com.calroria.rbe.ui.ocrcarnumber.OcrCarNumActivity
import com.calroria.rbe.ui.sitesurvey.fragment.CarInfoFragment
import com.calroria.rbe.ui.sitesurvey.fragment.CarReportListFragment
import com.calroria.rbe.ui.sitesurvey.fragment.FragmentMessage
import com.calroria.rbe.ui.sitesurvey.fragment.StartSurveyFragment
import com.calroria.rbe.utils.LogUtils
import com.calroria.rbe.widget.DialogHelper
import com.calroria.rbe.widget.LoadingDialog

/**
 * 现场查勘页面，在发起查勘、报案列表和车辆信息三个页面之间切换
 */
class SitesurveyActivity : BaseTitleActivity(), FragmentMessage {



    /**
     * Read once, on first access; without the "isvideosurvey" extra it is true.
     */
    val isVideo2: Boolean by lazy {
        intent.getBooleanExtra("isvideosurvey",true)
    }

    var reportInfo: ReportInfoBen? = null
    /**
     * Holds only the latest dialog: each showLoading call builds a new one, and hideLoading
     * dismisses that one.
     */
    private var loadingDialog: LoadingDialog? = null

    var startSurveyFragment: StartSurveyFragment? = null
    var carReportListFragment: CarReportListFragment? = null
    var carInfoFragment: CarInfoFragment? = null
    var currentFragment: Fragment? = null
    var previousFragment: Fragment? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_carinfo
    }

    override fun initView() {
        setBackVisible(true)
        setTitleText(resources.getString(R.string.carinfor_title_survey))
        rightView.text = getString(R.string.carinfo_refresh)
        initFragments()
    }

    fun showLoading() {
        loadingDialog = LoadingDialog(this, "正在加载...", 0)
        // Nothing is shown for an activity that is already finishing.
        if (!isFinishing) {
            loadingDialog?.show()
        }
    }

    fun hideLoading() {
        if (!isFinishing) {
            loadingDialog?.dismiss()
        }
    }

    /**
     * Removes the current fragment from the manager, so its view state is dropped and a later
     * visit re-adds it through the add branch. Passing the fragment already shown does nothing,
     * and previousFragment records the page left behind for handleBackPress.
     */
    fun replaceFragment(fragment: Fragment) {
        if (currentFragment != fragment) {
            previousFragment = currentFragment
            // A fragment not yet in the manager must be added to the container; one already added
            // but hidden by switchFragment only needs show.
            if (!fragment.isAdded) {
                supportFragmentManager.beginTransaction()
                        .remove(currentFragment)
                        .add(R.id.framelayout, fragment)
                        .commit()
            } else {
                supportFragmentManager.beginTransaction()
                        .remove(currentFragment)
                        .show(fragment)
                        .commit()
            }
            currentFragment = fragment
        }
    }

    /**
     * Like replaceFragment, but hides the current fragment, so it stays added and keeps its state;
     * showMessage and showFragmentOfType go through here.
     */
    fun switchFragment(fragment: Fragment) {
        if (currentFragment != fragment) {
            previousFragment = currentFragment
            if (!fragment.isAdded) {
                supportFragmentManager.beginTransaction()
                        .hide(currentFragment)
                        .add(R.id.framelayout, fragment)
                        .commit()
            } else {
                supportFragmentManager.beginTransaction()
                        .hide(currentFragment)
                        .show(fragment)
                        .commit()
            }
            currentFragment = fragment
        }
    }

    fun showErrorDialog(error: String) {
        if (!isFinishing) {
            DialogHelper.getInstance().showConfirmDialog(this, error, ErrorDialogCallback())
        }
    }

    /**
     * Both handlers are empty, so the dialog only displays the message.
     */
    private class ErrorDialogCallback : DialogHelper.SelectCallback {
        override fun onConfirm() {
        }

        override fun onCancel() {
        }
    }

    /**
     * Only the car info page reacts, by requesting its cloud QR code again; other pages ignore the
     * refresh.
     */
    override fun refreshCarInfoView() {
        super.refreshCarInfoView()
        LogUtils.logInfo("responseToRightView")
        if (currentFragment is CarInfoFragment && !isFinishing) {
            (currentFragment as CarInfoFragment).requestCloudQrCode()
        }
    }

    /**
     * Steps back one level: start survey closes the activity, the list returns to start survey,
     * and car info returns to the list only if it came from there. Example: start, list, car info,
     * then back shows the list; start, car info, then back shows start survey. The right title
     * view is hidden on every back.
     */
    override fun handleBackPress() {
        setRightViewVisible(false)
        when (currentFragment) {
            is StartSurveyFragment -> {
                finish()
            }
            is CarReportListFragment -> {
                replaceFragment(startSurveyFragment as Fragment)
            }
            is CarInfoFragment -> {
                if (previousFragment is CarReportListFragment) {
                    replaceFragment(carReportListFragment as Fragment)
                } else {
                    replaceFragment(startSurveyFragment as Fragment)
                }
            }
        }


    }

    /** The title bar's back goes the same way as the back key. */
    override fun onBackClick() {
        handleBackPress()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The result Intent is expected to carry the plate under "carnumber"; it is applied only
        // while the start survey page shows.
        if(resultCode==OcrCarNumActivity.RESULT_CODE&& currentFragment is StartSurveyFragment){
            (currentFragment as StartSurveyFragment).setCarNumber(data!!.getStringExtra("carnumber"))
        }
    }

    /**
     * TaskInfoConfirmActivity comes back here with the created task's "flowid": its car info page
     * shows.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent reads see these extras rather than the
        // launch ones.
        setIntent(intent)
        val flowId = intent.getStringExtra("flowid")
        if (!flowId.isNullOrEmpty()) {
            showMessage(flowId, carInfoType)
        }
    }

    fun updateReportInfo(ben: ReportInfoBen?) {
        reportInfo = ben
    }

    /**
     * Throws NullPointerException when updateReportInfo has not stored a report.
     */
    fun getReportInfoOrThrow(): ReportInfoBen {
        return reportInfo!!
    }

    fun startSurvey(phoneNumber: String, flowid: String, mAgentID: String, carNumber: String, reportId: String) {
    }

    /**
     * Pushes are dropped unless the car info page is showing.
     */
    fun onPushReceived(pushBean: PushBean) {
        if (currentFragment is CarInfoFragment) {
            LogUtils.logInfo("refreshWorkOrder")
            (currentFragment as CarInfoFragment).onPushReceived(pushBean)
        }

    }

    /**
     * Unknown types fall back to the start survey page, so type 5 shows it just as surveyType 0
     * does.
     */
    fun showFragmentOfType(type: Int) {
        var fragment: BaseLazyFragment? = when (type) {
            reportListType -> carReportListFragment
            carInfoType -> carInfoFragment
            surveyType -> startSurveyFragment
            else -> startSurveyFragment
        }
        switchFragment(fragment!!)
    }

    /**
     * All three fragments are built up front, but only start survey is added here; the others join
     * the container on their first switchFragment.
     */
    fun initFragments(){
        startSurveyFragment = StartSurveyFragment()
        carReportListFragment = CarReportListFragment()
        carInfoFragment = CarInfoFragment()
        supportFragmentManager.beginTransaction()
                .add(R.id.framelayout, startSurveyFragment)
                .commit()
        currentFragment = startSurveyFragment
    }

    /**
     * Switches to the target, then hands it the data; for example (flowId, carInfoType) shows car
     * info and refreshes it with that flow id, and any other type outside the list goes to start
     * survey.
     */
    override fun showMessage(data: String, type: Int) {
        var fragment: BaseLazyFragment?=null
        when (type){
            reportListType->fragment= carReportListFragment
            carInfoType->fragment= carInfoFragment
            else->fragment= startSurveyFragment
        }
        switchFragment(fragment!!)
        fragment.refreshData(data)
    }

    companion object {
        //展示发起查勘
        var surveyType=0
        //展示车辆列表
        var reportListType=1
        //车辆信息页面
        var carInfoType=2

        /** The type that shows the list of reports found for a plate. */
        @JvmStatic
        fun getReportErrorCode(): Int = reportListType
    }

}
